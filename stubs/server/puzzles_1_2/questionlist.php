<!-- Stand-in for the crossword server: XWords' crossword list, not the real service -->
<message>1.2</message><server>1.2</server><id>1</id>
<group>Stand-in</group><name>Star</name><url>http://localhost:18080/puzzles_1_2/star.xml</url>
<group>Stand-in</group><name>Bread (sponsored)</name><url>http://localhost:18080/puzzles_1_2/bread.xml</url>
<group>Stand-in</group><name>Missing</name><url>http://localhost:18080/puzzles_1_2/missing.xml</url>

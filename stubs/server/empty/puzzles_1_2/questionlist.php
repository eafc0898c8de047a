<!-- Stand-in for the crossword server: an XWords crossword list with no entries, not the real service -->
<message>1.2</message><server>1.2</server><id>1</id>

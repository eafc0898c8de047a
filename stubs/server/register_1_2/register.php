<!-- Stand-in for the registration service: it refuses every code, as no licence server is here -->
<message>1.2</message><server>1.2</server><id>1</id><ack>REFUSED</ack>

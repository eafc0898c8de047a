/*
 * Feeds fixed server text to the two parsers and checks what they keep. CommsHandler.readAndParse
 * turns tagged text into CrosswordInfo or Question entries and records the board size.
 * ServerClient needs a message, server and id header before it parses lists, puzzles or
 * acknowledgements. In each case a group of tags left incomplete at the end is dropped instead of
 * being kept half filled.
 */
package com.jalvibex.crossboard.engine;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The parsers of the server's answers: CommsHandler for CrossBoard, ServerClient for XWords.
 */
public class ParsersTest {

	/** A CommsHandler whose read answers with the given text, as the server would. */
	private static CommsHandler answering(final String xml) {
		// Overriding readUrl lets readAndParse parse the given text without opening a connection;
		// the URL and parameters passed in are ignored.
		return new CommsHandler() {
			protected String readUrl(String urlParameters, String urlString) {
				return xml;
			}
		};
	}

	@Test
	public void commsHandlerReadsListsAndDropsAnIncompleteEntry() throws Exception {
		// The third name has no url after it, so only two entries come back.
		Vector list = answering("<name>One</name><url>http://host/1</url><name>Two</name><url>http://host/2</url><name>Three</name>")
				.readAndParse("http://host/", "", CommsHandler.CROSSWORD_TYPE);
		assertEquals(2, list.size());
		assertEquals("Two", ((CrosswordInfo) list.elementAt(1)).getName());
		assertEquals("http://host/2", ((CrosswordInfo) list.elementAt(1)).getUrl());
	}

	@Test
	public void commsHandlerReadsSizeAndQuestionsAndDropsAnIncompleteGroup() throws Exception {
		CommsHandler handler = answering("<width>5</width><height>4</height>"
				+ "<dir>h</dir><start>0</start><q>Shines (4)</q><a>star</a>"
				+ "<dir>v</dir><start>3</start><q>Rodents (4)</q><a>rats</a>"
				+ "<dir>h</dir><start>15</start><q>No answer</q>");
		// The third question group stops before its answer, so it is dropped and two remain.
		Vector questions = handler.readAndParse("http://host/q", "", CommsHandler.QUESTION_TYPE);
		assertEquals(5, handler.getWidth());
		assertEquals(4, handler.getHeight());
		assertEquals(2, questions.size());
		Question down = (Question) questions.elementAt(1);
		assertEquals("v", down.getDirection());
		assertEquals(3, down.getIndex());
		assertEquals("Rodents (4)", down.getText());
		assertEquals("rats", down.getAnswer());

		CommsHandler noSize = answering("<dir>h</dir><start>0</start><q>Shines (4)</q><a>star</a>");
		assertEquals(1, noSize.readAndParse("http://host/q", "", CommsHandler.QUESTION_TYPE).size());
		// Without width and height tags the questions are still read, and the width stays at -1.
		assertEquals(-1, noSize.getWidth());
	}

	/**
	 * Header that starts every ServerClient reply in these tests; without it the parsers refuse
	 * the text.
	 */
	private static final String HEAD = "<message>1.2</message><server>1.2</server><id>7</id>";

	@Test
	public void serverClientReadsListsAndRefusesOneWithoutItsHeader() {
		ServerClient client = new ServerClient();
		Vector list = client.parseCrosswords(HEAD + "<group>g</group><name>One</name><url>http://host/1</url>"
				+ "<group>g</group><name>Two</name><url>http://host/2</url><group>g</group><name>Three</name>");
		assertEquals(2, list.size());
		assertEquals("http://host/2", ((CrosswordInfo) list.elementAt(1)).getUrl());
		// The same list with no header gives null rather than an empty vector.
		assertNull(client.parseCrosswords("<group>g</group><name>One</name><url>http://host/1</url>"));
	}

	@Test
	public void serverClientReadsPuzzlesWithSponsorAndClueNumbers() {
		CrosswordBoard board = new CrosswordBoard();
		// The "1." and "2." after each answer are clue numbers; the second becomes the number of
		// the down clue and of cell 3, where that clue starts.
		assertTrue(new ServerClient().parseQuestions(board, HEAD + "<sponsor>Bakery</sponsor><width>5</width><height>5</height>"
				+ "<dir>h</dir><start>0</start><q>Shines (4)</q><a>star</a>1.<dir>v</dir><start>3</start><q>Rodents (4)</q><a>rats</a>2."));
		assertEquals("Bakery", board.getSponsor());
		assertEquals(2, board.getClues().size());
		Clue down = (Clue) board.getClues().elementAt(1);
		assertEquals('v', down.getDirection());
		assertEquals("rats", down.getAnswer());
		assertEquals(2, down.number);
		assertEquals(2, board.getCells()[3].getNumber());
		assertTrue(board.getCells()[3].isClueStart());
		// Cell 8 lies inside the down answer but starts no clue.
		assertFalse(board.getCells()[8].isClueStart());
	}

	@Test
	public void serverClientRefusesAPuzzleWithAnInvalidSizeOrNoHeader() {
		assertFalse(new ServerClient().parseQuestions(new CrosswordBoard(), HEAD + "<width>0</width><height>5</height>"));
		// A width of 0 is refused, and so is 70000 by 70000, whose cell count of 4,900,000,000 is
		// past the int range.
		assertFalse(new ServerClient().parseQuestions(new CrosswordBoard(), HEAD + "<width>70000</width><height>70000</height>"));
		assertFalse(new ServerClient().parseQuestions(new CrosswordBoard(), "<width>5</width><height>5</height>"));
	}

	@Test
	public void serverClientAcceptsOnlyAnOkAck() {
		ServerClient client = new ServerClient();
		assertTrue(client.parseAck(HEAD + "<ack>OK</ack>"));
		assertFalse(client.parseAck(HEAD + "<ack>REFUSED</ack>"));
		// Only an ack of OK counts; another value, or no ack tag at all, gives false.
		assertFalse(client.parseAck(HEAD));
	}
}

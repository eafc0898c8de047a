/*
 * Checks the record store formats of both MIDlets on MicroEmulator's store. DatabaseManager keeps
 * sizes, questions, a board's user letters and a random number, and saving again replaces the old
 * records instead of adding to them. CrossBoardRecordFilter picks records by type byte or by
 * prefix. RecordStoreCache keeps ints, bytes and clues under keys and writes each record as
 * length-prefixed elements, which decodeRecord reads back. The facade test shows that loading a
 * crossword list leaves the stored board in place.
 */
package com.jalvibex.crossboard.engine;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import com.jalvibex.crossboard.gui.Tile;

/**
 * The record formats of both MIDlets' stores, in MicroEmulator's record store.
 */
public class RecordStoresTest {

	@BeforeClass
	public static void host() {
		// Starting the headless host with no arguments gives the record store API a running
		// emulator.
		Headless.main(new String[0]);
	}

	private static Question question(String direction, int index, String text, String answer) {
		Question q = new Question();
		q.setDirection(direction);
		q.setIndex(index);
		q.setText(text);
		q.setAnswer(answer);
		return q;
	}

	@Test
	public void databaseManagerKeepsSizesQuestionsBoardAndRandom() {
		DatabaseManager db = new DatabaseManager();
		db.init();
		db.saveDimensions(new int[] {12, 9});
		db.saveDimensions(new int[] {13, 11});
		int[] dimensions = new int[2];
		db.readDimensions(dimensions);
		// The second save replaces the first, so the later sizes are read.
		assertArrayEquals(new int[] {13, 11}, dimensions);

		Vector questions = new Vector();
		questions.addElement(question("h", 0, "Short", "sand"));
		questions.addElement(question("v", 142, "A clue that runs well past the fifty bytes of its field", "suppress"));
		db.saveQuestions(questions);
		db.saveQuestions(questions);
		// Saved twice and read once gives two questions, not four; their order is not fixed, so
		// the long one is found by its index.
		Vector read = db.readQuestions();
		assertEquals(2, read.size());
		Question longOne = (Question) (((Question) read.elementAt(0)).getIndex() == 142 ? read.elementAt(0) : read.elementAt(1));
		assertEquals("v", longOne.getDirection());
		// The text is kept to a fifty-byte field; its fiftieth character here is a space, and the
		// text comes back as the forty-nine characters before it.
		assertEquals("A clue that runs well past the fifty bytes of its", longOne.getText());
		assertEquals("suppress", longOne.getAnswer());

		Tile[] tiles = new Tile[3];
		for (int i = 0; i < 3; i++) {
			tiles[i] = new Tile(-1, -1, " ", "abc".substring(i, i + 1), i);
		}
		db.saveBoard(tiles, "uiboard");
		tiles[1].setUserValue("z");
		// A second save under the same name replaces the first, so the changed middle letter is
		// read.
		db.saveBoard(tiles, "uiboard");
		byte[] values = new byte[3];
		db.readBoard(values, "uiboard");
		assertEquals("azc", new String(values));

		// Before any save the random number reads as -1.
		assertEquals(-1, db.readRandom());
		db.saveRandom(1234);
		assertEquals(1234, db.readRandom());
		assertTrue(db.init());
		db.readDimensions(dimensions = new int[2]);
		// After a second init the earlier sizes are not read, and the fresh array keeps its zeros.
		assertArrayEquals(new int[] {0, 0}, dimensions);
	}

	@Test
	public void crossBoardRecordFilterMatchesTypeByteOrPrefix() {
		// A type filter looks only at the first byte; a string filter needs the whole prefix, here
		// byte 4 followed by "ui".
		assertTrue(new CrossBoardRecordFilter(3).matches(new byte[] {3, '0'}));
		assertFalse(new CrossBoardRecordFilter(3).matches(new byte[] {4, '0'}));
		assertTrue(new CrossBoardRecordFilter("\4ui").matches("\4uiboard".getBytes()));
		assertFalse(new CrossBoardRecordFilter("\4ui").matches("\4xiboard".getBytes()));
		// An empty record has no first byte, yet a type filter still matches it.
		assertTrue(new CrossBoardRecordFilter(3).matches(new byte[0]));
	}

	@Test
	public void facadeRestoresABoardThatAListDownloadLeavesAlone() throws Exception {
		DatabaseManager db = new DatabaseManager();
		db.init();
		db.saveDimensions(new int[] {5, 5});
		Vector questions = new Vector();
		questions.addElement(question("h", 0, "Shines (4)", "star"));
		db.saveQuestions(questions);
		CrossBoardEngineFacade facade = new CrossBoardEngineFacade();
		assertTrue(facade.loadQuestionsFromDB());
		// Five by five gives 25 tiles.
		assertEquals(25, facade.getCrosswordModel().getTileArray().length);

		// The test list from CommsHandler.TEST_URL has 10 entries, and loading it keeps the 5 by 5
		// board read from the store.
		assertEquals(10, facade.loadWireless(CommsHandler.TEST_URL, CommsHandler.CROSSWORD_TYPE).size());
		assertEquals(5, facade.getCrosswordModel().getBoardWidth());
		assertEquals(5, facade.getCrosswordModel().getBoardHeight());
	}

	@Test
	public void recordStoreCacheKeepsIntsBytesAndCluesUnderTheirKeys() {
		RecordStoreCache cache = new RecordStoreCache();
		// A missing int key reads as -1 and a missing string key as null.
		assertEquals(-1, cache.loadInt("5"));
		assertNull(cache.loadString("sponsormessage"));
		cache.storeInt("1", -123456);
		cache.storeInt("5", 1);
		// Storing a key again replaces its value.
		cache.storeInt("5", 7);
		assertEquals(-123456, cache.loadInt("1"));
		assertEquals(7, cache.loadInt("5"));

		cache.storeInts("2", new int[] {15, 9});
		int[] sizes = new int[2];
		cache.loadInts("2", sizes);
		assertArrayEquals(new int[] {15, 9}, sizes);

		cache.storeBytes("Bakery".getBytes(), "sponsormessage");
		cache.storeBytes("abc".getBytes(), "uiboard");
		assertEquals("Bakery", cache.loadString("sponsormessage"));
		byte[] letters = new byte[3];
		cache.loadBytes(letters, "uiboard");
		assertEquals("abc", new String(letters));

		Vector clues = new Vector();
		for (int i = 0; i < 2; i++) {
			Clue c = new Clue();
			c.setDirection((byte) "hv".charAt(i));
			c.setIndex(12 * i);
			c.setText("Clue " + i);
			c.setAnswer("answer" + i);
			c.number = (short) (i + 31);
			clues.addElement(c);
		}
		cache.saveClues(clues);
		// Two saves give two clues, not four; the order is again not fixed, so the down clue is
		// found by its index 12.
		cache.saveClues(clues);
		Vector read = cache.loadClues();
		assertEquals(2, read.size());
		Clue down = (Clue) read.elementAt(((Clue) read.elementAt(0)).getIndex() == 12 ? 0 : 1);
		assertEquals('v', down.getDirection());
		assertEquals("Clue 1", down.getText());
		assertEquals("answer1", down.getAnswer());
		assertEquals(32, down.number);
		// Saving clues leaves the int under key "5" as it was.
		assertEquals(7, cache.loadInt("5"));
	}

	@Test
	public void recordStoreCacheEncodesLengthPrefixedElements() {
		RecordStoreCache cache = new RecordStoreCache();
		Vector elements = new Vector();
		elements.addElement("key".getBytes());
		elements.addElement("value".getBytes());
		byte[] record = cache.encodeRecord(elements);
		// The record starts with its total length in four digits, then each element as a
		// three-digit length and its bytes: 4 + (3 + 3) + (3 + 5) = 18.
		assertEquals("0018003key005value", new String(record));
		assertTrue(new RecordPrefixFilter("key").matches(record));
		assertFalse(new RecordPrefixFilter("kex").matches(record));
		Vector decoded = cache.decodeRecord(record);
		assertEquals(3, decoded.size());
		// The third decoded element, {13, 5}, matches where "value" sits in the record: after
		// 0018, 003key and 005, at offset 13, five bytes long.
		assertArrayEquals(new int[] {13, 5}, (int[]) decoded.elementAt(2));

		elements.addElement(new byte[1000]);
		// Three digits hold at most 999, so a 1000-byte element makes the whole record null.
		assertNull("an element over 999 bytes is refused", cache.encodeRecord(elements));
	}
}

/*
 * Checks that Save + Exit, index 4 of the menu, stores the downloaded puzzle and quits, and that a
 * fresh start of the MIDlet rebuilds that puzzle from the record store. The test starts four
 * copies in turn, each one reading what the previous one saved. At the end it deletes one stored
 * record to show that the board still loads without it.
 */
package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;
import static com.jalvibex.crossboard.gui.XWordsHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalvibex.crossboard.engine.Clue;
import com.jalvibex.crossboard.engine.CrosswordBoard;

/**
 * Job X10: Save + Exit keeps width, height, letters, clues and sponsor, and quits; the next start
 * restores them.
 */
public class XWordsRestoreTest {

	@BeforeClass
	public static void launch() throws Exception {
		startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		stopServer();
	}

	/** Downloads the list entry at this index, then types 'a' in the second cell and saves. */
	private static void downloadTypeAndSave(XWordsHarness x, int entry) throws Exception {
		x.menu(1);
		x.waitForState(DOWNLOAD, 30000);
		for (int i = 0; i < entry; i++) {
			x.keys(Canvas.DOWN);
		}
		x.keys(Canvas.FIRE);
		x.waitForBoard();
		// RIGHT then key 2 puts 'a' into cell 1, which the restore checks later read back.
		x.keys(Canvas.RIGHT, Canvas.KEY_NUM2);
		x.menu(4);
		// The MIDlet must have ended before the next harness starts it again.
		waitFor("the MIDlet to quit", 15000, () -> quit(x.midlet));
	}

	@Test
	public void saveAndExitKeepsThePuzzleAndTheNextStartRestoresIt() throws Exception {
		XWordsHarness x = new XWordsHarness();
		x.waitForBoard();
		int clientId = GameCanvas.recordStore.loadInt("1");
		// Entry 1 is the sponsored puzzle, so its sponsor has to survive the restart.
		downloadTypeAndSave(x, 1);

		XWordsHarness restarted = new XWordsHarness();
		// A restored sponsor is shown before the board.
		restarted.waitForState(ALERT, 30000);
		assertEquals("Brought to you by the stand-in bakery", restarted.text());
		restarted.waitForBoard();
		CrosswordBoard puzzle = restarted.board().getPuzzle();
		assertEquals(5, puzzle.getWidth());
		assertEquals(5, puzzle.getHeight());
		assertEquals('a', puzzle.getCells()[1].getLetter());
		assertEquals(4, puzzle.getClues().size());
		assertEquals(1, ((Clue) puzzle.getCells()[0].getClues().nextElement()).number);
		// The client id is kept across the restart rather than made anew.
		assertEquals(clientId, GameCanvas.recordStore.loadInt("1"));

		// Entry 0 has no sponsor, so the next start must not bring back the previous puzzle's
		// sponsor.
		downloadTypeAndSave(restarted, 0);
		x = new XWordsHarness();
		x.waitForBoard();
		assertNull("the earlier puzzle's sponsor is not restored", x.board().getPuzzle().getSponsor());
		assertEquals(3, x.board().getPuzzle().getClues().size());

		XWordsHarness saved = x;
		saved.menu(4);
		waitFor("the MIDlet to quit", 15000, () -> quit(saved.midlet));
		RecordStore store = RecordStore.openRecordStore("CROSSWORD_RECORDSTORE_1_2", false);
		// Finds the first record whose text, from character 7 on, begins with "uiboard" and
		// deletes it; if none matches, nextRecordId throws and the test fails here.
		store.deleteRecord(store.enumerateRecords(record -> new String(record).startsWith("uiboard", 7), null, false).nextRecordId());
		store.closeRecordStore();
		x = new XWordsHarness();
		x.waitForBoard();
		assertEquals("a board without stored letters still comes back", 3, x.board().getPuzzle().getClues().size());
	}
}

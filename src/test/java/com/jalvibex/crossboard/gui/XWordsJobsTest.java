/*
 * Runs nine checks against one running copy of the crossword MIDlet, which is started once
 * alongside the local server before any test. Name-ascending order makes x1 through x9 run in
 * sequence, and each later test begins from the screen, board and stored data the earlier ones
 * left. Each test drives the canvas through the harness by pressing keys or firing commands. It
 * then waits for the canvas state to change before reading the shown widget, the pending alert
 * text, the board or the server log.
 */
package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;
import static com.jalvibex.crossboard.gui.XWordsHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jalvibex.crossboard.engine.Clue;
import com.jalvibex.crossboard.engine.CrosswordBoard;

/**
 * Jobs X1-X9 of the XWords MIDlet, on one start of it, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XWordsJobsTest {
	/**
	 * Shared by every test, so the puzzle, cursor position and stored client id carry over from
	 * one test to the next.
	 */
	private static XWordsHarness x;

	@BeforeClass
	public static void launch() throws Exception {
		startServer();
		x = new XWordsHarness();
	}

	@AfterClass
	public static void stop() throws Exception {
		stopServer();
	}

	/**
	 * Reads the whole log file the started server writes, so tests can check which requests
	 * reached it.
	 */
	private static String serverLog() throws Exception {
		return new String(Files.readAllBytes(Paths.get("target/stub-server.log")));
	}

	@Test
	public void x1_startShowsInitialisingThenTheBuiltInPuzzleAndStoresAClientId() throws Exception {
		// Only the first test can see this screen, since it runs while the MIDlet is still
		// starting.
		x.waitForState(WAIT, 5000);
		assertEquals("Initialising", field(x.shown(), "text"));
		x.waitForBoard();
		CrosswordBoard puzzle = x.board().getPuzzle();
		assertEquals(15, puzzle.getWidth());
		assertEquals(15, puzzle.getHeight());
		assertEquals(34, puzzle.getClues().size());
		assertEquals('G', puzzle.getCells()[0].getType());
		// A client id counts as stored when the int read under key "1" is anything but -1.
		assertNotEquals(-1, GameCanvas.recordStore.loadInt("1"));
	}

	@Test
	public void x2_arrowsMoveTheCursorScrollTheBoardAndStopAtTheEdges() throws Exception {
		x.waitForBoard();
		x.home();
		// From cell 0, UP and LEFT hit the edges and do nothing; RIGHT and DOWN then reach row 1
		// column 1, which on a 15-wide board is index 1*15+1 = 16.
		x.keys(Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN);
		assertEquals(16, x.board().selectedIndex());
		// Fifteen more steps each way would pass the edge, so the cursor stops at row 14 column
		// 14, index 14*15+14 = 224, and the view has to scroll to show it.
		for (int i = 0; i < 15; i++) {
			x.keys(Canvas.RIGHT, Canvas.DOWN);
		}
		assertEquals(224, x.board().selectedIndex());
		assertTrue(x.board().scrollColumn > 0);
		assertTrue(x.board().scrollRow > 0);
	}

	@Test
	public void x3_numberKeysCycleThroughTheirLetters() throws Exception {
		x.waitForBoard();
		x.home();
		// Cell 1 is the typing target; the cell reference is read once and its letter is rechecked
		// after each key.
		x.keys(Canvas.RIGHT);
		Cell cell = x.board().getSelectedCell();
		String seen = "";
		for (int i = 0; i < 4; i++) {
			x.keys(Canvas.KEY_NUM2);
			seen += (char) cell.getLetter();
		}
		// Key 2 steps through a, b and c, then wraps back to a on the fourth press.
		assertEquals("abca", seen);
		// A different key replaces the letter with that key's first letter instead of carrying on
		// the cycle.
		x.keys(Canvas.KEY_NUM9);
		assertEquals('w', cell.getLetter());
	}

	@Test
	public void x4_restingOnAClueStartPopsUpItsCluesUntilAKey() throws Exception {
		x.waitForBoard();
		x.home();
		// Stepping away and back lands on cell 0 again, a clue start, and the wait is timed from
		// that arrival.
		x.keys(Canvas.RIGHT, Canvas.LEFT);
		long arrived = System.currentTimeMillis();
		x.waitForState(ALERT, 5000);
		// The popup must not appear sooner than one second after the cursor comes to rest.
		assertTrue(System.currentTimeMillis() - arrived >= 1000);
		assertEquals("Clue:\nA: Decorating food (10)\nD: Prison (4)", x.pendingText());
		// Any key, here 5, closes the popup.
		x.keys(Canvas.KEY_NUM5);
		x.waitForState(SELECTION, 5000);
	}

	@Test
	public void x5_menuListsItsItemsAndAnotherKeyCancels() throws Exception {
		x.waitForBoard();
		x.canvas.commandAction(command(x.canvas, "Menu"), x.canvas);
		x.waitForState(MENU, 5000);
		// Menu items by index are 0 Check Board, 1 Download, 2 Register, 3 Help and 4 Save + Exit;
		// the indices passed to menu() in these tests follow this order.
		assertEquals("Check Board Download Register Help Save + Exit", x.text());
		// Down twice then up once leaves the highlight on index 1.
		x.keys(Canvas.DOWN, Canvas.DOWN, Canvas.UP);
		assertEquals("Download", ((ListWindow) x.shown()).getSelectedItem());
		// A key that is not a selection key closes the menu without running an item.
		x.keys(Canvas.KEY_POUND);
		x.waitForState(SELECTION, 5000);
	}

	@Test
	public void x6_checkBoardCountsTheCorrectClues() throws Exception {
		CrosswordBoard puzzle = x.board().getPuzzle();
		Cell[] cells = puzzle.getCells();
		// Clears every cell so that only the letters set next count towards the check.
		for (int i = 0; i < cells.length; i++) {
			cells[i].setLetter((byte) ' ');
		}
		// Cells 2, 17 and 32 are column 2 of rows 0, 1 and 2 on the 15-wide board; with these
		// three letters the check counts exactly one of the 34 clues as right, leaving 33.
		cells[2].setLetter((byte) 'R');
		cells[17].setLetter((byte) 'i');
		cells[32].setLetter((byte) 'd');
		x.menu(0);
		x.waitForState(ALERT, 10000);
		assertEquals("\n1 correct\n33 remaining", x.pendingText());
		x.keys(Canvas.KEY_POUND);

		// Copying each cell's type into its letter fills in the full solution, which the check
		// answers with congratulations.
		for (int i = 0; i < cells.length; i++) {
			cells[i].setLetter(cells[i].getType());
		}
		x.menu(0);
		x.waitForState(ALERT, 10000);
		assertTrue(x.pendingText().startsWith("Congratulations!"));
		x.keys(Canvas.KEY_POUND);
	}

	@Test
	public void x7_helpShowsTheTextWithTheContactAndScrolls() throws Exception {
		// Index 3 is Help.
		x.menu(3);
		x.waitForState(ALERT, 5000);
		assertTrue(x.text().startsWith("XWords Crosswords Navigate around"));
		assertTrue(x.text().endsWith("Comments and feedback to : feedback@mail.example"));
		ListWindow help = (ListWindow) x.shown();
		// Two lines down and one back up leaves the help scrolled by one line.
		x.keys(Canvas.DOWN, Canvas.DOWN, Canvas.UP);
		assertEquals(1, help.scrollRow);
		x.keys(Canvas.KEY_POUND);
		x.waitForState(SELECTION, 5000);
	}

	/**
	 * Index 1 is Download; this waits up to 30 seconds for the list to arrive.
	 */
	private static void openList() throws Exception {
		x.menu(1);
		x.waitForState(DOWNLOAD, 30000);
	}

	@Test
	public void x8_downloadListsThePuzzlesAndTheChosenOneReplacesTheBoard() throws Exception {
		openList();
		// The entries by index are 0 Star, 1 Bread (sponsored) and 2 Missing.
		assertEquals("Star Bread (sponsored) Missing", x.text());
		// Waits a while to show that no timer closes the list and that opening it sends no
		// registration request.
		Thread.sleep(1500);
		assertEquals("the list stays up", DOWNLOAD, x.state());
		assertFalse("no registration is sent", serverLog().contains("register_1_2"));
		x.keys(Canvas.KEY_POUND);
		x.waitForState(SELECTION, 5000);

		// Pointing homeUrl at the empty/ path gives a list with no entries, so FIRE has nothing to
		// open; the real value is put back afterwards.
		Field home = CrossBoard.class.getDeclaredField("homeUrl");
		home.setAccessible(true);
		String real = (String) home.get(x.midlet);
		home.set(x.midlet, real + "empty/");
		openList();
		x.keys(Canvas.FIRE);
		assertEquals("an empty list has nothing to download", DOWNLOAD, x.state());
		x.keys(Canvas.KEY_POUND);
		x.waitForState(SELECTION, 5000);
		home.set(x.midlet, real);

		openList();
		// Index 2, Missing, fails to download, so the error alert appears and the old 15-wide
		// board stays.
		x.keys(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		x.waitForState(ALERT, 30000);
		assertTrue(x.pendingText().startsWith("Unable to connect to service."));
		assertEquals(15, x.board().getPuzzle().getWidth());
		x.keys(Canvas.KEY_POUND);

		openList();
		// Index 1 shows its sponsor first, then replaces the board with a 5-wide puzzle of 4
		// clues.
		x.keys(Canvas.DOWN, Canvas.FIRE);
		x.waitForState(ALERT, 30000);
		assertEquals("Brought to you by the stand-in bakery", x.text());
		x.keys(Canvas.KEY_POUND);
		x.waitForState(SELECTION, 5000);
		CrosswordBoard puzzle = x.board().getPuzzle();
		assertEquals(5, puzzle.getWidth());
		assertEquals(4, puzzle.getClues().size());
		assertEquals("Baked loaf (5)", ((Clue) puzzle.getClues().elementAt(0)).getText());

		openList();
		// Index 0 has no sponsor and brings a puzzle with 3 clues.
		x.keys(Canvas.FIRE);
		x.waitForBoard();
		assertNull("a puzzle without a sponsor shows none", puzzle.getSponsor());
		assertEquals(3, x.board().getPuzzle().getClues().size());
	}

	@Test
	public void x9_registerSendsTheTypedCodeAndTheStandInRefusesIt() throws Exception {
		x.menu(2);
		// Index 2 is Register.
		x.waitForState(REGISTER, 5000);
		// LEFT takes back the 3, leaving 12 followed by ten underscores, twelve characters in all.
		x.keys(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.LEFT);
		assertEquals("12__________", x.canvas.getAnswerBuffer());
		x.canvas.commandAction(command(x.canvas, "OK"), x.canvas);
		x.waitForState(ALERT, 20000);
		assertTrue(x.pendingText().startsWith("There has been a problem with your registration."));
		assertTrue(x.pendingText().endsWith("feedback@mail.example"));
		// The request reaches the server carrying the buffer exactly as shown, underscores
		// included; the trailing space marks where the logged value ends.
		assertTrue(serverLog().contains("/register_1_2/register.php?message=1.2&client=1.2&id="));
		assertTrue(serverLog().contains("&register=12__________ "));
	}
}

/*
 * Runs the CrossBoard MIDlet once in the headless emulator with a local HTTP server, and drives it
 * through its jobs by key presses and commands as a phone user would. The tests run in name order
 * and share that one start, so the cursor, letters, alerts and board one test leaves behind are
 * where the next begins. home and dismissAlert bring that state back to a known point. Screens and
 * alerts are awaited through waitFor, with a time limit.
 */
package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jalvibex.crossboard.engine.CrossBoardModel;
import com.jalvibex.crossboard.engine.CrosswordInfo;
import com.jalvibex.crossboard.engine.Question;

/**
 * Jobs C1-C8 of the CrossBoard MIDlet, on one start of it, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CrossBoardJobsTest {
	/**
	 * Key codes the canvas takes as the arrows, passed straight to keyPressed.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static MIDlet midlet;
	private static CrossBoardCanvas canvas;

	@BeforeClass
	public static void launch() throws Exception {
		startServer();
		midlet = start("CrossBoardMidlet");
		canvas = (CrossBoardCanvas) field(midlet, "canvas");
	}

	@AfterClass
	public static void stop() throws Exception {
		stopServer();
	}

	private static CrossBoardModel model() {
		return canvas.getBoard().getModel();
	}

	private static void keys(int key, int times) {
		for (int i = 0; i < times; i++) {
			canvas.keyPressed(key);
		}
	}

	private static void home() {
		// Moves stop at the edges, so thirteen presses each way reach the top left corner of the
		// 13 by 13 board from any tile.
		keys(UP, 13);
		keys(LEFT, 13);
	}

	@Test
	public void c1_startShowsTheBusyScreenThenTheBuiltInCrossword() throws Exception {
		// The busy screen comes first, and the built-in crossword then replaces it.
		waitFor("the busy screen", 5000, () -> current(midlet) instanceof BusyCanvas);
		waitFor("the board", 30000, () -> canvas.getBoard() != null && !(current(midlet) instanceof BusyCanvas));
		assertEquals(13, model().getBoardWidth());
		assertEquals(13, model().getBoardHeight());
		assertEquals(24, model().getQuestions().size());
		// Tile 0 holds the answer letter s, and tile 4 is a black square.
		assertEquals("s", model().getTileArray()[0].getLetter());
		assertEquals(" ", model().getTileArray()[4].getLetter());
	}

	@Test
	public void c2_arrowsMoveTheCursorScrollTheViewAndStopAtTheEdges() {
		CrossBoardBoard board = canvas.getBoard();
		home();
		// At the corner, further left and up moves do nothing. The current index counts from 1, so
		// tile 0 reads as 1, and the view stays unscrolled.
		keys(LEFT, 1);
		keys(UP, 1);
		assertEquals(1, board.getCurrentIndex());
		assertEquals(0, board.getBoardTileOffset().getX());
		keys(RIGHT, 1);
		keys(DOWN, 1);
		// One right and one down reach row 1, column 1, which is 1 * 13 + 1 + 1 = 15.
		assertEquals(13 + 2, board.getCurrentIndex());
		keys(RIGHT, 20);
		keys(DOWN, 20);
		// Twenty moves each way stop at the bottom right tile, 13 * 13 = 169, and the view has
		// scrolled both ways to keep it on screen.
		assertEquals(169, board.getCurrentIndex());
		assertTrue(board.getBoardTileOffset().getX() > 0);
		assertTrue(board.getBoardTileOffset().getY() > 0);
	}

	@Test
	public void c3_numberKeysCycleThroughTheirLetters() {
		home();
		Tile tile = canvas.getBoard().getCurrentTile();
		String seen = "";
		for (int i = 0; i < 4; i++) {
			// Repeated presses of one key on a tile cycle through its letters, so four presses of
			// 2 read a, b, c, a; a different key starts from its own first letter.
			canvas.keyPressed(Canvas.KEY_NUM2);
			seen += tile.getUserValue();
		}
		assertEquals("abca", seen);
		canvas.keyPressed(Canvas.KEY_NUM9);
		assertEquals("w", tile.getUserValue());
	}

	@Test
	public void c4_restingOnAStartSquarePopsUpItsQuestions() throws Exception {
		dismissAlert(midlet);
		home();
		keys(RIGHT, 1);
		// Resting on tile 1 for 1.5 seconds shows nothing, because no question starts there.
		Thread.sleep(1500);
		assertNull("no question starts on the second square", alert(midlet, "Question:"));
		keys(LEFT, 1);
		long arrived = System.currentTimeMillis();
		waitFor("the question", 5000, () -> alert(midlet, "Question:") != null);
		// The questions appear only after at least a second on the start square, across first,
		// then down.
		assertTrue(System.currentTimeMillis() - arrived >= 1000);
		assertEquals("A: Grains of quartz (4)\nD: Restrain - crush (8)", alert(midlet, "Question:").getString());
	}

	@Test
	public void c5_checkAnswersCountsTheCorrectQuestions() throws Exception {
		home();
		// Four presses of 7, one of 2, two of 6 and one of 3 spell s, a, n, d over tiles 0 to 3,
		// the across answer; of 24 questions 1 is correct and 23 are left.
		keys(Canvas.KEY_NUM7, 4);
		keys(RIGHT, 1);
		keys(Canvas.KEY_NUM2, 1);
		keys(RIGHT, 1);
		keys(Canvas.KEY_NUM6, 2);
		keys(RIGHT, 1);
		keys(Canvas.KEY_NUM3, 1);
		canvas.commandAction(command(canvas, "Check Answers"), canvas);
		waitFor("the result", 10000, () -> alert(midlet, "Check") != null);
		assertEquals("You've got 1 correct with 23 to go", alert(midlet, "Check").getString());
		dismissAlert(midlet);

		Tile[] tiles = model().getTileArray();
		for (int i = 0; i < tiles.length; i++) {
			// Upper-case copies of every answer letter, black squares included, make all questions
			// correct, since the check ignores case.
			tiles[i].setUserValue(tiles[i].getLetter().toUpperCase());
		}
		canvas.commandAction(command(canvas, "Check Answers"), canvas);
		waitFor("the result", 10000, () -> alert(midlet, "Check") != null);
		assertTrue(alert(midlet, "Check").getString().startsWith("Congratulations!"));
		dismissAlert(midlet);
	}

	@Test
	public void c6_helpShowsTheHelpAlert() throws Exception {
		canvas.commandAction(command(canvas, "Help"), canvas);
		waitFor("the help", 5000, () -> alert(midlet, "Help") != null);
		assertTrue(alert(midlet, "Help").getString().startsWith("CrossBoard\n\nNavigate around the crossword board"));
		dismissAlert(midlet);
	}

	private static DownloadCanvas openList() throws Exception {
		canvas.commandAction(command(canvas, "Load Crossword"), canvas);
		waitFor("the crossword list", 30000, () -> current(midlet) instanceof DownloadCanvas);
		return (DownloadCanvas) current(midlet);
	}

	@Test
	public void c7_loadCrosswordListsTheServersCrosswords() throws Exception {
		DownloadCanvas list = openList();
		Vector crosswords = canvas.getCrosswords();
		assertEquals(3, crosswords.size());
		assertEquals("Star", ((CrosswordInfo) crosswords.elementAt(0)).getName());
		assertEquals("Missing", ((CrosswordInfo) crosswords.elementAt(2)).getName());
		list.keyPressed(DOWN);
		list.keyPressed(DOWN);
		list.keyPressed(DOWN);
		assertEquals(2, field(list, "_selectedLine"));
		list.keyPressed(UP);
		assertEquals(1, field(list, "_selectedLine"));
		list.commandAction(command(list, "Back"), list);
		waitFor("the board", 5000, () -> !(current(midlet) instanceof DownloadCanvas));

		CrossBoardMidlet parent = canvas.getParent();
		String home = parent.getBaseUrl();
		// The URL lacks the colon after http, so the list download fails with an Error alert; the
		// old URL is then put back for the next test.
		parent.setBaseUrl("http//localhost:18080/");
		canvas.commandAction(command(canvas, "Load Crossword"), canvas);
		waitFor("the error", 30000, () -> alert(midlet, "Error") != null);
		parent.setBaseUrl(home);
		dismissAlert(midlet);
	}

	@Test
	public void c8_fetchReplacesTheBoardAndAMissingOneKeepsIt() throws Exception {
		CrossBoardBoard before = canvas.getBoard();
		DownloadCanvas list = openList();
		// Two DOWN presses select the third entry, whose fetch fails, and the current board must
		// stay as it was.
		list.keyPressed(DOWN);
		list.keyPressed(DOWN);
		list.commandAction(command(list, "Fetch"), list);
		waitFor("the error", 30000, () -> alert(midlet, "Error") != null);
		assertEquals("Unable to download crosswords. Check your connection.", alert(midlet, "Error").getString());
		assertSame(before, canvas.getBoard());
		assertEquals(13, model().getBoardWidth());
		dismissAlert(midlet);

		list = openList();
		// Without a key press the fetch takes the first entry, the 5 by 5 crossword with three
		// questions.
		list.commandAction(command(list, "Fetch"), list);
		waitFor("the new board", 30000, () -> canvas.getBoard() != before);
		assertEquals(5, model().getBoardWidth());
		assertEquals(5, model().getBoardHeight());
		assertEquals(3, model().getQuestions().size());
		assertEquals("Shines at night (4)", ((Question) model().getQuestions().elementAt(0)).getText());
		assertEquals("p", model().getTileArray()[20].getLetter());
	}
}

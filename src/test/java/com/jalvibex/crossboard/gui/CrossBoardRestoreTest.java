/*
 * Runs the CrossBoard MIDlet three times on the same record store. The first run types two letters
 * and exits, and the second must come back with the same board and those letters. Before the third
 * run the test overwrites the stored sizes and questions with one question whose start index is
 * -1, from which no board is built. That start must still show the board canvas, with no board,
 * and handle its commands.
 */
package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.jalvibex.crossboard.engine.CrossBoardModel;
import com.jalvibex.crossboard.engine.DatabaseManager;
import com.jalvibex.crossboard.engine.Question;

/**
 * Job C9: Exit saves the board and quits; the next start shows the same board and letters, or the
 * board canvas when the saved board can't be read.
 */
public class CrossBoardRestoreTest {

	private static CrossBoardCanvas startAndWait() throws Exception {
		MIDlet midlet = start("CrossBoardMidlet");
		CrossBoardCanvas canvas = (CrossBoardCanvas) field(midlet, "canvas");
		waitFor("the board", 30000, () -> canvas.getBoard() != null && !(current(midlet) instanceof BusyCanvas));
		return canvas;
	}

	@Test
	public void exitSavesTheBoardAndTheNextStartRestoresItOrShowsTheCanvasWhenItCannotBeRead() throws Exception {
		CrossBoardCanvas canvas = startAndWait();
		MIDlet midlet = canvas.getParent();
		// Key 2 puts a on tile 0, the right arrow (-4) moves to tile 1, and key 3 puts d there.
		canvas.keyPressed(Canvas.KEY_NUM2);
		canvas.keyPressed(-4);
		canvas.keyPressed(Canvas.KEY_NUM3);
		canvas.commandAction(command(canvas, "Exit"), canvas);
		// Exit saves the board before the MIDlet quits, and the next start reads it back.
		waitFor("the MIDlet to quit", 10000, () -> quit(midlet));

		canvas = startAndWait();
		CrossBoardModel model = canvas.getBoard().getModel();
		assertEquals(13, model.getBoardWidth());
		assertEquals(13, model.getBoardHeight());
		assertEquals(24, model.getQuestions().size());
		assertEquals("a", model.getTileArray()[0].getUserValue());
		assertEquals("d", model.getTileArray()[1].getUserValue());
		// The answer letters come back as well as the player's.
		assertEquals("s", model.getTileArray()[0].getLetter());

		MIDlet restarted = canvas.getParent();
		canvas.commandAction(command(canvas, "Exit"), canvas);
		waitFor("the MIDlet to quit", 10000, () -> quit(restarted));
		Question question = new Question();
		question.setDirection("h");
		question.setIndex(-1);
		question.setText("Stored as 00-1");
		question.setAnswer("x");
		Vector questions = new Vector();
		questions.addElement(question);
		DatabaseManager db = new DatabaseManager();
		db.saveDimensions(new int[] {5, 5});
		// The new sizes and question replace the saved ones, so the next start reads a 5 by 5
		// board with one question at index -1.
		db.saveQuestions(questions);

		MIDlet unreadable = start("CrossBoardMidlet");
		CrossBoardCanvas blank = (CrossBoardCanvas) field(unreadable, "canvas");
		waitFor("the board canvas", 30000, () -> current(unreadable) == blank);
		// No board could be built, so the canvas holds none.
		assertNull(blank.getBoard());
		blank.commandAction(command(blank, "Check Answers"), blank);
		waitFor("the busy screen", 5000, () -> current(unreadable) instanceof BusyCanvas);
		// Check Answers with no board shows the busy screen and then returns to the canvas instead
		// of failing.
		waitFor("the board canvas", 10000, () -> current(unreadable) == blank);
		blank.commandAction(command(blank, "Exit"), blank);
		waitFor("the MIDlet to quit", 10000, () -> quit(unreadable));
	}
}

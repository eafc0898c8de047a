package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.jalvibex.crossboard.engine.CrossBoardModel;

/**
 * Job C9: Exit saves the board and quits; the next start shows the same board and letters.
 */
public class CrossBoardRestoreTest {

	private static CrossBoardCanvas startAndWait() throws Exception {
		MIDlet midlet = start("CrossBoardMidlet");
		CrossBoardCanvas canvas = (CrossBoardCanvas) field(midlet, "canvas");
		waitFor("the board", 30000, () -> canvas.getBoard() != null && !(current(midlet) instanceof BusyCanvas));
		return canvas;
	}

	@Test
	public void exitSavesTheBoardAndTheNextStartRestoresIt() throws Exception {
		CrossBoardCanvas canvas = startAndWait();
		MIDlet midlet = canvas.getParent();
		canvas.keyPressed(Canvas.KEY_NUM2);
		canvas.keyPressed(-4);
		canvas.keyPressed(Canvas.KEY_NUM3);
		canvas.commandAction(command(canvas, "Exit"), canvas);
		waitFor("the MIDlet to quit", 10000, () -> quit(midlet));

		CrossBoardModel model = startAndWait().getBoard().getModel();
		assertEquals(13, model.getBoardWidth());
		assertEquals(13, model.getBoardHeight());
		assertEquals(24, model.getQuestions().size());
		assertEquals("a", model.getTileArray()[0].getUserValue());
		assertEquals("d", model.getTileArray()[1].getUserValue());
		assertEquals("s", model.getTileArray()[0].getLetter());
	}
}

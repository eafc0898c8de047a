package com.jalvibex.crossboard.gui;

import static com.jalvibex.crossboard.gui.MidletHarness.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Drives XWords' GameCanvas: its keys go through the event queue that QueueTask works off, and
 * what it shows is the widget placed in its renderer.
 */
final class XWordsHarness {
	static final int ALERT = 1, SELECTION = 2, WAIT = 3, DOWNLOAD = 4, MENU = 5, REGISTER = 6;
	final MIDlet midlet;
	final GameCanvas canvas;

	XWordsHarness() throws Exception {
		midlet = start("CrossBoard");
		canvas = (GameCanvas) field(midlet, "controller");
	}

	int state() throws Exception {
		return (Integer) field(canvas, "state");
	}

	Widget shown() throws Exception {
		return ((Placement) field(GameCanvas.class, "renderer")).getDrawable();
	}

	String pendingText() throws Exception {
		return (String) field(canvas, "pendingText");
	}

	/** The text of the list or text window on screen, one line after another. */
	String text() throws Exception {
		Vector lines = ((ListWindow) shown()).lines;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			b.append(lines.elementAt(i)).append(' ');
		}
		return b.toString().replaceAll("\\s+", " ").trim();
	}

	BoardView board() {
		return (BoardView) canvas.getCurrentBoard();
	}

	/** Presses keys, given as game actions (Canvas.UP ...) or key codes, and waits until they are handled. */
	void keys(int... keys) throws Exception {
		for (int key : keys) {
			canvas.keyPressed(key < Canvas.KEY_POUND ? canvas.getKeyCode(key) : key);
			waitFor("the key to be handled", 20000, () -> canvas.getActionLog().isEmpty());
			Thread.sleep(120);
			synchronized (canvas) {
			}
		}
	}

	void waitForState(int state, long millis) throws Exception {
		waitFor("state " + state, millis, () -> state() == state);
	}

	void waitForBoard() throws Exception {
		waitFor("the board", 30000, () -> state() == ALERT || state() == SELECTION);
		if (state() == ALERT) {
			keys(Canvas.KEY_POUND);
		}
		waitForState(SELECTION, 5000);
	}

	/** Opens the menu and selects the item at this index. */
	void menu(int item) throws Exception {
		waitForBoard();
		canvas.commandAction(command(canvas, "Menu"), canvas);
		waitForState(MENU, 5000);
		for (int i = 0; i < item; i++) {
			keys(Canvas.DOWN);
		}
		keys(Canvas.FIRE);
	}

	/** Moves the cursor to the first cell. */
	void home() throws Exception {
		for (int i = 0; i < 15; i++) {
			if (board().row > 0) {
				keys(Canvas.UP);
			}
			if (board().column > 0) {
				keys(Canvas.LEFT);
			}
		}
	}
}

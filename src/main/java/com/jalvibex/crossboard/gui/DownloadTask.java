package com.jalvibex.crossboard.gui;

import java.io.IOException;
import java.util.TimerTask;

import com.jalvibex.crossboard.engine.CrosswordBoard;

/**
* This is necessary because some calls can block for ages and we dont wnat to leave the User with no controller.
*
*/
public final class DownloadTask extends TimerTask {
	GameCanvas controller;
	public DownloadTask(GameCanvas controller, String url) {
		this.controller = controller;
		this.url = url;
	}
	private String url;
	public final void run() {
		GameCanvas.traceCall(this, "run", true);
		try {
			boolean success;
			try {
				success = controller.readUrl(url, "", 0);
			} catch (IOException ex) {
				// The I/O failure is rethrown as a SecurityException so it reaches the same
				// handler as a refused connection.
				throw new SecurityException(ex.toString());
			}
			if(success) {
				//Load the puzzle view
				CrosswordBoard puzzle = controller.getBoard();
				// A failure while building the view is logged and shown as a failed download.
				try {
					//Flesh out the the view required
					controller.setCurrentBoard(new BoardView(puzzle,controller.backBuffer,controller.screenWidth, controller.screenHeight));
					controller.recordAction(54);
				} catch (Exception ex) {
					GameCanvas.logException(ex);
					controller.setPendingText("Unable to download crosswords. Check your connection");
					controller.recordAction(46);
				}
			} else {
				// A false result from readUrl shows the download message. A thrown error shows the
				// connection message; both record action 46.
				controller.setPendingText("Unable to download crosswords. Check your connection");
				controller.recordAction(46);
			}
		}
		catch (SecurityException sex) {
			//any thrown IO errors have been marshelled through the above catch
			controller.setPendingText("Unable to connect to service. If you did not cancel the connect process then check your web connection settings and retry");
			controller.recordAction(46);
		}catch (Exception ex) {
			GameCanvas.logException(ex);
			// Shown like a failed download, so the timer's thread and its other tasks go on.
			controller.setPendingText("Unable to download crosswords. Check your connection");
			controller.recordAction(46);
		}
		GameCanvas.traceCall(this, "run", false);
	}
}

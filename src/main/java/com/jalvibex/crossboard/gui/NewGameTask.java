package com.jalvibex.crossboard.gui;

import java.util.TimerTask;

import com.jalvibex.crossboard.engine.CrosswordBoard;

/**
* This is necessary because some calls can block for ages and we dont wnat to leave the User with no controller.
*
*/
public final class NewGameTask extends TimerTask {
	GameCanvas controller;
	public NewGameTask(GameCanvas controller) {
		this.controller = controller;
	}
	public final void run() {
		GameCanvas.traceCall(this, "run", true);
		try {
			// loadBoard tells whether a saved board was restored; only when it was not is the
			// built-in puzzle read below.
			controller.setSaveFailed(controller.loadBoard());

			  // readUrl is called only when saving has not failed.
			  if(!controller.isSaveFailed()) {
				//Get the local board
				controller.readUrl("TEST", "", 0);
			  }
			CrosswordBoard puzzle = controller.getBoard();

			controller.setCurrentBoard(new BoardView(puzzle,controller.backBuffer,controller.screenWidth, controller.screenHeight));
			controller.recordAction(66);
		} catch (Exception ex) {
			GameCanvas.logException(ex);
		}
		GameCanvas.traceCall(this, "run", false);
	}
}

package com.jalvibex.crossboard.gui;

import java.util.TimerTask;
import java.util.Vector;

import com.jalvibex.crossboard.engine.CorrectClueFilter;

/**
* Check the current board against the answers as a background thread
*
* Background tasks are used extensively to make the UI more responsive
*
*/
public final class CheckTask extends TimerTask {
	//The main controller of the midlet
	GameCanvas controller;
	//Constructor stores the controller for future use
	public CheckTask(GameCanvas controller) {
		GameCanvas.traceCall(this,"CheckBoardTask",true);
		this.controller = controller;
		GameCanvas.traceCall(this,"CheckBoardTask",false);
	}

	public final void run() {
		GameCanvas.traceCall(this,"run",true);
		try {
			CorrectClueFilter filter = new CorrectClueFilter();
			Vector correctClues = filter.filterCorrectClues(((BoardView) controller.getCurrentBoard()).getPuzzle().getClues(), ((BoardView) controller.getCurrentBoard()).getPuzzle());
			GameCanvas.debugLog("Got this many answers : " + correctClues.size());
			String msg = "";
			// The puzzle is complete only when every clue is counted as correct.
			if(correctClues.size() == ((BoardView) controller.getCurrentBoard()).getPuzzle().getClues().size()) {
				msg = "Congratulations!\n\n You have completed the crossword";
			} else {
				// The leading newline makes wrapText start with a blank line.
				msg = "\n" + correctClues.size() + " correct\n" + (((BoardView) controller.getCurrentBoard()).getPuzzle().getClues().size() - correctClues.size()) + " remaining";
			}
			// The result is shown through the pending text and action 40. An exception is only
			// logged, and nothing is shown.
			controller.setPendingText(msg);
			controller.recordAction(40);

		} catch (Exception ex) {
			GameCanvas.logException(ex);
		}
		GameCanvas.traceCall(this,"run",false);
	}
}

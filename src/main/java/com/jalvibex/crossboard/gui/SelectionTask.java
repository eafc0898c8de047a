package com.jalvibex.crossboard.gui;

import java.util.TimerTask;

/**
* This runs to indicate a cell that has been marked correct
*
*/
public final class SelectionTask extends TimerTask {

	public SelectionTask(GameCanvas controller) {
		this.controller = controller;
	}
	GameCanvas controller = null;

	public final void run() {
		//The current selected clue - used for animation
		Cell selectedClue = ((BoardView) controller.getCurrentBoard()).getSelectedCell();
		if(selectedClue != null) { //If there is a cursor cell
			if (selectedClue == (controller.getCursorCell())) { //Probably the currently selected cell
				if (selectedClue.isChecked()) {
					long currentTime = System.currentTimeMillis();
					// Time since the cursor last moved. The cell must stay selected and checked
					// for over 1250 ms before action 62 is recorded.
					int delta = (int) (currentTime - controller.getLastActivityTime());
					//If this has been selected for more than 1.25s and is correct and there is not something already selected
					if(delta > 1250) {
						// The saved cursor ensures action 62 is recorded only once per stay on a
						// cell.
						if(controller.getSavedCursor() != selectedClue) {
							controller.setSavedCursor(selectedClue);
							controller.recordAction(62);

						}
					}
				}
			} else {  //Not actually selected anymore
				// The cursor moved, so the idle timer restarts and the saved cell is cleared.
				controller.markActivity();
				controller.setSavedCursor((Cell) null);
			}
			// Stored so the next tick can tell whether the cursor has moved.
			controller.setCursorCell(selectedClue);
		}
	}
}

package com.jalvibex.crossboard.gui;

import java.util.TimerTask;

/**
* This runs to pop up the clues of the cell that the cursor rests on
*
*/
public final class SelectionTask extends TimerTask {

	public SelectionTask(GameCanvas controller) {
		this.controller = controller;
	}
	GameCanvas controller = null;

	public final void run() {
		//The current selected cell
		Cell selectedCell = ((BoardView) controller.getCurrentBoard()).getSelectedCell();
		if(selectedCell != null) { //If there is a cursor cell
			if (selectedCell == (controller.getCursorCell())) { //Probably the currently selected cell
				if (selectedCell.isClueStart()) {
					long currentTime = System.currentTimeMillis();
					// Time since the cursor last moved. The cell must stay selected and start a clue
					// for over 1250 ms before action 62 is recorded.
					int delta = (int) (currentTime - controller.getLastActivityTime());
					//If this has been selected for more than 1.25s and starts a clue and there is not something already selected
					if(delta > 1250) {
						// The saved cursor ensures action 62 is recorded only once per stay on a
						// cell.
						if(controller.getSavedCursor() != selectedCell) {
							controller.setSavedCursor(selectedCell);
							controller.recordAction(62);

						}
					}
				}
			} else {  //Not actually selected anymore
				// The cursor moved, so the idle timer restarts and the saved cell is cleared.
				controller.markActivity();
				controller.setSavedCursor(null);
			}
			// Stored so the next tick can tell whether the cursor has moved.
			controller.setCursorCell(selectedCell);
		}
	}
}

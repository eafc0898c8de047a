package com.jalvibex.crossboard.gui;

import java.util.TimerTask;

/**
* Saves the current board and quits the application
*
*/
public final class QuitTask extends TimerTask {
	public QuitTask(GameCanvas controller) {
		this.controller = controller;
	}
	GameCanvas controller;
	public final void run() {
		//Save the current selected grid
		GameCanvas.traceCall(this,"run",true);
		// Order: save, then handle state 22, destroy, and notify.
		try{
			controller.saveBoard((BoardView) controller.getCurrentBoard());
			controller.handleState(22);
			controller.getMidlet().destroyApp(false);
			controller.getMidlet().notifyDestroyed();

		} catch (Exception ex) {
			GameCanvas.logException(ex);
		}
		GameCanvas.traceCall(this,"run",false);
	}
}

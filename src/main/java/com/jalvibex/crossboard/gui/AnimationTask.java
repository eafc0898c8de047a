/*
 * Each timer run steps the controller's filled-block count through 0, 1, ... 5 and back to 0 (the
 * count ImageTile's bar draws), then records action 20.
 */
package com.jalvibex.crossboard.gui;

import java.util.TimerTask;

/**
* Ticker for animation stage
*
*/
public final class AnimationTask extends TimerTask {
	//The controller

	private GameCanvas controller = null;

	public AnimationTask(GameCanvas c) {
		controller = c;
	}

	public final void run() {
		//used for animation
		GameCanvas.traceCall(this,"run",true);
		if(controller.getFilledBlocks() >= 5) {
			controller.setFilledBlocks(0);
		} else {
			controller.setFilledBlocks(controller.getFilledBlocks() + 1);
		}
		controller.recordAction(20);
		GameCanvas.traceCall(this,"run",false);
	}
}

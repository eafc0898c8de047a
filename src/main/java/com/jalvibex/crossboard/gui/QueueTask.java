package com.jalvibex.crossboard.gui;

import java.util.TimerTask;
import java.util.Vector;

/**
* This runs every so often to process the event queue
*
* The model used is a sort of queue processor
* Events are written to a queue and a timer
* runs ever and checks to see if there is any
* work to do. Because of the small size of this
* queue and the queue count is thread safe since
* the way the timer works means this method
* is not rentrant so no need for heavy synchronisation
*
*/
public final class QueueTask extends TimerTask {

	/**
	 * The controller is static, so the most recently constructed QueueTask sets it for every
	 * instance.
	 */
	public QueueTask(GameCanvas controller) {
		QueueTask.controller = controller;
	}

	//The main run method is not rentrant so serialisation is not too hard
	public final void run() {

		Vector list = controller.getActionLog();

		//Repaint if required
		controller.repaintIfNeeded();

		//Process any remaining events in the queue
		if(list.size() > 0) {
			// At most one queued event is handled per tick, oldest first, after any pending
			// repaint.
			int state = ((Integer)controller.getActionLog().elementAt(0)).intValue();
			controller.getActionLog().removeElementAt(0);
			//Try and handle the state
			controller.handleState(state);
		}
	}
	private static GameCanvas controller = null;
}

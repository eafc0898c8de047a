/*
 * Timer task run at exit: saves the canvas's board through the static engine facade, then shuts
 * the application down; any exception is printed and passed to the owner's exitRequested.
 */
package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;

import java.util.TimerTask;

public class ExitTask extends TimerTask {
        CrossBoardCanvas parent;

        public ExitTask(CrossBoardCanvas parent) {
            this.parent = parent;
        }

        public void run() {
        	Debug.methodCalled(this, "run", true);
            try {
                // Saving comes first; if it throws, the app still quits without saving.
                CrossBoardCanvas.crossBoardEngineFacade.saveCurrentBoard(parent.getBoard());
                // Cleanup through destroyApp(false) happens before notifyDestroyed tells the
                // platform the application has ended.
                parent.getParent().destroyApp(false);
                parent.getParent().notifyDestroyed();
            } catch (Exception ex) {
                System.out.println(ex);
                parent.getParent().exitRequested();
            }
            Debug.methodCalled(this, "run", false);
        }
    }

/*
 * Runs on the canvas timer after a crossword is picked in DownloadCanvas, fetching it from the
 * given URL through the shared engine facade. On success it stores the result on the canvas,
 * rebuilds the model's boards and questions, then installs a new CrossBoardBoard sized to the
 * canvas. On failure it queues an error alert instead. Either way it stops the busy screen and
 * asks for the main canvas, and the run loop performs that switch.
 */
package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.engine.CrossBoardModel;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

public class DownloadQuestionsTask extends TimerTask {
	CrossBoardCanvas parent;
	private String url;
	
	public DownloadQuestionsTask(CrossBoardCanvas parent, String url) {
		this.parent = parent;
		this.url = url; 
	}

	
	public void run() {
		Debug.methodCalled(this, "run", true);
    	Vector crosswords = null;
    	
    	try {
			// Any exception, not only IOException, leaves crosswords null and leads to the error
			// alert.
			crosswords = CrossBoardCanvas.crossBoardEngineFacade.loadWireless(url,0);
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		// Build the board only if the download succeeded, otherwise show an alert.
		if (crosswords != null){
			parent.setCrosswords(crosswords);
        	CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel().createBoards(parent.getCrosswords());
   			CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel().setQuestions(parent.getCrosswords());
            CrossBoardModel crosswordModel = CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel();
			try {
				// If construction throws, the previous board stays set on the canvas.
				parent.setBoard(new CrossBoardBoard(crosswordModel, parent.getWidth(), parent.getHeight()));
			} catch (CrossBoardException e) {
				Debug.printStackTrace(e);
			}
		} else {
			Alert alert = new Alert("Error");
			alert.setTimeout(Alert.FOREVER);
			alert.setString("Unable to download crosswords. Check your connection.");
			try {
				alert.setImage(Image.createImage("/CrossBoard.png"));
			} catch (IOException e) {
				Debug.printStackTrace(e);
			}
			// Shown by the main canvas's showNotify once it is displayed again.
			parent.setPendingAlert(alert);
		}

		try {
			// Stopped before the switch back so the busy screen is no longer running when the main
			// canvas returns.
			parent.getBusyCanvas().stop();
		} catch (Exception ex){
			Debug.printStackTrace(ex);
		}			      		

		parent.setCurrentCanvas(parent.getMainCanvas());

		Debug.methodCalled(this, "run", false);
	}

}

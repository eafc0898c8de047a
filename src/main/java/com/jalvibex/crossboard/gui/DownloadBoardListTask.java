package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

/**
 * Downloads the list of available crosswords and shows it in a DownloadCanvas.
 */
public class DownloadBoardListTask extends TimerTask {

	CrossBoardCanvas parent;
	String baseUrl;
	
	public DownloadBoardListTask(CrossBoardCanvas parent, String baseUrl) {
		this.parent = parent;
		this.baseUrl = baseUrl;
	}

	/**
	 * Text of the error alert when the list cannot be loaded. It is shown exactly as set.
	 */
	public static String alertmessage="";
	
	public void run() {
		Debug.methodCalled(this, "run", true);
    	Vector crosswords = null;
		try {
			// Mode 1 fetches the list of crosswords. An IOException leaves the list null and takes
			// the error path.
			crosswords = CrossBoardCanvas.crossBoardEngineFacade.loadWireless(baseUrl,1);
		} catch (IOException e) {
			Debug.printStackTrace(e);
		}
		//Stop the busy canvas
		try {
			// The busy screen is stopped on both paths before switching screens.
			parent.getBusyCanvas().stop();
		} catch (Exception ex){
			Debug.printStackTrace(ex);
		}
		// If we have no list then we have a problem and a diplay an alert. 
		if (crosswords == null){
			Alert alert = new Alert("Error");
			alert.setTimeout(Alert.FOREVER);
			alert.setString(alertmessage);

			try {
				alert.setImage(Image.createImage("/CrossBoard.png"));
			} catch (IOException e) {
				Debug.printStackTrace(e);
			}
			// The alert is queued and the main canvas requested. The alert appears once the main
			// canvas is shown.
			parent.setPendingAlert(alert);
			parent.setCurrentCanvas(parent.getMainCanvas());
		} else {
			parent.setCrosswords(crosswords);
			parent.setDownloadCanvas(new DownloadCanvas(parent, parent.getCrosswords()));
			parent.setCurrentCanvas(parent.getDownloadCanvas());
		}
		Debug.methodCalled(this, "run", false);
	}
}

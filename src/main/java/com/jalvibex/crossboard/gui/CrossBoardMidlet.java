package com.jalvibex.crossboard.gui;

import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet. Creates the main canvas and starts and stops its thread.
 * 
 *
 */
public class CrossBoardMidlet extends MIDlet {
	private final CrossBoardCanvas canvas;
	
	/**
	 * The base URL, read from the HOME_URL application property.
	 */
	private String baseUrl = null;
	
	
	
	/**
	 * @return Returns the baseUrl.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @param baseUrl The baseUrl to set.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * The constructor. Reads the base URL and sets up the main canvas.
	 * 
	 *
	 */
	public CrossBoardMidlet(){
		// getAppProperty returns null when HOME_URL is not defined. This is the address the
		// crossword list is fetched from.
		baseUrl = getAppProperty("HOME_URL");

		canvas = new CrossBoardCanvas(this);
		canvas.init();
	}
	
	/**
	 * May run again after pauseApp, each time starting a fresh animation thread.
	 */
	public void startApp() {
		canvas.canvasStart();
	}

	public void pauseApp() {
		canvas.stop();
	}



	public void destroyApp(boolean b) {
		canvas.stop();	
	}
	
	/**
	 * The thread is stopped before the MIDlet reports itself destroyed.
	 */
	void exitRequested() {
		destroyApp(false);
		notifyDestroyed();
	}
}

/*
 * MIDlet entry point: the constructor reads the jar properties, then builds and initialises the
 * GameCanvas controller, so startApp has nothing left to do, and pauseApp and destroyApp both call
 * the controller's cancelTasks. A static block loads the tile and arrow images that BoardView and
 * ListWindow draw, alongside the shared font.
 */
package com.jalvibex.crossboard.gui;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
* This MIDlet controls the application cycle
*
*/
public class CrossBoard extends MIDlet {

	/**
	 * Final, so it is assigned once, in the constructor, before any lifecycle method can use it.
	 */
	private final GameCanvas controller;

	public final String getHomeUrl() {
		return homeUrl;
	}

	public final String getRelease() {
		return release;
	}

	public final String getContact() {
		return contact;
	}

	public CrossBoard() {
		//Register the properties setup in the jar
		homeUrl = getAppProperty("HOME_URL");
		release = getAppProperty("RELEASE");
		contact = getAppProperty("CONTACT");
		registration = getAppProperty("REGISTRATION");
		regCode = getAppProperty("REGCODE");
		// Any REGCODE value at all overrides REGISTRATION with OFF; without one, REGISTRATION
		// keeps the jar value, which may be null.
		if(regCode != null) {
			//A registration code is present so registration is switched off
			registration = "OFF";
		}
		//Build the controller
		controller = new GameCanvas(this);
		//Get controller to initialise properties
		controller.initialise();
	}

	//controller is setup in the constructor
	public final void startApp() {
	}

	public final void pauseApp() {
		controller.cancelTasks();
	}

	public final void destroyApp(boolean unconditional) {
		controller.cancelTasks();
	}
	private String homeUrl = null;
	private String release = null;
	private String contact = null;

	/**
	 * Public and set by the constructor from the jar, then forced to OFF when a registration code
	 * is present.
	 */
	public String registration = null;
	public String regCode = null;
	//The application wide font for viewing
	public static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Images ending in N are the second blink frame: BoardView draws them when its blinkState is 1
	 * and the plain ones when it is 0.
	 */
	public static Image questionMark = null;
	public static Image selection = null;
	public static Image selectionN = null;
	public static Image selectionMark = null;
	public static Image selectionMarkN = null;
	public static Image selectionBlack = null;
	public static Image selectionBlackN = null;
	public static Image nonSelectionBlack = null;
	public static Image nonSelectionWhite = null;
	public static Image filledStart = null;
	public static Image arrowUp = null;
	public static Image arrowDown = null;
	public static Image arrowRight = null;
	public static Image arrowLeft = null;
	public static Image arrowUpN = null;
	public static Image arrowDownN = null;
	public static Image arrowRightN = null;
	public static Image arrowLeftN = null;

	static {
		// Loaded in this order inside one try, so an IOException from any file is only printed and
		// leaves that image and all later ones null.
		try{
			questionMark = Image.createImage("/questionmark.png");
			selection = Image.createImage("/selection.png");
			selectionN = Image.createImage("/selection_n.png");
			selectionMark = Image.createImage("/selection_mark.png");
			selectionMarkN = Image.createImage("/selection_mark_n.png");
			selectionBlack = Image.createImage("/selection_black.png");
			selectionBlackN = Image.createImage("/selection_black_n.png");
			nonSelectionBlack = Image.createImage("/non_selection_black.png");
			nonSelectionWhite = Image.createImage("/non_selection_white.png");
			filledStart = Image.createImage("/filled_start_image.png");
			arrowUp = Image.createImage("/arrow_up.png");
			arrowDown = Image.createImage("/arrow_down.png");
			arrowRight = Image.createImage("/arrow_right.png");
			arrowLeft = Image.createImage("/arrow_left.png");
			arrowUpN = Image.createImage("/arrow_up_n.png");
			arrowDownN = Image.createImage("/arrow_down_n.png");
			arrowRightN = Image.createImage("/arrow_right_n.png");
			arrowLeftN = Image.createImage("/arrow_left_n.png");
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}

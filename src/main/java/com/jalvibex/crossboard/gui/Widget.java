package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Image;

public interface Widget {
	public void moveRight();
	public void moveDown();
	public void moveUp();
	public void moveLeft();
	/**
	 * Returns the image to place on screen.
	 */
	public Image render();
	//Returns true if the widget needs to be redrawn
	public boolean animate();
}

package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Image;

public interface Widget {
	public void onShow();
	public void onHide();
	public void onFocus();
	public void onBlur();
	/**
	 * Returns the image to place on screen.
	 */
	public Image render();
	//Returns true if the widget needs to be redrawn
	public boolean animate();
}

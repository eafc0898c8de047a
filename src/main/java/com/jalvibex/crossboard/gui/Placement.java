/*
 * Holds a widget and two percentages, and draws the widget's freshly rendered image at that
 * fraction of the space left over in the area.
 */
package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Positions a widget within an area by percentage of the free space
public final class Placement {

	public Placement(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setPosition(Widget drawable, int horizontalPercent, int verticalPercent) {
		this.drawable = drawable;
		xPercent = horizontalPercent;
		yPercent = verticalPercent;
	}

	public final Widget getDrawable() {
		return drawable;
	}

	public final void draw(Graphics g) {
		Image img = drawable.render();
		int left = width - img.getWidth();
		int top = height - img.getHeight();
		// Example: an area 240 wide with an image 200 wide at 50% gives x 20, centring it; 0
		// aligns it left and 100 aligns it right.
		int bltX = left * xPercent / 100;
		int bltY = top * yPercent / 100;
		g.drawImage(img, bltX, bltY, Graphics.TOP | Graphics.LEFT);
	}

	Widget drawable = null;
	int xPercent;
	int yPercent;

	//Make this package friendly
	int width = 0;
	int height = 0;
}

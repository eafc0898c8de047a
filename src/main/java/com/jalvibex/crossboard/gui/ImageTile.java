/*
 * Renders a full-size panel: a black fill, then in white a centred message, icon or both, with a
 * five-block bar under the message that fills by the controller's filled-block count. setup must
 * run before render, which uses the background, size and controller it stores. Drawing goes into
 * the shared background, which is then copied into a new image of the same size.
 */
package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTile implements Widget {

	public final void setup(GameCanvas controller, Image background, int width, int height, Image picture, String message) throws Exception{
		GameCanvas.traceCall(this, "init", true);
		this.controller = controller;
		this.background = background;
		text = message;
		icon = picture;
		this.width = width;
		this.height = height;
		GameCanvas.traceCall(this, "init", false);
	}

	public final void moveRight() {

	}

	public final void moveDown() {

	}

	public final void moveUp() {

	}

	public final void moveLeft() {

	}

	public final Image render() {
		GameCanvas.traceCall(this, "getImage", true);
		Graphics g = background.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);

		int left = width / 2;
		int top = height / 2;
		g.setFont(CrossBoard.font);
		if(icon != null || text != null) {
			if(icon == null) {
				// Text only: the text ends a quarter of the way down, the bar starts at
				// mid-height, and a border frames the panel.
				g.drawString(text, left, top / 2, Graphics.BOTTOM | Graphics.HCENTER);
				//Render the selection
				drawSelectionBar(g, left, top);
				//Display a border
				g.drawRect(1, 1, width - 3, height - 3);

			} else if(text == null) {
				g.drawImage(icon, left, top, Graphics.TOP | Graphics.HCENTER);
			} else {
				// Example: with height 200 and an icon 40 tall, the icon spans 63 to 103, the text
				// ends at 117 and the bar starts at 120.
				g.drawImage(icon, left, top - icon.getHeight() / 2 - 17, Graphics.TOP | Graphics.HCENTER);
				g.drawString(text, left, top + icon.getHeight() / 2 - 3, Graphics.BOTTOM | Graphics.HCENTER);
				drawSelectionBar(g, left, top + icon.getHeight() / 2);
			}
		}

		Image ret = Image.createImage(width, height);
		g = ret.getGraphics();
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		return ret;
	}

	public final boolean animate() {
		return false;
	}

	//This writes the animation bar
	private final void drawSelectionBar(Graphics g, int left, int top) {
		//A bar of 5 character sized blocks
		int char_count = 5;
		// Example: font height 10 gives a 50-pixel frame centred on left, filled in 10-pixel
		// blocks from its left edge.
		int length = char_count * CrossBoard.font.getHeight();
		g.drawRect(left - length / 2, top, length, CrossBoard.font.getHeight());
		//Write the required number of bars
		length = left - length / 2;
		// One filled block per count, from the frame's left edge, so a count of 5 fills the
		// frame.
		for(int curr = 0; curr < controller.getFilledBlocks(); curr++) {
			g.fillRect(length, top, CrossBoard.font.getHeight(), CrossBoard.font.getHeight());
			length += CrossBoard.font.getHeight();
		}
	}
	private String text = null;
	private Image icon = null;
	private GameCanvas controller = null;
	private int width = 0;
	private int height = 0;
	private Image background = null;
}

/*
 * Off-screen mutable image of a given size plus its Graphics, both made once by the constructor,
 * so callers draw through getGraphics and paint getImage later.
 */
package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBuffer {

	private int height;
	private Graphics m_bufferGraphics;
	private Image m_screenBuf;
	private int width;

	public ImageBuffer(int width, int height) throws CrossBoardException {
		this.width = width;
		this.height = height;
		init();
	}

	public Graphics getGraphics() {
		return m_bufferGraphics;
	}

	public Image getImage() {
		return m_screenBuf;
	}

	private void init() throws CrossBoardException {
		try {
			m_screenBuf = Image.createImage(width, height);
		} catch (Error e) {
			Debug.message(e.toString());
			throw new CrossBoardException(e.toString());
		}
		m_bufferGraphics = m_screenBuf.getGraphics();
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Only the stored value changes; the image keeps the size it was created with.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

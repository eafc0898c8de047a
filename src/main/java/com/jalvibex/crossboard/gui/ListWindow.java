package com.jalvibex.crossboard.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//A scrolling list of text lines with an optional highlighted selection
public class ListWindow extends GridCursor implements Widget {

	public ListWindow() {

	}

	/**
	 * values is parallel to lines: the item at a line's index is the value returned when that line
	 * is selected.
	 */
	public ListWindow(Image background, Vector lines, Vector values, int width, int height) throws Exception {
		buffer = background;
		this.lines = lines;
		items = values;
		this.width = width;
		this.height = height;
		reset();
		GameCanvas.debugLog("Window Inited..." );
	}

	protected final void setHighlight(boolean enable) {
		highlightEnabled = enable;
	}

	//Reset the state of the cursor
	public final void reset() {
		GameCanvas.traceCall(this, "init", true);
		super.reset();
		lineHeight = CrossBoard.font.getHeight();
		topMargin = 2;
		bottomY = height - 2;
		lineSpacing = lineHeight + 2;
		// Lines that fit between the margins after leaving room for the up and down arrows. For
		// example, height 100, font 12 and arrow 8 give (98-2+2-16)/14 = 5.
		visibleRows = (bottomY - topMargin + 2 - (CrossBoard.arrowDown.getHeight() * 2)) / lineSpacing;
		GameCanvas.traceCall(this, "init", false);
	}

	public final Image render() {
		GameCanvas.traceCall(this, "getImage", true);
		Graphics g = buffer.getGraphics();
		g.setFont(CrossBoard.font);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		g.drawRect(0, 0, width - 1, height - 1);
		if (scrollRow > 0) {
			g.drawImage(CrossBoard.arrowUp, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
		}
		if (visibleRows + scrollRow < lines.size()) {
			g.drawImage(CrossBoard.arrowDown, width / 2, bottomY - CrossBoard.arrowDown.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
		}
		// The first line starts below the space reserved for the up arrow.
		int lineY = topMargin + CrossBoard.arrowUp.getHeight() + 2;
		for (int cLine = scrollRow; (cLine < (visibleRows + scrollRow)) && (cLine < (lines.size())); cLine++) {
			// row is the selected line; it is highlighted only when highlighting is enabled.
			if ((row == (cLine)) && (highlightEnabled)) {
				g.setColor(0x000088);
				g.fillRect(0, lineY - 2, width, lineSpacing);
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(0);
			}
			g.drawString((String) lines.elementAt(cLine), 3, lineY, Graphics.TOP | Graphics.LEFT);
			lineY += lineSpacing;
		}
		GameCanvas.traceCall(this, "getImage", false);
		Image ret = Image.createImage(width, height);
		g = ret.getGraphics();
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		return ret;
	}

	public final boolean animate() {
		return false;
	}

	//Get the value of the selected line
	public final String getSelectedItem() {
		// row must be a valid index into items.
		return (String) items.elementAt(row);
	}

	public final void moveRight() {
	}

	public final void moveLeft() {
	}

	/**
	 * No columns are reported, so the list moves in one dimension, by row.
	 */
	public final int getColumnCount() {
		return 0;
	}

	public final int getRowCount() {
		return lines.size();
	}

	public final int getMinRow() {
		return 0;
	}

	public final int getMinColumn() {
		return 0;
	}
	private int topMargin = 0;
	private int bottomY = 0;
	private int lineHeight = 0;
	private int lineSpacing = 0;
	protected Vector lines;
	protected Vector items;
	private boolean highlightEnabled = true;
	protected Image buffer = null;
}

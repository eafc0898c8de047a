package com.jalvibex.crossboard.gui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
* This is a read only text window for viewing stuff like correct answers.
*
*/
public final class TextWindow extends ListWindow {

	/**
	 * Fields are set directly instead of through the ListWindow constructor. items stays null, so
	 * getSelectedItem must not be called on this window.
	 */
	public TextWindow(Image background, String message, int width, int height) throws Exception {
		buffer = background;
		items = null;
		this.width = width;
		this.height = height;
		super.setHighlight(false);
		// Lines are wrapped to the width, so it must be set before this call.
		lines = wrapText(message);
		reset();
		GameCanvas.debugLog("Window Inited..." );
	}
	/**
	* Wrap a block of text into a vector of appropriate sized strings for this widget
	*
	* @param message The block of text to wrap
	* @return A vector of strings wrapped appropriately for this picklist
	*/
	final Vector wrapText(String message) {
		// Splits on newline (0xA) and wraps each piece separately. For example, "ab\n\ncd" gives
		// "ab", "", "cd", and a trailing newline gives a final blank line. A null message throws.
		Vector ret = new Vector();
		while(true) {
			try {
				// With no newline left, indexOf returns -1 and substring throws. That exception is
				// the loop's only exit; the rest is then wrapped as the last line.
				Vector temp = wrapLine(message.substring(0, message.indexOf(0xA)));
				message = message.substring(message.indexOf(0xA) + 1);
				for(int i = 0; i < temp.size(); i++) {
					ret.addElement(temp.elementAt(i));
				}
			} catch (IndexOutOfBoundsException ex) {
				break;
			}
		}
		Vector temp = wrapLine(message);
		for(int i = 0; i < temp.size(); i++) {
			ret.addElement(temp.elementAt(i));
		}
		return ret;
	}

	private final Vector wrapLine(String message) {
		Vector ret = new Vector();
		// An empty line still produces one blank entry, so blank lines keep their vertical space.
		if(message.length() == 0) {
			//Blank line
			ret.addElement("");
			return ret;
		}
		//Final line width
		int max = width - 3 - 3;
		//Rendered width
		int line = 0;
		int current = 0;
		int position = 0;
		String messageLine = "";
		boolean white = false;
		boolean blank = false;
		while (true) {
			blank = false;
			// Width of the current word including the character under test.
			int width = CrossBoard.font.substringWidth(message, position, current + 1);
			if (message.charAt(position + current) == (' ')) {
				//We have hit a word boundary
				messageLine += (message.substring(position, position + current));
				//If this is a space then it's a blank word
				if (current == 0) {
					blank = true;
				}
				//If this is whitespace then we will either quit if about to hit end of line or
				//add it and increment the line width.
				position += current;
				//Whitespace is a character that can be appended
				white = true;
				if(!blank) {
					line += width;
				}
				//Reset the current buffer
				current = 0;
				width = 0;
				// The space is kept only if it still fits on the line.
				if(line + CrossBoard.font.charWidth(' ') <= max && !blank) {
					//We can add the whitespace to the current line
					messageLine += (" ");
				}
				//Increment the position in the buffer
				position++;
			} else {
				//Not whitespace
				white = false;
			}
			//If we hit the end of the display give up
			if ((line + width) > max) {
				//Problem is, we need to wrap the word around a boundary which may be a problem if word too large
				if (!messageLine.equals("")) {
					ret.addElement(messageLine);
					//Clear the message line buffer
					messageLine = "";
				} else {
					//Word is really large - need to split it to fit - easy to separate the word.
					//Print the bit of the word which will fill the display
					ret.addElement(message.substring(position, position + current));
					//Discard any line information
					messageLine = "";
					//Calculate this on the current buffer
					position += current;
					//Advance
					current = 0;
				}
				line = 0;
			}
			if (!white) {
				current++;
			}
			if ((position + current == message.length())) {
				break;
			}
		}
		//If we have some text in the message buffer print it
		//set the message buffer to last bit of sting to be added too
		String word = message.substring(position, position + current);
		// The last word must fit together with a trailing space to share the line; otherwise it
		// goes on a line of its own.
		int wordWidth = CrossBoard.font.stringWidth(word + " ");
		if (word.length() != 0 && wordWidth + line <= max) {
			//Add the last word
			ret.addElement(messageLine + word);
		} else {
			if (!messageLine.equals("")) {
				//If the message buffer contains anything print it
				ret.addElement(messageLine);
			}
			if (word.length() != 0) {
				//Populate the message text to write
				ret.addElement(word);
			}
		}
		return ret;
	}

	/**
	 * Here moving down and up scrolls the text by one line. row and scrollRow move together so the
	 * view moves, not a highlight.
	 */
	public final void moveDown(){
		if(row + 1 < getRowCount()) {
			row++;
			scrollRow++;
		}
	}
	public final void moveUp(){
		if(row > getMinRow()) {
			row--;
			scrollRow--;
		}
	}
}

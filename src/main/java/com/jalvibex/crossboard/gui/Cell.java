package com.jalvibex.crossboard.gui;

import java.util.Enumeration;
import java.util.Vector;

import com.jalvibex.crossboard.engine.Clue;

/**
* A single cell of the crossword grid
*
*/
public final class Cell {

	public Cell(byte type, byte letter, int number) {
		this.type = type;
		this.letter = letter;
		this.number = number;
	}

	//Get type constant,black,clue,answer for this cell
	public final byte getType() {
		return type;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	//Get the number this cell should have at its top left corner
	public final int getNumber() {
		return number;
	}

	public final void setNumber(int number) {
		this.number = number;
	}

	//Get the character of this cell
	public final byte getLetter() {
		return letter;
	}

	public final void setLetter(byte letter) {
		this.letter = letter;
	}

	//Mark this cell as the first cell of a clue
	public final void markClueStart() {
		clueStart = true;
	}

	//Return if a clue starts at this cell
	public final boolean isClueStart() {
		return clueStart;
	}
	//The internal type for this cell
	private byte type;
	//The character of this cell
	private byte letter;
	//The internal number of this cell
	private int number;
	//Does a clue start at this cell
	private boolean clueStart = false;

	//Get any clues that are linked to this cell
	public final Enumeration getClues() {
		// With no clue this returns null, not an empty enumeration, so callers must check for
		// null.
		if(firstClue == null) {
			return null;
		}
		Vector ret = new Vector();
		ret.addElement(firstClue);
		if(secondClue != null) {
			ret.addElement(secondClue);
		}
		return ret.elements();
	}

	//Associate this clue with this cell
	public final void addClue(Clue clue) {
		if(firstClue == null) {
			firstClue = clue;
		} else {
			secondClue = clue;
		}
	}

	//The clues that relate to this cell
	private Clue firstClue = null;
	private Clue secondClue = null;
}

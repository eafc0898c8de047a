package com.jalvibex.crossboard.gui;

import java.util.Enumeration;
import java.util.Vector;

import com.jalvibex.crossboard.engine.Clue;

/**
* A single cell of the crossword grid
*
*/
public final class Cell {

	/**
	 * The letter argument goes to the field that getType reads, and the type argument to the field
	 * that getLetter reads.
	 */
	public Cell(byte lt, byte tp, int number) {
		letter = lt;
		type = tp;
		this.number = number;
	}

	//Get type constant,black,clue,answer for this cell
	public final byte getType() {
		return letter;
	}

	public final void setType(byte type) {
		letter = type;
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
		return type;
	}

	public final void setLetter(byte letter) {
		type = letter;
	}

	//Mark this cell as having already been checked
	public final void markChecked() {
		checked = true;
	}

	//Return if this cell is marked correct or not
	public final boolean isChecked() {
		return checked;
	}
	//The internal type for this cell
	private byte letter;
	//The character of this cell
	private byte type;
	//The internal number of this cell
	private int number;
	//Is this cell correct
	private boolean checked = false;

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

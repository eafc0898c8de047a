/*
 * Checked exception with only a message; constructing CrossBoardBoard can throw it.
 */
package com.jalvibex.crossboard.gui;

public class CrossBoardException extends Exception {

	public CrossBoardException(String reason) {
		super(reason);
	}
}

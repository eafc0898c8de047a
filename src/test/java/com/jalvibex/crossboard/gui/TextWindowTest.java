/*
 * Checks how TextWindow.wrapText splits text into lines for a window 120 pixels wide, and how
 * ListWindow.reset returns a scrolled list to its top. The window is built once, after the
 * headless host is started, so that images and fonts are available.
 */
package com.jalvibex.crossboard.gui;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * XWords' TextWindow.wrapText, which lays out every alert, the help and the sponsor, and the
 * ListWindow cursor that the menu reuses.
 */
public class TextWindowTest {
	private static TextWindow window;

	@BeforeClass
	public static void host() throws Exception {
		Headless.main(new String[0]);
		window = new TextWindow(Image.createImage(120, 100), "", 120, 100);
	}

	@Test
	public void wrapTextKeepsNewlinesAndBlankLines() {
		// Each newline ends a line, so both the empty line between ab and cd and the one after the
		// final newline appear.
		Vector lines = window.wrapText("ab\n\ncd\n");
		assertEquals(4, lines.size());
		assertEquals("ab", lines.elementAt(0));
		assertEquals("", lines.elementAt(1));
		assertEquals("cd", lines.elementAt(2));
		assertEquals("", lines.elementAt(3));
	}

	@Test
	public void wrapTextBreaksBetweenWordsWithinTheWidthAndSplitsALongWord() throws Exception {
		String text = "There has been a problem with your registration. Check the code and try again.";
		Vector lines = window.wrapText(text);
		assertTrue(lines.size() > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			// Each line must fit the width less 6 pixels, 114 here, and joining the trimmed lines
			// with single spaces must give the text back, so breaks fall only at spaces and no
			// word is lost.
			assertTrue(line, CrossBoard.font.stringWidth(line.trim()) <= 120 - 6);
			joined.append(line.trim()).append(' ');
		}
		assertEquals(text, joined.toString().trim());

		// A word wider than a line is cut across lines with nothing added, so joining the pieces
		// gives it back.
		Vector split = window.wrapText("Supercalifragilisticexpialidocious");
		assertTrue(split.size() > 1);
		String word = "";
		for (int i = 0; i < split.size(); i++) {
			word += split.elementAt(i);
		}
		assertEquals("Supercalifragilisticexpialidocious", word);

		String last = "Congratulations!";
		// The window is exactly the word's width plus 6, so the word fits on one line only if no
		// trailing space is measured with it.
		Vector exact = new TextWindow(Image.createImage(120, 100), "", CrossBoard.font.stringWidth(last) + 6, 100).wrapText(last);
		assertEquals("a last word that fits only without a trailing space", 1, exact.size());
		assertEquals(last, exact.elementAt(0));
	}

	@Test
	public void aListScrolledDownIsBackAtItsTopAfterAReset() throws Exception {
		Vector lines = new Vector();
		for (int i = 0; i < 20; i++) {
			lines.addElement("Line " + i);
		}
		ListWindow list = new ListWindow(Image.createImage(120, 100), lines, lines, 120, 100);
		for (int i = 0; i < 15; i++) {
			list.moveDown();
		}
		// Fifteen moves down through twenty lines scroll the list; reset must put both the row and
		// the scroll row back to 0.
		assertTrue(list.scrollRow > 0);
		list.reset();
		assertEquals(0, list.row);
		assertEquals(0, list.scrollRow);
	}
}

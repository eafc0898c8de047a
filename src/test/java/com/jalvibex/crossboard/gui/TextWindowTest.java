package com.jalvibex.crossboard.gui;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * XWords' TextWindow.wrapText, which lays out every alert, the help and the sponsor.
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
		Vector lines = window.wrapText("ab\n\ncd\n");
		assertEquals(4, lines.size());
		assertEquals("ab", lines.elementAt(0));
		assertEquals("", lines.elementAt(1));
		assertEquals("cd", lines.elementAt(2));
		assertEquals("", lines.elementAt(3));
	}

	@Test
	public void wrapTextBreaksBetweenWordsWithinTheWidthAndSplitsALongWord() {
		String text = "There has been a problem with your registration. Check the code and try again.";
		Vector lines = window.wrapText(text);
		assertTrue(lines.size() > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			assertTrue(line, CrossBoard.font.stringWidth(line.trim()) <= 120 - 6);
			joined.append(line.trim()).append(' ');
		}
		assertEquals(text, joined.toString().trim());

		Vector split = window.wrapText("Supercalifragilisticexpialidocious");
		assertTrue(split.size() > 1);
		String word = "";
		for (int i = 0; i < split.size(); i++) {
			word += split.elementAt(i);
		}
		assertEquals("Supercalifragilisticexpialidocious", word);
	}
}

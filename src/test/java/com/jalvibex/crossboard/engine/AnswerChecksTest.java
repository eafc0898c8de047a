/*
 * Checks the two answer checkers on a 5 by 5 board: CrossBoardModel compares Question answers with
 * Tile user values, and CrosswordBoard compares Clue answers with Cell letters. Each result then
 * goes through its filter, AlgorithmMachine or CorrectClueFilter, which keeps the correct entries
 * in list order. Both boards are built from an across "star" at 0 and a down "rats" at 3, which
 * share tile 3, plus answers that run off the board.
 */
package com.jalvibex.crossboard.engine;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import com.jalvibex.crossboard.gui.Cell;
import com.jalvibex.crossboard.gui.Tile;

/**
 * The answer checks: CrossBoardModel with AlgorithmMachine, CrosswordBoard with CorrectClueFilter.
 */
public class AnswerChecksTest {

	private static Question question(String direction, int index, String answer) {
		Question q = new Question();
		q.setDirection(direction);
		q.setIndex(index);
		q.setText(answer + " clue");
		q.setAnswer(answer);
		return q;
	}

	private static Clue clue(char direction, int index, String answer) {
		Clue c = new Clue();
		// Clue takes its direction as a byte, so the char is cast.
		c.setDirection((byte) direction);
		c.setIndex(index);
		c.setText(answer + " clue");
		c.setAnswer(answer);
		return c;
	}

	@Test
	public void crossBoardModelChecksAcrossAndDownIgnoringCase() {
		CrossBoardModel model = new CrossBoardModel();
		model.setBoardWidth(5);
		model.setBoardHeight(5);
		Vector questions = new Vector();
		Question across = question("h", 0, "star");
		Question down = question("v", 3, "rats");
		Question offBoard = question("v", 18, "sun");
		questions.addElement(across);
		questions.addElement(down);
		questions.addElement(offBoard);
		model.createBoards(questions);
		model.setQuestions(questions);
		Tile[] tiles = model.getTileArray();
		// Across "star" from 0 fills tiles 0 to 3 and down "rats" from 3 fills 3, 8, 13 and 18, so
		// tile 3 holds the shared r and tile 13 the t; tile 4 is in no answer and stays the black
		// " ".
		assertEquals("r", tiles[3].getLetter());
		assertEquals("t", tiles[13].getLetter());
		assertEquals(" ", tiles[4].getLetter());

		// Tiles 0 to 3 get S, T, a and R from the bytes; the mixed case checks that letters are
		// compared without case.
		model.setBoardUserValues("STaR".getBytes());
		tiles[8].setUserValue("A");
		tiles[18].setUserValue("s");
		assertTrue(model.checkHorizQ(across));
		// Tile 13 has no letter yet, so the down answer fails until it is set.
		assertFalse(model.checkVertQ(down));
		tiles[13].setUserValue("t");
		assertTrue(model.checkVertQ(down));
		tiles[23].setUserValue("u");
		// "sun" down from 18 needs tiles 18, 23 and 28; the first two match, but 28 is past the 25
		// tiles, so the check must give false rather than throw.
		assertFalse("an answer running off the board is wrong", model.checkVertQ(offBoard));

		Vector correct = new AlgorithmMachine().checkBoard(questions, model);
		// Only across and down are correct, and down comes back second, in the order of the input
		// vector.
		assertEquals(2, correct.size());
		assertSame(down, correct.elementAt(1));

		// Tile 3 starts the down answer, while tile 1 lies inside across but starts nothing.
		assertTrue(model.checkStartSquare(tiles[3]));
		assertFalse(model.checkStartSquare(tiles[1]));
		Enumeration starting = model.getQuestionForTile(tiles[3]);
		// Only down starts on tile 3, so the enumeration holds it alone.
		assertSame(down, starting.nextElement());
		assertFalse(starting.hasMoreElements());
	}

	@Test
	public void crosswordBoardChecksAcrossAndDownIgnoringCase() {
		CrosswordBoard board = new CrosswordBoard();
		board.setWidth(5);
		board.setHeight(5);
		Vector clues = new Vector();
		Clue across = clue('h', 0, "star");
		Clue down = clue('v', 3, "rats");
		Clue offBoard = clue('h', 23, "sun");
		Clue before = clue('h', -2, "sun");
		clues.addElement(across);
		clues.addElement(down);
		clues.addElement(offBoard);
		clues.addElement(before);
		board.createBoards(clues);
		board.setClues(clues);
		Cell[] cells = board.getCells();
		// A cell's type holds the answer letter and its letter holds the player's, blank at first.
		assertEquals('t', cells[13].getType());
		assertEquals(' ', cells[13].getLetter());

		board.applyUserValues("sTAR".getBytes());
		cells[8].setLetter((byte) 'A');
		cells[13].setLetter((byte) 't');
		cells[18].setLetter((byte) 'S');
		// Cells 23 and 24 match the first two letters of the across "sun" from 23, whose third
		// letter would fall on tile 25, past the board; the one from -2 starts before the board.
		// Both must come back wrong.
		cells[23].setLetter((byte) 's');
		cells[24].setLetter((byte) 'u');
		assertTrue(board.checkHorizontalClue(across));
		assertTrue(board.checkVerticalClue(down));
		assertFalse(board.checkHorizontalClue(offBoard));
		assertFalse(board.checkHorizontalClue(before));
		// Cell 3 is shared, so one wrong letter there makes both across and down wrong, and the
		// filter keeps none until it is put back.
		cells[3].setLetter((byte) 'x');
		assertFalse(board.checkHorizontalClue(across));

		Vector correct = new CorrectClueFilter().filterCorrectClues(clues, board);
		assertEquals(0, correct.size());
		cells[3].setLetter((byte) 'r');
		assertEquals(2, new CorrectClueFilter().filterCorrectClues(clues, board).size());
	}
}

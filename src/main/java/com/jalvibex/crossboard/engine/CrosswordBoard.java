/*
 * Models the grid as a flat row-major array of width*height cells, where moving one column is +1
 * and moving one row is +width. The width and height must be set before createBoards lays the clue
 * answers into the cells. After that, applyUserValues copies the player's letters in, and the
 * check methods compare those letters with each clue's answer. Until createBoards runs, cells is
 * null, so applyUserValues does nothing and both checks return false.
 */
package com.jalvibex.crossboard.engine;

import com.jalvibex.crossboard.gui.Cell;
import com.jalvibex.crossboard.gui.GameCanvas;

import java.util.Vector;

public final class CrosswordBoard {
    private int width = -1;
    private int height = -1;
    private Cell[] cells = null;
    private Vector clues = null;
    private String sponsor;

    public final void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public final String getSponsor() {
        return sponsor;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final Vector getClues() {
        return clues;
    }

    public final void setClues(Vector clues) {
        this.clues = clues;
    }

    public final Cell[] getCells() {
        return cells;
    }

    public final void createBoards(Vector clues) {
        GameCanvas.traceCall(this, "createBoards", true);
        // Replaces any earlier grid, so every cell from a previous call is discarded along with
        // its letter.
        cells = new Cell[width * height];

        for (int i = 0; i < width * height; i++) {
            // Each cell gets 32, the ASCII space, for both byte arguments, and its own flat index.
            cells[i] = new Cell((byte) 32, (byte) 32, i);
        }
        for (int i = 0; i < clues.size(); i++) {
            Clue thisClue = (Clue) clues.elementAt(i);

            // Clues are written in vector order, so where two answers cross, the later clue sets
            // the shared cell's type.
            if (thisClue.getDirection() == 'h')
                cells = writeHorizontalClue(cells, thisClue);
            else {
                cells = writeVerticalClue(cells, thisClue);
            }
        }
        GameCanvas.traceCall(this, "createBoards", false);
    }


    public final void applyUserValues(byte[] values) {
        GameCanvas.traceCall(this, "setBoardUserValues", true);
        if (cells == null)
            return;

        // Copies min(values.length, cells.length) letters by position; for example, 30 values on a
        // 25-cell board set cells 0 to 24 and ignore the rest.
        for (int i = 0; i < values.length && i + 1 <= cells.length; i++) {
            cells[i].setLetter(values[i]);
        }
        GameCanvas.traceCall(this, "setBoardUserValues", false);
    }


    private final Cell[] writeHorizontalClue(Cell[] cells, Clue writeThisClue) {
        GameCanvas.traceCall(this, "writeHorizQ", true);
        int boardSize = width * height;
        boolean first = true;

        // Walks from the start index one cell at a time for the answer's length and stops early at
        // the end of the board; a negative start writes nothing.
        for (int i = writeThisClue.getIndex(); i >= 0 && i < writeThisClue.getIndex() + writeThisClue.getAnswer().length() && i < boardSize; i++) {
            cells[i].setType((byte) writeThisClue.getAnswer().charAt(i - writeThisClue.getIndex()));
            // Only the first cell of the answer is marked as a clue start and gets the clue and
            // its number.
            if (first) {
                cells[i].markClueStart();
                cells[i].addClue(writeThisClue);
                cells[i].setNumber(writeThisClue.number);
                first = false;
            }
        }
        GameCanvas.traceCall(this, "writeHorizQ", false);
        return cells;
    }

    private final Cell[] writeVerticalClue(Cell[] cells, Clue writeThisClue) {
        GameCanvas.traceCall(this, "writeVertQ", true);
        int boardSize = width * height;
        boolean first = true;

        // Steps down a column by width; with width 5, a 3-letter answer at index 2 fills cells 2,
        // 7 and 12, and (i - 2) / 5 gives letter offsets 0, 1 and 2.
        for (int i = writeThisClue.getIndex(); i >= 0 && i < writeThisClue.getIndex() + writeThisClue.getAnswer().length() * width && i < boardSize; i += width) {
            cells[i].setType((byte) writeThisClue.getAnswer().charAt((i - writeThisClue.getIndex()) / width));
            if (first) {
                cells[i].markClueStart();
                cells[i].addClue(writeThisClue);
                cells[i].setNumber(writeThisClue.number);
                first = false;
            }
        }
        GameCanvas.traceCall(this, "writeVertQ", false);
        return cells;
    }


    public final boolean checkHorizontalClue(Clue clueToCheck) {
        GameCanvas.traceCall(this, "checkHorizQ", true);
        int boardSize = width * height;
        boolean isCorrect = true;

        try {
            // Any answer cell outside the board counts as wrong rather than being skipped.
            for (int i = clueToCheck.getIndex(); i < clueToCheck.getIndex() + clueToCheck.getAnswer().length(); i++) {
                if (i < 0 || i >= boardSize) {
                    isCorrect = false;
                    break;
                }
                // Compares case-insensitively, so a typed 'a' matches an answer letter 'A'.
                if (Character.toUpperCase((char) cells[i].getLetter()) != Character.toUpperCase(clueToCheck.getAnswer().charAt(i - clueToCheck.getIndex()))) {
                    isCorrect = false;
                    break;
                }
            }
        } catch (NullPointerException npe) {
            //There was a null pointer probably because cells doesn't exist yet.
            GameCanvas.logException(npe);
            // A null cells array or a null answer lands here, and the clue is reported as not
            // correct.
            return false;
        }
        GameCanvas.traceCall(this, "checkHorizQ", false);
        return isCorrect;
    }

    public final boolean checkVerticalClue(Clue clueToCheck) {
        GameCanvas.traceCall(this, "checkVertQ", true);
        int boardSize = width * height;
        boolean isCorrect = true;

        try {
            // Uses the same column walk as writeVerticalClue, so answer letter k is checked at
            // index + k * width.
            for (int i = clueToCheck.getIndex(); i < clueToCheck.getIndex() + clueToCheck.getAnswer().length() * width; i += width) {
                if (i < 0 || i >= boardSize) {
                    isCorrect = false;
                    break;
                }
                if (Character.toUpperCase((char) cells[i].getLetter()) != Character.toUpperCase(clueToCheck.getAnswer().charAt((i - clueToCheck.getIndex()) / width))) {
                    isCorrect = false;
                    break;
                }
            }
        } catch (NullPointerException npe) {
            //There was a null pointer probably because cells doesn't exist yet.
            GameCanvas.logException(npe);
            return false;
        }
        GameCanvas.traceCall(this, "checkVertQ", false);
        return isCorrect;
    }


}

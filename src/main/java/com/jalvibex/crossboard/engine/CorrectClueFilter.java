/*
 * Picks out the clues whose answers the player has fully and correctly entered, checking each clue
 * against the given board and keeping the matching ones, in their original order, in a new Vector.
 */
package com.jalvibex.crossboard.engine;

import com.jalvibex.crossboard.gui.GameCanvas;

import java.util.Vector;

public final class CorrectClueFilter {
    public final Vector filterCorrectClues(Vector possibleClues, CrosswordBoard comparingBoard) {
        Vector correctClues = new Vector();

        for (int i = 0; i < possibleClues.size(); i++) {
            Clue currentClue = (Clue) possibleClues.elementAt(i);
            boolean isCorrect = false;

            // Any direction other than 'h' is checked as a vertical clue.
            if (currentClue.getDirection() == 'h')
                isCorrect = comparingBoard.checkHorizontalClue(currentClue);
            else
                isCorrect = comparingBoard.checkVerticalClue(currentClue);
            if (isCorrect) {
                GameCanvas.debugLog("Found a correct clue : " + currentClue);
                correctClues.addElement(currentClue);
            }
        }
        return correctClues;
    }
}

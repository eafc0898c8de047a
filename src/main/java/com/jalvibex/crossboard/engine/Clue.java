/*
 * Holds one crossword clue as parsed from the server or read back from storage: its direction
 * byte, its flat cell index, question text, answer and the public clue number, with a readable
 * form for debug logs.
 */
package com.jalvibex.crossboard.engine;

public final class Clue {
    /**
     * Only 'h' is treated as horizontal by the board and the filter; any other value is handled as
     * a vertical clue.
     */
    private byte direction = 0;
    private int index = -1;
    private String text = null;
    private String answer = null;
    public short number;

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(String answer) {
        this.answer = answer;
    }

    public final byte getDirection() {
        return direction;
    }

    public final void setDirection(byte direction) {
        this.direction = direction;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String toString() {
        return "direction: " + direction + " index: " + index + " text: " + text + " number: " + number + " answer: " + answer;
    }
}

/*
 * Widget that draws a twelve-cell code entry box from the canvas answer buffer and moves an index
 * cursor over it; moving left also replaces the character it lands on with an underscore. init
 * must run first, since render uses the backdrop, sizes and font height it sets. render paints
 * onto the backdrop and returns a fresh copy of it; up, down and animate do nothing.
 */
package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TypeCodeField implements Widget {
    private GameCanvas screen = null;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private int cellWidth = 6;
    private int cellGap = 2;
    private int boxHeight = 0;
    private int fontHeight = 0;
    /**
     * Ranges from 0 to the buffer length: moveRight can reach the length itself, one past the last
     * character.
     */
    public int cursor = 0;
    private Image backdrop = null;

    public final void init(GameCanvas b, Image backdrop, int w, int h) throws Exception {
        GameCanvas.traceCall(this, "init", true);
        this.screen = b;
        this.backdrop = backdrop;
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;

        fontHeight = CrossBoard.font.getHeight();
        boxHeight = fontHeight;
        GameCanvas.traceCall(this, "init", false);
    }

    public final Image render() {
        GameCanvas.traceCall(this, "getImage", true);
        Graphics graphics;
        (graphics = backdrop.getGraphics()).setFont(CrossBoard.font);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0);
        graphics.drawRect(0, 0, width - 1, height - 1);
        // Anchor 17 is TOP | HCENTER; the label sits one box height plus 2 pixels above the cell
        // row.
        graphics.drawString("Type Code:", centerX, centerY - boxHeight / 2 - boxHeight - 2, 17);
        // Starts six cell pitches left of centre so the twelve cells straddle it: with pitch 8 the
        // row spans centerX - 48 to centerX + 46.
        int cellPosition = centerX - (cellWidth + cellGap) * 6;
        // Despite its name this is the top y of the cells, placing the row vertically centred on
        // centerY.
        int runningWidth = centerY - boxHeight / 2;
        int cellXOffset = 0;
        for (int charIndex = 0; charIndex < 12; charIndex++) {
            String cellValue;
            // The buffer must hold at least twelve characters; a shorter one makes charAt throw.
            cellValue = new StringBuffer().append("").append(screen.getAnswerBuffer().charAt(charIndex)).toString();
            graphics.setColor(15658734);
            graphics.fillRect(cellPosition + cellXOffset, runningWidth, cellWidth, boxHeight);
            graphics.setColor(0);
            graphics.drawString(cellValue, cellPosition + cellXOffset, runningWidth, 20);
            cellXOffset += cellWidth + cellGap;
        }

        Image image;
        (graphics = (image = Image.createImage(width, height)).getGraphics()).drawImage(backdrop, 0, 0, 20);
        return image;
    }

    public final boolean animate() {
        return false;
    }

    public final void moveUp() {}

    public final void moveLeft() {
        if (cursor > 0) {
            cursor--;
            // Replace the character at the new cursor position with an underscore
            String strText = screen.getAnswerBuffer();
            // For "ABCD" with cursor 2, cursor becomes 1 and the buffer becomes "A" + "_" + "CD" =
            // "A_CD".
            strText = new StringBuffer().append(strText.substring(0, cursor)).append("_").toString();
            // When the cursor is on the last index there is no suffix to append.
            if (cursor + 1 < screen.getAnswerBuffer().length()) {
                strText = new StringBuffer().append(strText).append(screen.getAnswerBuffer().substring(cursor + 1, screen.getAnswerBuffer().length())).toString();
            }
            screen.setAnswerBuffer(strText);
        }
    }

    public final void moveRight() {
        if (cursor < screen.getAnswerBuffer().length()) {
            cursor++;
        }
    }

    public final void moveDown() {}
}

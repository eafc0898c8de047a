/*
 * Abstract cursor over a grid with a scrolling window; subclasses supply the lowest row and column
 * and the row and column counts. Each move steps the cursor by one cell and shifts the matching
 * scroll offset by one when the cursor leaves the window of visibleRows by visibleColumns, so the
 * window keeps following the cursor only while it already contained it.
 */
package com.jalvibex.crossboard.gui;

abstract public class GridCursor implements Widget {
    abstract public int getMinRow();

    abstract public int getMinColumn();

    protected int width;
    protected int height;
    protected int row = 0;
    protected int column = 0;
    protected int visibleColumns;
    protected int scrollColumn;
    protected int scrollRow;
    protected int visibleRows;

    abstract public int getColumnCount();

    abstract public int getRowCount();

    /**
     * Moves right one column and scrolls by one when it leaves the visible window, keeping
     * scrollColumn <= column < scrollColumn + visibleColumns.
     */
    public void moveRight() {
        if (column + 1 < getColumnCount()) {
            column++;
            if (column >= scrollColumn + visibleColumns) scrollColumn++;
        }
    }

    /**
     * Stops at getRowCount() - 1 and advances scrollRow once the row passes the last visible one:
     * with scrollRow 0 and visibleRows 5, moving from row 4 to row 5 sets scrollRow to 1.
     */
    public void moveDown() {
        if (row + 1 < getRowCount()) {
            row++;
            if (row >= scrollRow + visibleRows) scrollRow++;
        }
    }

    public void moveUp() {
        // The lower limit comes from getMinRow, not zero, so a subclass can keep the cursor off
        // leading rows.
        if (row > getMinRow()) {
            row--;
            if (row < scrollRow) scrollRow--;
        }
    }

    public void moveLeft() {
        if (column > getMinColumn()) {
            column--;
            if (column < scrollColumn) scrollColumn--;
        }
    }

    /**
     * Only the cursor and scroll offsets return to zero; width, height and the visible counts are
     * kept.
     */
    protected void reset() {
        row = 0;
        column = 0;
        scrollRow = 0;
        scrollColumn = 0;
    }
}

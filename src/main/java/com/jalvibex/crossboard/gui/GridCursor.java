package com.jalvibex.crossboard.gui;

abstract public class GridCursor implements Widget {
    abstract public int getMinColumn();

    abstract public int getMinRow();

    protected int cellWidth;
    protected int cellHeight;
    protected int column = 0;
    protected int row = 0;
    protected int visibleRows;
    protected int scrollRow;
    protected int scrollColumn;
    protected int visibleColumns;

    abstract public int getRowCount();

    abstract public int getColumnCount();

    /**
     * Moves down one row and scrolls by one when it leaves the visible window, keeping scrollRow
     * <= row < scrollRow + visibleRows.
     */
    public void onShow() {
        if (row + 1 < getRowCount()) {
            row++;
            if (row >= scrollRow + visibleRows) scrollRow++;
        }
    }

    public void onHide() {
        if (column + 1 < getColumnCount()) {
            column++;
            if (column >= scrollColumn + visibleColumns) scrollColumn++;
        }
    }

    /**
     * Left and up stop at the minimums rather than 0, though reset returns to 0.
     */
    public void onFocus() {
        if (column > getMinColumn()) {
            column--;
            if (column < scrollColumn) scrollColumn--;
        }
    }

    public void onBlur() {
        if (row > getMinRow()) {
            row--;
            if (row < scrollRow) scrollRow--;
        }
    }

    protected void reset() {
        column = 0;
        row = 0;
        scrollColumn = 0;
        scrollRow = 0;
    }
}

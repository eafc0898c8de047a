package com.jalvibex.crossboard.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jalvibex.crossboard.engine.CrosswordBoard;

public final class BoardView extends GridCursor implements Widget {

	/**
	 * Rejects a null puzzle, width below 1 or negative height.
	 */
	public BoardView(CrosswordBoard puzzle, Image background, int width, int height) throws Exception{
		if(puzzle != null && width >= 1 && height >= 0) {
			this.background = background;
			this.puzzle = puzzle;
			this.width = width;
			this.height = height;
			reset();
			GameCanvas.debugLog("Board Inited..." );
		} else {
			throw new Exception("Tried to create CrossBoardModel with duff parameters");
		}
	}

	public final CrosswordBoard getPuzzle() {
		return puzzle;
	}
	//Reset the state of the cursor
	protected final void reset() {
		//Cells are 17 pixels square
		visibleColumns = (width - 1) / 17;
		visibleRows = (height - 1) / 17;
		letterOffsetX = 8;
		// Centres the font in a 16 px cell, plus 2. For example, font height 12 gives 4.
		// letterOffsetX 8 is the cell's horizontal centre.
		letterOffsetY = ((16 - CrossBoard.font.getHeight()) / 2) + 2;
		blinkState = 0;
	}

	//The total number of columns in this
	//puzzle
	public final int getColumnCount() {
		return puzzle.getWidth();
	}
	//The total number of rows in this
	//puzzle
	public final int getRowCount() {
		return puzzle.getHeight();
	}

	public final int getMinRow() {
		return 0;
	}

	public final int getMinColumn() {
		return 0;
	}

	public final int selectedIndex() {
		// Row-major index. For example, width 15, row 2 and column 3 give 33.
		return row * puzzle.getWidth() + column;
	}

	public final Cell getSelectedCell() {
		Cell ret = null;
		if(puzzle != null && puzzle.getCells() != null) {
			ret = puzzle.getCells()[selectedIndex()];
		}
		return ret;
	}

	//Return the image for the selected row/column
	public final Image render() {
		GameCanvas.traceCall(this,"getImageBoard",true);
		Graphics cache = background.getGraphics();
		//The pixel size of the board
		int boardWidth = (visibleColumns * 17) - 1;
		//The origin of the x index
		int originX = (width - boardWidth) / 2;
		//The pixel size of the board
		int boardHeight = (visibleRows * 17) - 1;
		//The origin of the y index
		int originY = (height - boardHeight) / 2;
		//Fill the border around the board
		cache.setColor(0xE4E4F9);
		cache.fillRect(0, 0, width, originY - 2);
		cache.fillRect(0, 0, originX - 2, height);
		cache.fillRect((width - originX + 2), 0, originX - 2, height);
		cache.fillRect(0, (height - originY + 2), width, originY - 2);
		cache.setColor(0xFFFFFF);
		//Fill the board area white
		cache.fillRect(originX - 2, originY - 2, width - (originX - 2) * 2, height - (originY - 2) * 2);
		Cell selectedCell = getSelectedCell();
		cache.setFont(CrossBoard.font);
		int bltY = originY;
		int bltX = originX;
		Cell cell = null;
		// Draws only the visible window, offset by the scroll position, and stops at the puzzle
		// edge.
		for(int y = 0; y < visibleRows && (y + scrollRow) < puzzle.getHeight(); y++) {
			for(int x = 0; x < visibleColumns && (x + scrollColumn) < puzzle.getWidth(); x++) {
				cell = puzzle.getCells()[(y + scrollRow) * puzzle.getWidth() + (x + scrollColumn)];
				//If this is a text or number cell
				boolean black = cell.getType() == ' ';
				boolean blockCursor = (cell == selectedCell);
				boolean clueStart = cell.isClueStart();
				if (black) {
					// A black block where a clue starts never shows the cursor.
					if (clueStart) {
						cache.drawImage(CrossBoard.nonSelectionBlack, bltX, bltY, Graphics.TOP | Graphics.LEFT);
					} else if (blockCursor) {
						// blinkState alternates 0 and 1, so the cursor flashes between the two
						// images.
						if (blinkState == 0) {
							//block is selected
							cache.drawImage(CrossBoard.selectionBlack, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						} else if (blinkState == 1) {
							cache.drawImage(CrossBoard.selectionBlackN, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						}
					} else {//Non selected block is black
						cache.drawImage(CrossBoard.nonSelectionBlack, bltX, bltY, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					//If there is a currently selected clue
					if (blockCursor && clueStart) { //This is the selected cell and a clue starts here
						if (blinkState == 0) {
							cache.drawImage(CrossBoard.selectionMark, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						} else if (blinkState == 1) {
							cache.drawImage(CrossBoard.selectionMarkN, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						}
					} else if (blockCursor && !clueStart) { //This is the selected cell and no clue starts here
						if (blinkState == 0) {
							cache.drawImage(CrossBoard.selection, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						} else if (blinkState == 1) {
							cache.drawImage(CrossBoard.selectionN, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						}
					} else if (!blockCursor && clueStart) { //Not selected but a clue starts here
						// A clue's first cell shows the filled image when it has a letter and the
						// question mark when it is empty.
						if (cell.getLetter() != ' ') {
							cache.drawImage(CrossBoard.filledStart, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						} else {
							cache.drawImage(CrossBoard.questionMark, bltX, bltY, Graphics.TOP | Graphics.LEFT);
						}
					} else if (!blockCursor && !clueStart) {
						cache.drawImage(CrossBoard.nonSelectionWhite, bltX, bltY, Graphics.TOP | Graphics.LEFT);
					}
					//Now draw the characters over this
					cache.setColor(0x000000);
					byte[] letter = new byte[1];
					if (cell.getLetter() != ' ') {
						letter[0] = cell.getLetter();
						// The byte becomes a one-character String, drawn in upper case.
						cache.drawString((new String(letter)).toUpperCase(), bltX + letterOffsetX, bltY + letterOffsetY, Graphics.TOP | Graphics.HCENTER);
					} else { //Render the cell number in grey for an empty first cell of a clue
						// An empty cell shows its number only where a clue starts.
						if (clueStart) {
							cache.setColor(0xBBBBBB);
							cache.drawString("" + cell.getNumber(), bltX + letterOffsetX, bltY + letterOffsetY, Graphics.TOP | Graphics.HCENTER);
						}
					}
				}
				bltX += 17;
			}
			bltY += 17;
			bltX = originX;
		}
		// If there are more rows above
		if (scrollRow > 0) {
			if (blinkState == 0) {
				cache.drawImage(CrossBoard.arrowUp, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			} else if (blinkState == 1) {
				cache.drawImage(CrossBoard.arrowUpN, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (scrollColumn > 0) {
			if (blinkState == 0) {
				cache.drawImage(CrossBoard.arrowLeft, 0, height / 2 - CrossBoard.arrowRight.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			} else if (blinkState == 1) {
				cache.drawImage(CrossBoard.arrowLeftN, 0, height / 2 - CrossBoard.arrowRight.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		// If there are more rows below
		if (visibleRows + scrollRow < puzzle.getHeight()) {
			if (blinkState == 0) {
				cache.drawImage(CrossBoard.arrowDown, width / 2, height - CrossBoard.arrowDown.getHeight(), Graphics.TOP | Graphics.HCENTER);
			} else if (blinkState == 1) {
				cache.drawImage(CrossBoard.arrowDownN, width / 2, height - CrossBoard.arrowDown.getHeight(), Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (visibleColumns + scrollColumn < puzzle.getWidth()) {
			if (blinkState == 0) {
				cache.drawImage(CrossBoard.arrowRight, width - CrossBoard.arrowRight.getWidth(), height / 2 - CrossBoard.arrowRight.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			} else if (blinkState == 1) {
				cache.drawImage(CrossBoard.arrowRightN, width - CrossBoard.arrowRight.getWidth(), height / 2 - CrossBoard.arrowRight.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		GameCanvas.traceCall(this,"getImageBoard",false);
		// The board is copied to a new image so the returned snapshot is separate from the
		// background reused on the next render.
		Image ret = Image.createImage(width, height);
		cache = ret.getGraphics();
		cache.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		return ret;
	}

	public final boolean animate() {
		boolean ret = false;
		long currentTime = System.currentTimeMillis();
		// Toggles blinkState after more than 500 ms. Returns true only on a toggle, so a redraw is
		// requested twice a second.
		if((currentTime-lastBlinkTime) > blinkInterval) {
			blinkState += 1;
			if(blinkState >= 2) {
				blinkState = 0;
			}
			lastBlinkTime = currentTime;
			ret = true;
		}
		return ret;
	}

	private CrosswordBoard puzzle = null;
	private Image background = null;

	//The current state of cursor blinking
	private int blinkState = 0;
	//When the cursor last blinked
	private long lastBlinkTime = 0;
	//Time between blinks in milliseconds
	private long blinkInterval = 500;

	//Where the text should be written
	private int letterOffsetX;
	private int letterOffsetY;
}

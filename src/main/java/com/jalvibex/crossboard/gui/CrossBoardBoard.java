package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.engine.CrossBoardModel;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CrossBoardBoard
{
	/* Declare these here as use in several places */
	private static final int WHITE = 0xFFFFFF;
	private static final int BLACK = 0x000000;
	private static final int GRAY1 = 0xEEEEEE;
	private static final int GRAY2 = 0xDDDDDD;
	private static final int GRAY3 = 0xCCCCCC;
	private static final int RED = 0xFF0000;   
	private static final int BLUE = 0x0000FF;   
	
	
	// Starters
	private int _width = 0;
	private int _height = 0;
	
	private int _columsInView = 0;
	private int _rowsInView = 0;

	private int _boardColumns = 0;
	private int _boardRows = 0;

	private static final int TILE_WIDTH = 16;
	private static final int TILE_HEIGHT = 16;

	/* These are used to offset the text so that we do not paint over the lines */
	private int _xTextOffset = 0;
	private int _yTextOffset = 0;
	
	/* Draw options - Spacers used to create a grid surround */
	private final int _tileSpacerWidth = 0;
	private final int _tileSpacerHeight = 0;
	
	/* Currently selected tile (1-indexed) */
	private int _selectedRow = 1;
	private int _selectedColumn = 1;

	/* Used to draw image */
	private Rectangle _drawableRect = null;

	/* Used to make sure the offscreen ImageBuffer does not have rubbish at the bottom of it */
	private final int _imageBufferPadding = 3;
	private ImageBuffer _imageBuffer = null;

	/* Some defaults */
	private static final int TEXT_HEIGHT = 10;
	private static final int X_FONT_SCALAR = 24;
	private static final int Y_FONT_SCALAR = 53;
	
	private static final Font _font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);

	private static Image QUESTION_MARK_IMAGE = null;
	private static Image SELECTION_IMAGE = null;
	private static Image SELECTION_IMAGE_MARK = null;
	private static Image SELECTION_IMAGE_BLACK = null;

	private CrossBoardModel model = null;

	/**
	 * Constructor for CrossBoardBoard
	 * 
	 * @param model - CrossBoardModel to data from
	 * @param width - Width of the view in pixels
	 * @param height - Height of the view in pixels
	 * @throws CrossBoardException
	 */
	public CrossBoardBoard(CrossBoardModel model,int width,int height) throws CrossBoardException
	{
		// A height of 0 is accepted, but the width must be at least 1.
		if ( (model == null) || (width < 1) || (height < 0 ) )
		{
			throw new CrossBoardException("Tried to create CrossBoardModel with duff parameters");
		}
		else
		{
			try
			{
				// The static images are reloaded on every construction. A failed load is only
				// printed and leaves that image null.
				QUESTION_MARK_IMAGE = Image.createImage("/questionmark.png");
				SELECTION_IMAGE = Image.createImage("/selection.png");
				SELECTION_IMAGE_MARK = Image.createImage("/selection_mark.png");
				SELECTION_IMAGE_BLACK = Image.createImage("/selection_black.png");
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			this.model = model;
			_width = width;
			_height = height;
			// Only whole tiles are counted: 176 px gives 11 columns, and any leftover pixels fall
			// outside _drawableRect.
			_columsInView = _width / TILE_WIDTH;
			_rowsInView = _height / TILE_HEIGHT;
		
			// Both spacers are 0, so this always runs, giving an x offset of 6 and a y offset of 8
			// - 5 = 3.
			if (_tileSpacerWidth == 0 || _tileSpacerHeight == 0)
			{
				_xTextOffset = 6;
				_yTextOffset = (TILE_HEIGHT / 2) - (TEXT_HEIGHT / 2);
			}

			try
			{
				_imageBuffer = new ImageBuffer(_width+_imageBufferPadding,_height+_imageBufferPadding);
			}
			catch (java.lang.Error e)
			{
				// An Error while allocating the buffer, such as OutOfMemoryError, is rethrown as a
				// CrossBoardException.
				Debug.message(e.toString());
				throw new CrossBoardException( e.toString() );
			}
			
			/* Pre-initialize some things */
			init();

			Debug.message("Board Inited...");
		}		
	}

	/**
	 * getModel
	 * 
	 * @return - CrossBoardModel if set
	 */
	public CrossBoardModel getModel()
	{
		return model;
	}

	/**
	 * setModel
	 * 
	 * @param model - Set the model for CrossBoardBoard
	 */
	public void setModel(CrossBoardModel model)
	{
		this.model=model;
	}
	
	private void init()
	{
		_boardColumns = model.getBoardWidth();
		_boardRows = model.getBoardHeight();

		_drawableRect = new Rectangle(0,0,_columsInView*TILE_WIDTH,_rowsInView*TILE_HEIGHT);

		// Init the model tiles
		
		int max = _boardColumns * _boardRows;
		int row = 0; // 0 indexed
		int x=0;

		// Spacers add a "padding" between tiles so that the board lines
		// show like a grid; this has no visual effect on any selection etc
		int x2=0;
		int y2=0;
		int yAdd=0;
		int xAdd=0;
		
		// Tiles are laid out row-major from 0,0 in 16 px steps, and the row advances when a
		// reaches the end of the current row. With 5 columns, tile 7 lands at x 32, y 16. The tile
		// array must hold at least columns*rows entries.
		for (int a=0;a<=max-1;a++)
		{
			if ( a==(_boardColumns*row)+_boardColumns)
			{
				row++;
				x=0;
			}

			xAdd = (x/TILE_WIDTH)*_tileSpacerWidth;
			yAdd = row*_tileSpacerHeight;
			x2 = x+xAdd;
			y2 = (TILE_HEIGHT*row)+yAdd;
			model.getTileArray()[a].setX(x2);
			model.getTileArray()[a].setY(y2);
			x+=TILE_WIDTH;
		}
	}

	/**
	 * moveRight
	 */
	public void moveRight()
	{
		// The selection stays within 1 to the board size, and moves past an edge are ignored.
		if (_selectedColumn < _boardColumns)
		{
			_selectedColumn++;
		}
	}
	
	/**
	 * moveDown
	 */
	public void moveDown()
	{
		if (_selectedRow < _boardRows)
		{
			_selectedRow++;
		}
	}

	/**
	 * moveUp
	 */
	public void moveUp()
	{
		if (_selectedRow > 1)
		{
			_selectedRow--;
		}
	}
	
	/**
	 * moveLeft
	 */
	public void moveLeft()
	{
		if (_selectedColumn > 1)
		{
			_selectedColumn--;
		}
	}

	/**
	 * isPointInView
	 * 
	 * @param p - Point to check
	 * @return
	 * <li> true  - Point is in the view port
	 * <li> false - Point is not in view port
	 */
	public boolean isPointInView(Point p)
	{
		if (!_drawableRect.inside(p))
		{
			return false;
		}
		return true;
	}

	/**
	 * This is a 1-based row-major index: 5 columns, row 2, column 3 gives 5*1+3 = 8.
	 * getCurrentTile subtracts 1 to index the array.
	 */
	public int getCurrentIndex()
	{
		return (_boardColumns*(_selectedRow-1)) + _selectedColumn;
	}

	public Tile getCurrentTile()
	{
		if (model == null)
		{
			return null;
		}
		else if (model.getTileArray() == null)
		{
			return null;
		}
		else
		{
			return model.getTileArray()[getCurrentIndex()-1];
		}
	}

	/**
	 * This is the scroll offset in pixels. There is no offset until the selection passes row
	 * _rowsInView-1, and after that the view shifts one tile per row. For example, 13 rows in view
	 * with selected row 13 gives yTile 16, so the selection stays on the second-to-last visible
	 * row. Columns work the same way.
	 */
	public Point getBoardTileOffset()
	{
		int xTile = 0;
		int yTile = 0;

		// Cursor not in view so offset tile is current square
		if (_selectedRow > (_rowsInView-1))
		{
			yTile = (TILE_HEIGHT*_selectedRow) - (TILE_HEIGHT*(_rowsInView-1) );

			/* Now account for spacers */
			yTile += (_tileSpacerHeight * _selectedRow) - (_tileSpacerHeight*(_rowsInView-1));
		}

		// If needs to check for x offset too
		if (_selectedColumn > (_columsInView-1))
		{
			xTile = (TILE_WIDTH*_selectedColumn) - (TILE_WIDTH*(_columsInView-1) );
			
			/* Now account for spacers */
			xTile += (_tileSpacerWidth * _selectedColumn) - (_tileSpacerWidth*(_columsInView-1) );
		}
		
		return new Point(xTile,yTile);
	}
	
	/**
	 * Redraws into the shared buffer and returns its image, while getLastImage returns that same
	 * image without redrawing. Only tiles whose shifted position passes isPointInView are drawn.
	 */
	public Image getImageBoard(CrossBoardCanvas cbc)
	{
		Debug.methodCalled(this,"getImageBoard",true);
		
		// Get graphics from buffered image
		Graphics g = _imageBuffer.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0,0,_width,_height);
		
		Tile highlight = getCurrentTile();
		
		g.setFont(_font);
		
		Tile t;
		Point p;
		
		Point offset = getBoardTileOffset();
		 
		for (int i=0;i<model.getTileArray().length;i++)
		{
			t = model.getTileArray()[i];
			
			// Tile position relative to the scrolled view
			p = new Point(t.getX()-offset.getX(),t.getY()-offset.getY());

			/* Is point in the drawable rect */
			if (isPointInView(p))
			{
				/* A blank letter means a black square */
				boolean isBlack=false;
				// A single space as the letter marks a black square, and a single space as the
				// user value means no entry.
				if (t.getLetter().equals(" "))
				{
					g.setColor(BLACK);
					g.fillRect(p.getX(),p.getY(),TILE_WIDTH,TILE_HEIGHT);
					isBlack=true;
				} // end black

				// The highlight is matched by identity with the current tile, and the selection
				// images replace the grey fill and grid for that tile.
				if (t == highlight)
				{
					if (!isBlack)
					{
						// Highlight if highlighted and start square
						if (model.checkStartSquare(t))
						{
							g.drawImage(SELECTION_IMAGE_MARK,p.getX(),p.getY(),Graphics.TOP | Graphics.LEFT );
						}
						else // Normal highlight
						{
							g.drawImage(SELECTION_IMAGE,p.getX(),p.getY(),Graphics.TOP | Graphics.LEFT );
						}
					}
					else // Highlighting a black square
					{
						g.drawImage(SELECTION_IMAGE_BLACK,p.getX(),p.getY(),Graphics.TOP | Graphics.LEFT );
					}
				}
				else
				{
					/* Highlight start tile */
					if ( (model.checkStartSquare(t)) && (!isBlack) )
					{
						// A start square gets a grey fill once it is filled in, and a question
						// mark while it is still empty.
						if (! (t.getUserValue().equals(" ")))
						{
							g.setColor(GRAY1);
							g.fillRect(p.getX(),p.getY(),TILE_WIDTH,TILE_HEIGHT);
						}
						else
						{
							// Question mark
							g.drawImage(QUESTION_MARK_IMAGE,p.getX(),p.getY(),Graphics.TOP | Graphics.LEFT );
						}
					}
					
					/* Normal tile grid */
					g.setColor(GRAY3);
					g.drawRect(p.getX(),p.getY(),TILE_WIDTH,TILE_HEIGHT);
				}
	
				/* Draw the user's letter */
				g.setColor(BLACK);
				if (!t.getUserValue().equals(" "))
				{
					g.drawString(t.getUserValue(),p.getX()+_xTextOffset,p.getY()+_yTextOffset,Graphics.TOP | Graphics.LEFT );
				}
			} // end if point is in view
		} // end for
		
		Debug.methodCalled(this,"getImageBoard",false);

		return _imageBuffer.getImage();
	}

	public Image getLastImage()
	{
		return _imageBuffer.getImage();
	}
}

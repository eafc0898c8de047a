/*
 * Keeps a crossword grid as one flat, row-major tile array of boardWidth times boardHeight, plus
 * the question list. createBoards needs both dimensions set first; it blanks every tile and then
 * writes each answer, stepping one tile across or boardWidth tiles down. setBoardUserValues loads
 * the player's entries, and the check methods compare them with an answer ignoring case. The tile
 * lookups use the questions field, which only setQuestions fills.
 */
package com.jalvibex.crossboard.engine;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.gui.Tile;

import java.util.Enumeration;
import java.util.Vector;

public class CrossBoardModel
{
	/**
	 * A single space marks a tile with no letter and no player entry.
	 */
	public final static String BOARD_BLANK = " ";

	/**
	 * Both dimensions start at -1 and are multiplied in createBoards, so set them first; if
	 * neither is set, the product is 1 and the board has one tile.
	 */
	private int boardWidth = -1;

	private int boardHeight = -1;

	private Tile[] tileArray = null;
	
	private Vector questions = null;

	public int getBoardHeight()
	{
		return boardHeight;
	}

	public void setBoardHeight(int boardHeight)
	{
		this.boardHeight = boardHeight;
	}

	public int getBoardWidth()
	{
		return boardWidth;
	}

	public void setBoardWidth(int boardWidth)
	{
		this.boardWidth = boardWidth;
	}
	
	public Vector getQuestions()
	{
		return questions;
	}

	public void setQuestions(Vector questions)
	{
		this.questions = questions;
	}
	
	public Tile[] getTileArray()
	{
		return tileArray;
	}

	public void setTileArray(Tile[] tileArray)
	{
		this.tileArray = tileArray;
	}
	
	public void createBoards(Vector questionList)
	{
		Debug.methodCalled(this, "createBoards", true);
		// Tile i sits in row i / boardWidth and column i % boardWidth; a board 5 wide and 4 high
		// has 20 tiles.
		tileArray = new Tile[(boardWidth * boardHeight)];
		
		for ( int i = 0; i < (boardWidth * boardHeight); i++ )
		{
			tileArray[i] = new Tile(-1, -1, "", BOARD_BLANK, i);
			tileArray[i].setLetter(BOARD_BLANK);
			tileArray[i].setUserValue(BOARD_BLANK);
		}
		
		for ( int i = 0; i < questionList.size(); i ++ )
		{
			// A direction of "h" writes across; any other value writes down.
			Question question = (Question)questionList.elementAt(i);
			
			//Now we fill in the gaps.
			if ( question.getDirection().equals("h") )
			{
				// We have a horizontal.
				tileArray = writeHorizQ(tileArray, question);
			} // end if horizontal
			else
			{
				// We have a vertical.
				tileArray = writeVertQ(tileArray, question);
			}					
		} // End painting questions.		
		Debug.methodCalled(this, "createBoards", false);	
	}
	
	/**
	 * Stores byte i as the player's entry for tile i. Bytes past the last tile are ignored, and
	 * tiles past the last byte keep their entry. Nothing happens before createBoards has built the
	 * tiles.
	 */
	public void setBoardUserValues(byte[] values)
	{
		Debug.methodCalled(this, "setBoardUserValues", true);
		if (tileArray == null)
		{
			return;
		}
		byte[] valueStr = new byte[1];
		for (int i=0; i<values.length; i++)
		{
			if ((i+1) > tileArray.length)
			{
				break;
			}
			valueStr[0] = values[i];
			tileArray[i].setUserValue(new String(valueStr));
		}
		Debug.methodCalled(this, "setBoardUserValues", false);
	}
	
	/**
	 * Writes through the tileArray field and returns the array it was given, which createBoards
	 * passes as that same field. Example: index 7 and answer "CAT" set tiles 7, 8 and 9 to C, A
	 * and T.
	 */
	private Tile[] writeHorizQ(Tile[] boards, Question q)
	{		
		Debug.methodCalled(this, "writeHorizQ", true);
		int max = boardWidth * boardHeight;
		
		for ( int i = q.getIndex(); i < (q.getIndex() + q.getAnswer().length()); i++ )
		{
			if ( i >= max )
			{
				// Answer runs off the end of the board.
				break;
			}
			tileArray[i].setLetter("" + q.getAnswer().charAt(i - q.getIndex()));
		}		
		Debug.methodCalled(this, "writeHorizQ", false);
		return boards;
	}
	
	private Tile[] writeVertQ(Tile[] boards, Question q)
	{
		Debug.methodCalled(this, "writeVertQ", true);
		int max = boardWidth * boardHeight;
		// Steps one row at a time: with boardWidth 5, index 2 and answer "DOG", i runs 2, 7 and
		// 12, stops before 17, and (i - 2) / 5 picks letters 0, 1 and 2.
		for ( int i = q.getIndex(); i < (q.getIndex() + (q.getAnswer().length() * boardWidth)); i += boardWidth )
		{
			if ( i >= max )
			{
				// Answer runs off the end of the board.
				break;
			}
			tileArray[i].setLetter("" + q.getAnswer().charAt((i - q.getIndex())/boardWidth));
		}
		Debug.methodCalled(this, "writeVertQ", false);
		return boards;
	}
	
	/**
	 * True when every tile along the answer holds its letter, ignoring case. A run past the board
	 * end counts as wrong, an empty answer counts as right, and a null tile array gives false.
	 */
	public boolean checkHorizQ(Question q)
	{
		Debug.methodCalled(this, "checkHorizQ", true);
		boolean answer = true;
		int max = boardWidth * boardHeight;
		try
		{
			for ( int i = q.getIndex(); i < (q.getIndex() + q.getAnswer().length()); i++ )
			{
				if ( i >= max )
				{
					answer = false;
					break;
				}
				if ( Character.toUpperCase(tileArray[i].getUserValue().charAt(0)) != Character.toUpperCase(q.getAnswer().charAt(i - q.getIndex())) )
				{
					answer = false;
					break;
				}
			}
		}
		catch (NullPointerException e)
		{
			Debug.printStackTrace(e);
			return false;
		}
		Debug.methodCalled(this, "checkHorizQ", false);
		return answer;
	}
	
	/**
	 * Same test as checkHorizQ, walking down a column in steps of boardWidth.
	 */
	public boolean checkVertQ(Question q)
	{
		Debug.methodCalled(this, "checkVertQ", true);
		boolean answer = true;
		int max = boardWidth * boardHeight;
		try
		{
			for ( int i = q.getIndex(); i < (q.getIndex() + (q.getAnswer().length() * boardWidth)); i += boardWidth )
			{
				if ( i >= max )
				{
					answer = false;
					break;
				}
				if ( Character.toUpperCase(tileArray[i].getUserValue().charAt(0)) != Character.toUpperCase(q.getAnswer().charAt((i - q.getIndex())/boardWidth)) )
				{
					answer = false;
					break;
				}
			}
		}
		catch (NullPointerException e)
		{
			Debug.printStackTrace(e);
			return false;
		}
		Debug.methodCalled(this, "checkVertQ", false);
		return answer;
	}
	
	/**
	 * True if any question starts at this tile's number; a null tile gives false.
	 */
	public boolean checkStartSquare(Tile tile)
	{
		boolean result = false;
		if (tile == null)
		{
			return result;
		}
		for (int i=0; i<questions.size(); i++)
		{
			Question q = (Question)questions.elementAt(i);
			if (q.getIndex() == tile.getNumber())
			{
				return true;
			}
		}
		return result;
	}
	
	/**
	 * Collects the questions whose start index equals the tile's number, in list order. Returns
	 * null for a null tile or when no question list has been set.
	 */
	public Enumeration getQuestionForTile(Tile tile)
	{
		Vector questionVector = new Vector();
		int matches = 0;
		if (tile == null)
		{
			return null;
		}
		try
		{
			for (int i=0; i<questions.size(); i++)
			{
				Question q = (Question)questions.elementAt(i);
				if (tile.getNumber() == q.getIndex())
				{
					questionVector.addElement(q);
					matches++;
					// At most one horizontal and one vertical question start on a tile.
					if (matches == 2)
					{
						break;
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			Debug.printStackTrace(e);
			return null;
		}
		return questionVector.elements();		
	}
}

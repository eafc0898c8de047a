package com.jalvibex.crossboard.gui;

/**
 * One square of the board: its pixel position, the answer letter (" " for a black square), the
 * player's letter (" " when empty) and its index in the tile array.
 */
public class Tile
{
	private int x = -1;
	private int y = -1;
	private String letter = null;
	private String userValue = null;
	private int number = -1;

	public Tile(int x, int y, String letter, String userValue, int number)
	{
		this.x = x;
		this.y = y;
		this.letter = letter;
		this.userValue = userValue;
		this.number = number;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public String getLetter()
	{
		return letter;
	}

	public void setLetter(String letter)
	{
		this.letter = letter;
	}

	public String getUserValue()
	{
		return userValue;
	}

	public void setUserValue(String userValue)
	{
		this.userValue = userValue;
	}

	public int getNumber()
	{
		return number;
	}
}

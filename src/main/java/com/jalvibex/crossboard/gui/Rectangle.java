package com.jalvibex.crossboard.gui;

/**
 * An area of the board in pixels.
 */
public class Rectangle
{
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;

	public Rectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not.
	 */
	public boolean inside(Point p)
	{
		return (p.getX() >= x) && (p.getX() < x + width) && (p.getY() >= y) && (p.getY() < y + height);
	}
}

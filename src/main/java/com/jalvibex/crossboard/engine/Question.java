package com.jalvibex.crossboard.engine;

/**
 * One question of the crossword: its direction ("h" or "v"), the index of its start tile, the
 * clue text and the answer.
 */
public class Question
{
	private String direction = null;
	private int index = -1;
	private String text = null;
	private String answer = null;

	public String getDirection()
	{
		return direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public String toString()
	{
		return "direction: " + direction + " index: " + index + " text: " + text + " answer: " + answer;
	}
}

package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.engine.AlgorithmMachine;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

/**
 * The following class extends the java.util.TimerTask class.
 * The task checks the user's answers on the board and shows the result.
 * 
 * @see java.util.TimerTask
 * @see com.jalvibex.crossboard.engine.AlgorithmMachine
 */
public class CheckBoardTask extends TimerTask
{
	/**
	 * Constructor for the CheckBoardTask class.
	 */
	public CheckBoardTask(CrossBoardCanvas parent)
	{
		Debug.methodCalled(this,"CheckBoardTask",true);
		this.parent = parent;
		Debug.methodCalled(this,"CheckBoardTask",false);
	}
	
	/**
	 * Method run checks the current board with the AlgorithmMachine, stops the
	 * busy canvas and shows an alert with the number of correct answers.
	 * 
	 * @see com.jalvibex.crossboard.engine.AlgorithmMachine
	 */
	public void run()
	{	
		Debug.methodCalled(this,"run",true);
		try
		{
			// Create a new AlgorithmMachine
			AlgorithmMachine am = new AlgorithmMachine();
			
			// Tell the machine to check the current board.
			Vector correctSolutions = am.checkBoard(parent.getBoard().getModel().getQuestions(),parent.getBoard().getModel());
	
			Debug.message("Got this many answers : " + correctSolutions.size());
			
			// The busy screen is stopped before the alert is built. stop may sleep on this timer
			// thread until its minimum time has passed.
			parent.getBusyCanvas().stop();
			
			Alert a = new Alert("Check");
			a.setTimeout(Alert.FOREVER);
			
			// The board counts as complete only when every question is correct. Otherwise, for
			// example, 10 questions with 7 correct gives "7 correct with 3 to go".
			if (correctSolutions.size() == parent.getBoard().getModel().getQuestions().size())
			{
				a.setString("Congratulations!\n\n You have completed the crossword");
			}
			else
			{
				a.setString(
					"You've got " + 
					correctSolutions.size() + 
					" correct with " + 
					(parent.getBoard().getModel().getQuestions().size() - correctSolutions.size()) + 
					" to go");
			}
			
			try
			{
				// A failed image load is only logged, and the alert still shows without the image.
				a.setImage(Image.createImage("/CrossBoard.png"));
			}
			catch (IOException e)
			{
				Debug.printStackTrace(e);
			}

			parent.setPendingAlert(a);
			parent.setCurrentCanvas(parent);
		}
		catch (Exception e)
		{
			// Any other failure, such as no board after a failed start, is printed, and the busy
			// screen still ends, with no alert.
			System.out.println(e);		
			try
			{
				parent.getBusyCanvas().stop();
			}
			catch (Exception ex)
			{
				System.out.println(ex);
			}
			parent.setCurrentCanvas(parent);
		}
	
		Debug.methodCalled(this,"run",false);
	}

	// Canvas owning the board and the busy canvas
	CrossBoardCanvas parent = null;
}

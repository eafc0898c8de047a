package com.jalvibex.crossboard.engine;

import com.galvaren.debug.Debug;

import java.util.Vector;

/**
 * 
 * Checks the answers entered on the board.
 */
public class AlgorithmMachine {

	public AlgorithmMachine() {
		super();

	}
	
	public String generateRandom() { 
		return null;
	}

	
	/**
	 * Iterate through the list of questions and return a list of correct ones.
	 * 
	 */
	public Vector checkBoard(Vector questions, CrossBoardModel cwModel) { 

		Vector correctQuestions = new Vector();
		
		
		// Correct questions keep their input order; an empty input gives an empty vector.
		for (int i=0; i<questions.size();i++) { 
			
			Question thisQuestion = (Question) questions.elementAt(i);
			boolean isCorrect=false;
			
			// Any direction other than "h" is checked vertically; the direction must not be null.
			if(thisQuestion.getDirection().equals("h")) { 
				isCorrect = cwModel.checkHorizQ(thisQuestion);
			}
			else { 
				isCorrect = cwModel.checkVertQ(thisQuestion);
			}
			
			if(isCorrect) { 
				Debug.message("Found a correct question : "+thisQuestion);
				correctQuestions.addElement(thisQuestion);
			}
			
		}
		
		return correctQuestions;
		
	}

}

package com.jalvibex.crossboard.engine;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.gui.CrossBoardBoard;

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * CrossBoardEngineFacade gives access to loading, saving and the crossword model.
 */
public class CrossBoardEngineFacade {

	
	private static final String UI_BOARD = "uiboard";

	/**
	 * Static, so every facade instance shares one model, and setCrosswordModel replaces it for
	 * all.
	 */
	private static CrossBoardModel crosswordModel = new CrossBoardModel();
	private final static CommsHandler commsHandler = new CommsHandler();
	private final static DatabaseManager dbM = new DatabaseManager();

	/**
	 * @return Returns the crosswordModel.
	 */
	public CrossBoardModel getCrosswordModel() {
		return crosswordModel;
	}

	/**
	 * @param crosswordModel
	 *            The crosswordModel to set.
	 */
	public void setCrosswordModel(CrossBoardModel crosswordModel) {
		CrossBoardEngineFacade.crosswordModel = crosswordModel;
	}

	/**
	 * Obtain questions or a list of crosswords from the wireless server.
	 */
	public Vector loadWireless(String url, int dataType) throws IOException {
		
		Debug.methodCalled(this, "loadWireless", true);
		Debug.message("Datatype : " + dataType);
		
		
		// Sent wrapped in an appid tag as the request data handed to readAndParse.
		int random= dbM.readRandom();
	
		Debug.message("Going to get the data from : " +url);
		
		
		Vector results = null;

			String data = "<appid>"+random+"</appid>";
			results = commsHandler.readAndParse(url, data, dataType);
			
			if(results!=null && dataType==CommsHandler.QUESTION_TYPE) { 
				// Only questions bring sizes; a crossword list leaves the board's sizes alone.
				crosswordModel.setBoardWidth(commsHandler.getWidth());
				crosswordModel.setBoardHeight(commsHandler.getHeight());
			}
		

		Debug.methodCalled(this, "loadWireless", false);
		return results;
	}

	/**
	 * Load the crossword questions from the database. This is loaded into a vector in the model.
	 */
	
	public boolean loadQuestionsFromDB() {
		
		Debug.methodCalled(this, "loadQuestionsFromDB", true);
		Debug.message("DB Manager Created");
		
		int[] widthHeightVals = new int[2];
		
		dbM.readDimensions(widthHeightVals);
		Debug.message("Read width: "+Integer.toString(widthHeightVals[0]));
		Debug.message("Read height: "+Integer.toString(widthHeightVals[1]));
		
		// A zero dimension means no saved board; false is returned before the model is touched.
		if(widthHeightVals[0]==0||widthHeightVals[1]==0) { 
			Debug.methodCalled(this, "loadQuestionsFromDB", false);
			return false;
		}
		
		crosswordModel.setBoardWidth(widthHeightVals[0]);
		crosswordModel.setBoardHeight(widthHeightVals[1]);
		Vector results = dbM.readQuestions();
		crosswordModel.createBoards(results);
		crosswordModel.setQuestions(results);
		
		// One byte per cell, e.g. a 13 by 13 board gives 169 bytes.
		byte[] boardValues = new byte[widthHeightVals[0]*widthHeightVals[1]];
		
		dbM.readBoard(boardValues, UI_BOARD);
		crosswordModel.setBoardUserValues(boardValues);

				
		
		Debug.methodCalled(this, "loadQuestionsFromDB", false);
		return true;
		
	}

	/**
	 * Saves the board to the database for later retrieval.
	 */
	public void saveCurrentBoard(CrossBoardBoard board) {
		Debug.methodCalled(this, "saveCurrentBoard", true);
		
		int[] widthHeightVals = new int[2];
		widthHeightVals[0] = board.getModel().getBoardWidth();
		widthHeightVals[1] = board.getModel().getBoardHeight();
		
		// Dimensions are saved first because loading reads them first to size the board buffer.
		dbM.saveDimensions(widthHeightVals);
		dbM.saveBoard(board.getModel().getTileArray(), UI_BOARD);
		dbM.saveQuestions(board.getModel().getQuestions());
		
		Debug.methodCalled(this, "saveCurrentBoard", false);
	}

	/**
	 * Currently does nothing.
	 */
	public void checkBoard() {
		
	}

	/**
	 * Currently does nothing.
	 */
	public void postResult() {

	}
	
	/**
	 * Currently does nothing.
	 */
	public void sendAutoSMS() {

		

	}
	
	/**
	 * Currently does nothing.
	 */
	public void answerQuestion() {

	}

}

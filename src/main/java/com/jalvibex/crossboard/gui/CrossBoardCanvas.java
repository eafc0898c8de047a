/*
 * Draws the crossword board, turns key presses into cursor moves and letter entry, and switches
 * the display among itself, a shared busy screen, the crossword list and alerts. Long operations
 * (startup, exit, list download, answer check) share one pattern: init and start the busy screen,
 * make it current, then schedule a TimerTask on _timer after SHORT_DELAY, and those tasks report
 * back through setters such as setBoard, setPendingAlert and setCurrentCanvas. setCurrentCanvas
 * only records the target and raises a flag, and the loop in run(), started by canvasStart,
 * performs Display.setCurrent on its next pass. The same loop times how long the cursor rests on a
 * tile and pops up that tile's questions, while _isupdated tells paint whether to render a fresh
 * board image or reuse the last one.
 */
package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.engine.CrossBoardEngineFacade;
import com.jalvibex.crossboard.engine.CrossBoardModel;
import com.jalvibex.crossboard.engine.Question;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This is the main screen of the CrossBoard MIDlet. It draws the board,
 * handles the keyboard input from the user and switches between the
 * screens of the application.
 * 
 */
public class CrossBoardCanvas extends Canvas implements Runnable, CommandListener {
	/**
	 * Static, so every task and canvas reaches the same facade and crossword model through the
	 * class name.
	 */
	public static final CrossBoardEngineFacade crossBoardEngineFacade = new CrossBoardEngineFacade();
	private final static String HELP_STRING="CrossBoard\n\nNavigate around the crossword board using the left, right, up and down keys. When you move the cursor over a square that is the start of a question, that question will pop up. Horizontal and Vertical questions are marked with 'v' and 'h' respectively.\n\nFill out the crossword by pressing the letter keys and cycling through the letters.\n\nSelecting 'Check Board' will tell you how many question you have got correct.\n\nCrossBoard comes hard-wired with a default crossword. You can download more crosswords by selecting 'Download'. You will see a list of available crosswords. Selecting one from the list will download it and replace the previous one. \n\nThe current crossword will automatically be saved when you exit and restored when you re-start.\n\n\nComments and feedback to : feedback@mail.example";

	private boolean _inited = false;
	private boolean _paused = false;
	private Timer _timer;
	
	/**
	 * Static and shared: DownloadCanvas reinitialises this same instance through the class name,
	 * and every user calls init with its own message, delay and Timer before start.
	 */
	public static BusyCanvas _busyCanvas = new BusyCanvas();
	private Displayable _mainCanvas = null;				// The board display
	private DownloadCanvas _downloadCanvas = null;		// The list to select the crosswords to be downloaded.
	/**
	 * Raised by setCurrentCanvas and cleared by the run loop after it hands getCurrentCanvas() to
	 * Display.setCurrent.
	 */
	private  boolean _canvasChanged = false;			
	/**
	 * Held until showNotify routes it to the display and clears it.
	 */
	private  Alert _pendingAlert = null;
	private Displayable _currentCanvas = null;			// The current renderer.
	
	private Vector _crosswords = null;
		
	// Is a board loaded
	private boolean _boardLoaded = false;
	
	// Delays in milliseconds.
	final static int LONG_DELAY = 10000;
	private final static int MEDIUM_DELAY = 1000;
	final static int SHORT_DELAY = 100;
	/**
	 * Milliseconds the cursor must stay on a start square before its questions pop up, measured in
	 * run() from markerStart.
	 */
	private final static int SQUARE_DELAY = 1250 ;
	
	// Letters on alphanumeric keyboard.
	private final static String KEY2_LETTERS = "abc";
	private final static String KEY3_LETTERS = "def";
	private final static String KEY4_LETTERS = "ghi";
	private final static String KEY5_LETTERS = "jkl";
	private final static String KEY6_LETTERS = "mno";
	/**
	 * Groups 7 and 9 hold four letters; cycleLetter handles any length because it steps by
	 * character code and checks membership in the string.
	 */
	private final static String KEY7_LETTERS = "pqrs";
	private final static String KEY8_LETTERS = "tuv";
	private final static String KEY9_LETTERS = "wxyz";
	
	private final Command _exitCommand = new Command("Exit", Command.EXIT, 1);
	private final Command _loadTestQuestions = new Command("Load Test Questions", Command.ITEM, 60);
	private final Command _loadCrosswordsCommand = new Command("Load Crossword", Command.ITEM, 3);
	private final Command _helpCommand = new Command("Help", Command.ITEM, 4);
	private final Command _checkBoardCommand = new Command("Check Answers", Command.ITEM, 2);
	/**
	 * Tile seen on the previous pass of the run loop; together with markerStart (its arrival time,
	 * -1 before the first move) it measures how long the cursor has rested.
	 */
	private Tile lastMarker=null;
	private long markerStart=-1;
	/**
	 * Set once a tile's questions are shown so the popup appears only once per stay; cleared when
	 * the cursor reaches another tile.
	 */
	private boolean _lockedQuestion = false;
	/**
	 * Static flag read by paint: true renders a new board image, false redraws the cached one; key
	 * presses, setPendingAlert and DownloadCanvas (via setIsupdated) raise it, paint clears it.
	 */
	private static boolean _isupdated = true;

	private final CrossBoardMidlet parent;
	/**
	 * Raw key codes compared directly, with no getGameAction mapping. DownloadCanvas uses K_DOWN
	 * and K_UP too.
	 */
	static final int K_DOWN  = -2;
	private static final int K_LEFT  = -3;
	private static final int K_RIGHT = -4;
	static final int K_UP    = -1;
	
	/**
	 * The run loop keeps going only while this still refers to its own thread, so stop() or a
	 * later canvasStart ends it at the next check.
	 */
	private volatile Thread animationThread = null;
	
	/**
	 * Null until a crossword is built; keyPressed, changeLetter and paint test for null, and run
	 * only reads it once _inited is set.
	 */
	private  CrossBoardBoard board = null;
	
	public static String message;
	/**
	 * The constructor for the class. It adds the commands and sets this canvas
	 * as the current one. The busy screen and the background loading are
	 * started by init().
	 *
	 */
	public CrossBoardCanvas(CrossBoardMidlet parent){
		this.parent = parent;
		
		addCommand(_exitCommand);
		addCommand(_loadCrosswordsCommand);
		addCommand(_checkBoardCommand);
		addCommand(_helpCommand);
		setCommandListener(this);

		// Lets getCurrentCanvas return this canvas before init swaps in the busy screen.
		_currentCanvas = this;
		// One Timer runs all background tasks of this canvas on a single thread, one after another
		// in scheduling order.
		_timer = new Timer();
	}
	
	public void init(){
		try {
			// Any failure here, such as a missing splash image, is only printed so the MIDlet
			// constructor still completes.
			_busyCanvas.init(this,"",Image.createImage("/splash.png"),".",LONG_DELAY, new Timer());
			// Tasks return to this screen through getMainCanvas once their work ends.
			_mainCanvas = this; 
			// The busy screen is made current and started before InitTask is scheduled, so it is
			// on screen while the startup work runs.
			setCurrentCanvas(_busyCanvas);
			_busyCanvas.start();
			InitTask task = new InitTask(this);
			_timer.schedule(task, SHORT_DELAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides the system calling it when this canvas is shown, commandAction and displayQuestion
	 * call it directly to push a pending alert at once.
	 */
	protected void showNotify(){
		Debug.message("showNotify");
		if (_pendingAlert != null){
			try {
				// Goes through setCurrentCanvas so the run loop makes the switch; the alert is
				// cleared even if this throws.
				setCurrentCanvas(_pendingAlert);
			} catch (Exception e) {
			}
			_pendingAlert = null;
		}
	}	

	/**
	 * Exit, download and check commands show the busy screen and defer their work to a timer task;
	 * help builds an alert and shows it straight away.
	 */
	public void commandAction(Command command, Displayable displayable){
		Debug.methodCalled(this,"commandAction",true);
        if (command == _exitCommand){	
	       	try {
        		// A delay of 0 is passed here, while downloads use LONG_DELAY and checking uses
        		// MEDIUM_DELAY.
        		_busyCanvas.init(this,"Saving",Image.createImage("/splash.png"),".", 0, new Timer());
    			setCurrentCanvas(_busyCanvas);
        		_busyCanvas.start();
				ExitTask task = new ExitTask(this);
				_timer.schedule(task, SHORT_DELAY);
        	} catch (Exception ex){
        		ex.printStackTrace();
        	}
        }
        else if (command == _loadTestQuestions){
        	Debug.message("_loadTestQuestions");	

            Vector crosswords;
			try {
				// Same call form as DownloadQuestionsTask, with 0 as the second argument;
				// DownloadBoardListTask passes 1 to fetch the list.
				crosswords = crossBoardEngineFacade.loadWireless("TEST", 0);
	    		if (crosswords==null) {
	    			// If it fails reset the loaded flag so we don't try to do anything to invalid data 
	    			_boardLoaded = false;
	    		} else {
	    			_boardLoaded = true;
	        		// Boards are created before questions are set, then a CrossBoardBoard is sized
	        		// to this canvas, the same order DownloadQuestionsTask follows.
	        		crossBoardEngineFacade.getCrosswordModel().createBoards(crosswords);
	           		crossBoardEngineFacade.getCrosswordModel().setQuestions( crosswords);
                    CrossBoardModel crosswordModel = crossBoardEngineFacade.getCrosswordModel();
					try {
						board = new CrossBoardBoard(crosswordModel, getWidth(), getHeight());
					} catch (CrossBoardException e) {
						Debug.printStackTrace(e);
						// A null board makes keyPressed ignore keys and paint draw nothing.
						board = null;
					}

	    		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        }
        else if (command == _loadCrosswordsCommand){
        	Debug.message("_loadCrosswordsCommand");	
        	try {
        		Debug.message("Setting the busy canvas");
				_busyCanvas.init(this,"Accessing WWW",Image.createImage("/splash.png"),".", LONG_DELAY, new Timer());
        		Debug.message("Busy canvas set");
    			setCurrentCanvas(_busyCanvas);
        		Debug.message("Starting canvas");
        		_busyCanvas.start();
        		Debug.message("Started");
				// The base URL is the HOME_URL application property read by CrossBoardMidlet, and
				// it may be null if that property is absent.
				DownloadBoardListTask task = new DownloadBoardListTask(this, parent.getBaseUrl());
				
  				_timer.schedule(task, SHORT_DELAY);
        		
			} catch (Exception e) {
				Debug.printStackTrace(e);
			}
                	
        }
        else if (command == _checkBoardCommand){
        	
        	Debug.message("_checkBoardCommand");
        	try {
            	_busyCanvas.init(this,"Checking board",Image.createImage("/splash.png"),".", MEDIUM_DELAY, new Timer());
    			setCurrentCanvas(_busyCanvas);
    			_busyCanvas.start();
            	CheckBoardTask task = new CheckBoardTask(this);
            	_timer.schedule(task, SHORT_DELAY);
			} catch (Exception e) {
				Debug.printStackTrace(e);
			}
                	
        }
        else if (command == _helpCommand){
        	Debug.message("_helpCommand");	
        	Alert alert = new Alert("Help");
			// The alert stays until the user dismisses it.
			alert.setTimeout(Alert.FOREVER);
			alert.setString(HELP_STRING);
			try {
				alert.setImage(Image.createImage("/CrossBoard.png"));
			} catch (IOException e) {
				Debug.printStackTrace(e);
			}
			// The alert is queued, which also forces a board redraw, and then showNotify hands it
			// to the run loop without waiting for the system.
			setPendingAlert(alert);
			showNotify();
		}
        Debug.methodCalled(this,"commandAction",false);
	}

    // Shows the questions starting at the current tile, at most two.
    private void displayQuestion(){
    	Debug.methodCalled(this, "displayQuestion", true);
    	
    	Alert alert = new Alert("Question:");
    	alert.setTimeout(Alert.FOREVER);

    	// Allow the popup to remain on screen until dismissed
    	Enumeration e = board.getModel().getQuestionForTile(board.getCurrentTile());
    	StringBuffer buffer = new StringBuffer();
    	if (e.hasMoreElements()){
    		Question q = (Question)e.nextElement();

   			if (q.getDirection().equals("h")){
   				buffer.append("A");
   			} else if (q.getDirection().equals("v")){
   				buffer.append("D");
   			}
    		buffer.append(": ");
    		buffer.append(q.getText());
    		
        	if (e.hasMoreElements()){    		
        		q = (Question)e.nextElement();
        		buffer.append("\n");
       			if (q.getDirection().equals("h")){
       				buffer.append("A");
       			} else if (q.getDirection().equals("v")){
       				buffer.append("D");
       			}
        		buffer.append(": ");
        		buffer.append(q.getText());
         	}
    	}
    	
    	alert.setString(buffer.toString());
		try {
			alert.setImage(Image.createImage("/CrossBoard.png"));
		} catch (IOException ee) {
			Debug.printStackTrace(ee);
		}
		setPendingAlert(alert);
		showNotify();

    	Debug.methodCalled(this, "displayQuestion", false);    	
    }
	
    /**
     * Starts a new loop thread each time; storing it in animationThread makes any older loop exit
     * because it no longer matches.
     */
    synchronized void canvasStart() {
    	animationThread = new Thread(this);
    	animationThread.start();
   }

    synchronized void stop() {
    	animationThread = null;
    }
    
    /**
     * DownloadCanvas calls this from its showNotify; setCurrentCanvas resumes the loop, so a later
     * screen switch is still carried out.
     */
    public void pauseThread(){
    	_paused = true;
    }
    
    public void resumeThread(){
    	_paused = false;
    }
    
    public void run(){
    	Debug.methodCalled(this, "run", true);
        Thread  thisThread = Thread.currentThread();
        Tile tile;
    	
    	repaint();
    	
        // Runs without sleeping until stop() or a later canvasStart replaces animationThread.
        while (thisThread == animationThread){
        	if (!_paused){
        		// Switch the display when another canvas has been requested.
	            if (_canvasChanged){
	            	Debug.message("Canvas has changed. Setting new canvas : " + getCurrentCanvas());
	            	_canvasChanged = false;
	           		Display.getDisplay(parent).setCurrent(getCurrentCanvas());		
	            }

	            //Prompt a question to be populated
	            if (_inited){
		            tile = board.getCurrentTile();
		            if (tile != null){	            	

			            // Example: the cursor reaches a start square at time 0, so markerStart
			            // becomes 0 and the lock is cleared; on a pass at 1300 ms the 1250 ms
			            // delay has passed, so the questions show once and the lock holds until
			            // the cursor moves to another tile.
			            if (tile==lastMarker){
			            	// The following, fairly obscure line checks to see if you are on the start of word and if you have been on it for a while ;)
				            if ((board.getModel().checkStartSquare(tile)) && ((System.currentTimeMillis() - markerStart > SQUARE_DELAY)) && !_lockedQuestion) {
				            	_lockedQuestion = true;
				               	displayQuestion();
			            	}
			            } else {
			            	// Stop asking for the questions if you move off the square
			            	_lockedQuestion = false;
			            	markerStart = System.currentTimeMillis();
			            }
			            lastMarker = tile;
		            }
	            }
	            	
        	}
        }
        Debug.methodCalled(this, "run", false);
    }
    
    /**
     * With _isupdated set, a new image is drawn only when a model exists and a board is loaded;
     * otherwise the board's last image is reused. The flag is then cleared so repeated paints use
     * the cache until something raises it again.
     */
    public void paint(Graphics g){
    	Debug.methodCalled(this, "paint", true);    	
		if (_isupdated) {
			Debug.message("_isupdated");
			 if (board != null) {
				 if ((board.getModel() != null) && (_boardLoaded)) {
					 g.drawImage(board.getImageBoard(this), 0, 0, Graphics.TOP | Graphics.LEFT);  //Draw actual board look
				 }
			}
		}
		else
			if (board != null) {
				g.drawImage(board.getLastImage(), 0, 0, Graphics.TOP | Graphics.LEFT);  // Image of board
			}
		_isupdated = false;
    }

    /**
     * Raw key codes: arrows move the cursor, 2 to 9 cycle the current tile's letter, and 0, 1 and
     * star do nothing but still lead to a repaint.
     */
    public void keyPressed(int keyCode)
    {
        if (board == null) return;
         switch (keyCode){
         case K_UP:
        	 board.moveUp();
        	_isupdated = true;
        	 break;
         case K_DOWN:
        	 board.moveDown();
 			_isupdated = true;
         	 break;
         case K_LEFT:
        	 board.moveLeft();
 			_isupdated = true;
         	 break;
         case K_RIGHT:
        	 board.moveRight();
 			_isupdated = true;
          	 break;
         case Canvas.KEY_NUM0:                   
           break;
         case Canvas.KEY_NUM1:
           break;
         case Canvas.KEY_NUM2:
         case Canvas.KEY_NUM3:
         case Canvas.KEY_NUM4:
         case Canvas.KEY_NUM5:
         case Canvas.KEY_NUM6:
         case Canvas.KEY_NUM7:
         case Canvas.KEY_NUM8:
         case Canvas.KEY_NUM9:
           // charmap
 		 	 changeLetter(keyCode);
 			 _isupdated = true;
           break;
         case Canvas.KEY_STAR:                   
           break;
        }
        
         repaint();
    }
    
    /**
     * Maps each number key 2 to 9 to its letter group and cycles the current tile through it;
     * other codes change nothing.
     */
    private void changeLetter (int keyCode){
        if (board == null) return;
        switch (keyCode){
        case Canvas.KEY_NUM2:
        	cycleLetter(KEY2_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM3:
        	cycleLetter(KEY3_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM4:
        	cycleLetter(KEY4_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM5:
        	cycleLetter(KEY5_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM6:
        	cycleLetter(KEY6_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM7:
        	cycleLetter(KEY7_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM8:
        	cycleLetter(KEY8_LETTERS,board.getCurrentTile());
            break;
        case Canvas.KEY_NUM9:
        	cycleLetter(KEY9_LETTERS,board.getCurrentTile());
            break;
        }
    }
    
    /**
     * Works on the first character of the tile's user value, for example with "abc": 'a' becomes
     * 'b', 'c' steps to 'd', which is not in the group, so it wraps to 'a', and an 'x' from
     * another key becomes 'a'.
     */
    private void cycleLetter(String letters, Tile t) {
    	char l = t.getUserValue().charAt(0);
    	// If this char is one of the possible chars
    	if (letters.indexOf(l) != -1) {
    		// Stepping by character code works because every group holds consecutive letters.
    		char nextletter = (char)(l + 1);
    		if (letters.indexOf(nextletter) == -1){ // last letter, so start again
    			nextletter = letters.charAt(0);
    		}
    		t.setUserValue(nextletter+"");    		
    	}
    	else {  // letter not in list, so make it the first one (easier)
    		t.setUserValue(letters.charAt(0)+"");
    	}
    }
    
    public void setIsupdated(boolean b){
    	_isupdated = b;
    }
    
    public void setBusyCanvas(BusyCanvas busyCanvas){
    	_busyCanvas = busyCanvas;
    }
    
    public CrossBoardMidlet getParent() {
		return parent;
	}

	public BusyCanvas getBusyCanvas(){
    	return _busyCanvas;
    }
	
    public Timer getTimer(){
    	return _timer;
    }

    public  Displayable getMainCanvas(){
    	return _mainCanvas;
    }
    	
    public void setBoardLoaded(boolean loaded){
    	_boardLoaded = loaded;
    }
    
    public boolean getBoardLoaded(){
    	return _boardLoaded;
    }

    public void setBoard(CrossBoardBoard board){
    	this.board = board;
    }
    
    public void setInited(boolean inited){
    	this._inited = inited;
    }
    
    public void setCrosswords(Vector crosswords){
    	_crosswords = crosswords;
    }
    
    public Vector getCrosswords(){
    	return _crosswords;
    }
    
    public void setDownloadCanvas(DownloadCanvas canvas){
    	_downloadCanvas = canvas;
    }
    
    public DownloadCanvas getDownloadCanvas(){
    	return _downloadCanvas;
    }

    public CrossBoardBoard getBoard(){
    	return board;
    }

    /**
     * Only queues the alert and raises the redraw flag; it appears when showNotify runs, either
     * called directly or by the system when this canvas is shown.
     */
    public void setPendingAlert(Alert alert){
    	_pendingAlert = alert;
    	// Ensure that the board is redrawn
    	setIsupdated(true);
		Debug.message("Alert has been set");
    }

    public Displayable getCurrentCanvas(){
    	return _currentCanvas;
    }
    
    /**
     * Also resumes the loop, so a switch requested after DownloadCanvas paused it still takes
     * effect.
     */
    public void setCurrentCanvas(Displayable canvas){
    	_currentCanvas = canvas;
    	_canvasChanged = true;
    	resumeThread();
    }
    
}

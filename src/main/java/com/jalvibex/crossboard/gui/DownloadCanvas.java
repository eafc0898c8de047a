package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.engine.CrosswordInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple list for allow the selection of the different crosswords.
 * 
 *
 */
public class DownloadCanvas extends Canvas implements CommandListener {

	/**
	 * Number of list lines scrolled off the top.
	 */
	private int yOffset = 0;
	private int _spacer = 0;
	private int _yStart = 10;
	private int _yEnd = 0;
	/**
	 * Pixel y of the highlight bar. It only moves between _yStart and two lines above _yEnd.
	 */
	private int _yCaret = _yStart;
	/**
	 * Index into crosswords of the highlighted entry, kept in 0..size-1.
	 */
	private int _selectedLine = 0;
	
	private Font _currentFont = null;
	private int _fontHeight = 0;
	private int _linesOnScreen = 0;
	private int _oneLineHeight = 0;
	
	private final Command _selectCommand = new Command("Fetch", Command.EXIT, 60);
	private final Command _backCommand = new Command("Back", Command.ITEM, 60);

	private Image _upArrow = null;
	private Image _downArrow = null;
	
	/*
	 * The list of crosswords.
	 */
	private Vector crosswords;
	private CrossBoardCanvas parent;
	
	public DownloadCanvas(CrossBoardCanvas parent, Vector crosswords) {
		super();
		this.parent = parent;
		this.crosswords = crosswords;

		try {
			_upArrow = Image.createImage("/arrow_up.png");
			_downArrow = Image.createImage("/arrow_down.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		addCommand(_selectCommand);
		addCommand(_backCommand);
		setCommandListener(this);
		
		// Setting up the char size and other graphic setups. 
		_currentFont = Font.getDefaultFont();
		_fontHeight = _currentFont.getHeight();
		// Example: height 200 and font 15 give _yEnd 185 and _linesOnScreen (185-10)/15 = 11. That
		// count ignores the 2-pixel spacer, while drawing uses 17 per line.
		_yEnd = getHeight() - _fontHeight;
		_linesOnScreen = (_yEnd - _yStart)/_fontHeight;
		_spacer = 2;
		_oneLineHeight = _fontHeight + _spacer; 
	}

	/**
	 * Pauses the main canvas loop while the list is shown. Its setCurrentCanvas resumes it.
	 */
	protected void showNotify(){
		parent.pauseThread();
	}
	
	protected void paint(Graphics g){
		Debug.methodCalled(this, "paint", true);
		
		// Clear the screen to white
		g.setColor(0xffffff);
		g.fillRect(0,0,getWidth(),getHeight());
		// Show the caret
		g.setColor(0xff);
		g.fillRect(0,_yCaret,getWidth(),_fontHeight);
		
		if (yOffset > 0) {
			// There is somethiing above
			g.drawImage(_upArrow, (this.getWidth() / 2), 0, Graphics.TOP | Graphics.HCENTER);
		}
		// Shows a down arrow while entries remain below the visible lines.
		if (((_linesOnScreen + yOffset)-1) < crosswords.size()) {
			// There is somethiing below
			g.drawImage(_downArrow, (this.getWidth() / 2), _yEnd, Graphics.TOP | Graphics.HCENTER);
		}
		// Draw the lines of text to the screen
		for (int i = 0; i < crosswords.size(); i++) {
			// Example with font 15 and spacer 2: entry 3 at yOffset 1 is drawn at 3*17 - 1*17 + 10
			// = 44. Entries outside 0.._yEnd-_oneLineHeight are skipped.
			int adjustedy = (i * _oneLineHeight) - (yOffset * (_fontHeight + _spacer)) + _yStart;
			if ((adjustedy >= 0) && ( adjustedy <= _yEnd-_oneLineHeight)) {
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.drawString(((CrosswordInfo)crosswords.elementAt(i)).getName(), (this.getWidth() / 2), adjustedy , Graphics.HCENTER | Graphics.TOP);
			}
		}
		Debug.methodCalled(this, "paint", false);
	}
    
	public void keyPressed(int keyCode)  {
        switch (keyCode){
        case CrossBoardCanvas.K_DOWN:
        	// ensure not at end of list
        	if (_selectedLine < (crosswords.size()-1)) {
            	// Once the bar is two lines above _yEnd, further moves scroll the list instead of
            	// the bar.
            	if (_yCaret >= (_yEnd-(_oneLineHeight*2))){
            		yOffset++;
            	} else {
            		_yCaret += (_fontHeight + _spacer);
            	}
        		_selectedLine++;
				parent.setIsupdated(true);
        	}
         	break;
        case CrossBoardCanvas.K_UP:
        	if (_selectedLine != 0) {
            	// At the top the list scrolls back. yOffset only falls while _selectedLine is
            	// above 0.
            	if (_yCaret <= _yStart){
            		yOffset--;
            	} else {
            		_yCaret -= (_fontHeight + _spacer);
            	}
        		_selectedLine--;
        		parent.setIsupdated(true);
        	}
          	break;
        }
        // Let the screen know it needs to be redrawn.
        repaint();
	}

	/**
	 * Catch the commands, listen for the select key on the list the 
	 * origional reason for the class.
	 * 
	 */
	public void commandAction(Command command, Displayable displayable){
		Debug.methodCalled(this, "commandAction", true);
		// An empty list has nothing to fetch.
		if (command == _selectCommand && crosswords.size() > 0){

			Debug.message("Downloading : " + ((CrosswordInfo)crosswords.elementAt(_selectedLine)).getName());
        	try {
				// Re-initialises the shared static busy screen. setBusyCanvas stores that same
				// object again.
				CrossBoardCanvas._busyCanvas.init(parent,"Accessing WWW",Image.createImage("/splash.png"),".",CrossBoardCanvas.LONG_DELAY, new Timer());
				parent.setBusyCanvas(CrossBoardCanvas._busyCanvas);
				parent.setCurrentCanvas(parent.getBusyCanvas());
				parent.getBusyCanvas().start();
				DownloadQuestionsTask task = new DownloadQuestionsTask(parent, ((CrosswordInfo) crosswords.elementAt(_selectedLine)).getUrl());
				// The short delay lets the busy screen be switched in first.
				parent.getTimer().schedule(task, CrossBoardCanvas.SHORT_DELAY);
        		
			} catch (Exception ex){
				Debug.printStackTrace(ex);
			}			
        } else if (command == _backCommand){
        	// Returns without downloading.
        	parent.setCurrentCanvas(parent.getMainCanvas());
        }
		Debug.methodCalled(this, "commandAction", false);
	}
	
}

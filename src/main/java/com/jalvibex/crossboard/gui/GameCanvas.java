/*
 * Runs the crossword game's screen as an event-driven state machine. Key presses and soft-key
 * commands become integer event codes queued in actionLog, and handleState acts on each event by
 * changing the display state, pointing the renderer at a different window and scheduling work on
 * timers. initialise must run before anything else: it builds the back buffer, the renderer, the
 * three timers and the menu, then starts the first game task behind a splash busy screen. Slow
 * work such as listing, downloading, checking, registering and saving runs as tasks on taskTimer,
 * and handleState also takes the events that end the busy screen and show each result. The
 * crossword lives in a static board that saveBoard and loadBoard persist under fixed record store
 * keys.
 */
package com.jalvibex.crossboard.gui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jalvibex.crossboard.engine.CrosswordBoard;
import com.jalvibex.crossboard.engine.RecordStoreCache;
import com.jalvibex.crossboard.engine.ServerClient;
import com.jalvibex.crossboard.engine.Clue;
import com.jalvibex.crossboard.engine.CrosswordInfo;

/**
 * Canvas that draws through a Placement renderer and receives both key presses and soft-key
 * commands for the game.
 */
public final class GameCanvas extends Canvas implements CommandListener
{
	private static String helpText = "XWords Crosswords\n\nNavigate around the crossword board using the left, right, up and down keys. The board will scroll automatically. When you move the cursor over a square that is the start of a clue, the text will pop up. Horizontal and Vertical questions are marked with 'v' and 'h' respectively.\n\nFill out the crossword by pressing the letter keys and cycling through the letters.\n\nSelecting 'Check Board' will tell you how many words you have got correct.\n\nThe game comes hard-wired with a default crossword. You can download more crosswords by selecting 'Download'. After connecting to the Web, you will see a list of available crosswords. Selecting a new crossword from the list will download it and replace the previous one on your phone. \n\nThe current crossword will automatically be saved when you exit and restored when you re-start.\nWhen using a menu or a dialog box, press the green phone key to select or press # to cancel.\n\n\nGet the solutions and more at the XWords website : www.xwords-shop.example/xwords/orders/index.php\n\nComments and feedback to : ";
	/**
	 * Created in initialise with the screen size; paint, the key events and every window switch go
	 * through it, so it is null until initialise has run.
	 */
	private static Placement renderer = null;
	/**
	 * Single crossword model shared across instances: readUrl parses downloads into it, loadBoard
	 * restores into it, and saveBoard reads its cells and sponsor text.
	 */
	private static CrosswordBoard board = new CrosswordBoard();
	private static TypeCodeField letterPicker;
	/**
	 * Set in initialise and run every 100 ms on repaintTimer.
	 */
	private static QueueTask repaintTask = null;
	private static ServerClient serverClient;
	/**
	 * Only the most recent selection task is held here; every return to the board schedules a new
	 * one, and EVENT_SHOW_MENU and EVENT_CANCEL_SELECTION cancel the one held.
	 */
	private static SelectionTask pollTask = null;
	private static final Runtime runtime = Runtime.getRuntime();
	/**
	 * Gates both debugLog output and the stack traces printed by logException.
	 */
	public static boolean debug = false;

	/**
	 * Persistent store shared by every instance; key "1" holds the client id, "2" the board size,
	 * and "uiboard" and "sponsormessage" the saved letters and sponsor text.
	 */
	public static final RecordStoreCache recordStore = new RecordStoreCache();
	
	/**
	 * Read for the registration setting and code, the contact text, the home URL and the release
	 * string used in requests.
	 */
	private final CrossBoard midlet;  // The Midlet

	/**
	 * Events queued for the state machine.
	 */
	private static Vector actionLog = new Vector();
	
	public final Vector getActionLog()	{	return actionLog;	}
	
	public final CrosswordBoard getBoard() { return board;	}
	
	public final Timer getTaskTimer() { return taskTimer;	}
	
	/**
	 * The timer that runs the background tasks
	 */
	private Timer taskTimer;  
	
	/**
	 * The key that was pressed. Used by the state machine.
	 */
	public Object pendingKey = null;
	
	/**
	 * The window used to display alerts
	 */
	private TextWindow alertWindow;	
	
	/**
	 * The window used to display the menu.
	 */  
	private ListWindow menu;
	
	/**
	 * The list of crosswords available for download.
	 */
	private ListWindow downloadMenu = null;
	private Vector crosswords = null;
	public final void setCrosswords(Vector v) { this.crosswords=v; }
	public final Vector getCrosswords() { return this.crosswords; }
	
	/**
	 * Whether the last board parse failed.
	 */
	private boolean saveFailed = false;
	/**
	 * Set by readUrl after each crossword parse: true when parseQuestions rejected the data.
	 */
	public final void setSaveFailed(boolean b) { this.saveFailed=b; }
	public final boolean isSaveFailed() { return this.saveFailed; }

	/**
	 * Reset by every showBusyScreen call to the value that call passes in.
	 */
	private int filledBlocks = 0;
	public final int getFilledBlocks() { return filledBlocks; }
	public final void setFilledBlocks(int n) { this.filledBlocks=n; }

	/*
	 * Display states, held in 'state'. The alert type holds the state to
	 * return to when an alert is closed.
	 */
	private static final int STATE_ALERT = 1;

	/**
	 * Selection state : the cursor is on the board.
	 */
	private static final int STATE_SELECTION = 2;
	
	/**
	 * Wait state : the busy screen is displayed.
	 */
	private static final int STATE_WAIT = 3;	
	
	/**
	 * Download state : the list of crosswords is displayed.
	 */
	private static final int STATE_DOWNLOAD = 4;

	/**
	 * Menu state : the program is displaying the menu screen.
	 */
	private static final int STATE_MENU = 5;

	/**
	 * Register state : the registration code is being entered.
	 */
	private static final int STATE_REGISTER = 6;

	/*
	 * Events handled by the state machine.
	 */
	private static final int EVENT_SAVE_AND_EXIT = 0;
	/**
	 * Event codes are only compared for equality in handleState and stored as Integers in
	 * actionLog, so they need to be distinct but not consecutive.
	 */
	private static final int EVENT_DOWNLOAD = 4;
	private static final int EVENT_LOAD_LIST = 5;
	private static final int EVENT_CHECK_BOARD = 6;
	private static final int EVENT_HELP = 8;
	private static final int EVENT_KEY_UP = 10;
	private static final int EVENT_KEY_DOWN = 12;
	private static final int EVENT_KEY_RIGHT = 14;
	private static final int EVENT_KEY_LEFT = 16;
	private static final int EVENT_KEY_NUMBER = 18;
	private static final int EVENT_REPAINT = 20;
	private static final int EVENT_BUSY_OVER = 22;
	private static final int EVENT_SHOW_BOARD = 24;
	private static final int EVENT_DOWNLOAD_TRANSITION = 26;
	private static final int EVENT_DOWNLOAD_CANCEL = 28;
	private static final int EVENT_SHOW_MENU = 30;
	private static final int EVENT_MENU_OVER = 34;
	private static final int EVENT_ALERT_OVER = 36;
	private static final int EVENT_DOWNLOAD_OVER = 38;
	private static final int EVENT_ERROR_CONTINUE = 40;
	private static final int EVENT_ERROR_RESTART = 42;
	private static final int EVENT_LOADED_CROSSWORDS = 44;
	private static final int EVENT_ERROR_RETRY = 46;
	private static final int EVENT_CHECK_COMPLETE = 48;
	private static final int EVENT_CANCEL_SELECTION = 50;
	private static final int EVENT_MENU_CANCEL = 52;
	private static final int EVENT_RESTORED_QUESTIONS = 54;
	private static final int EVENT_REGISTER = 56;
	private static final int EVENT_SEND_REGISTRATION = 58;
	private static final int EVENT_ERROR_RETRY_CONNECTION = 60;
	private static final int EVENT_DISPLAY_QUESTION = 62;
	private static final int EVENT_REGISTER_CANCEL = 64;
	private static final int EVENT_DOWNLOADED_QUESTIONS = 66;

	/**
	 * Parallel to menuItemsExit: index i names the same action in both, and initialise filters the
	 * two arrays together.
	 */
	private String[] menuItemsSaveExit = { "Check Board", "Download","Register", "Help","Save + Exit"};
	private String[] menuItemsExit = { "Check Board", "Download","Register", "Help","Exit"};

	private Cell savedCursor;
	public final Cell getSavedCursor() { return savedCursor; }
	public final void setSavedCursor(Cell c) { savedCursor=c; }

	/**
	 * Twelve slots, one per registration digit; enterLetter overwrites one character at a time, so
	 * the length stays at twelve.
	 */
	private String answerBuffer = "____________";
	public final String getAnswerBuffer() { return answerBuffer; }
	public final void setAnswerBuffer(String s) { answerBuffer=s; }
	
	/**
	 * Text shown by the next alert window.
	 */
	private String pendingText;
	/**
	 * Read by the alert shown for EVENT_CHECK_COMPLETE and the EVENT_ERROR_* events, so it must be
	 * set before any of those events is raised.
	 */
	public final void setPendingText(String s) { this.pendingText=s; }

	/**
	 * Plain holder with a getter and setter; number-key edits go to the board's selected cell
	 * instead.
	 */
	private Cell cursorCell = null;

	/**
	 * Letters cycled through by each number key, indexed by key code.
	 */
	private String[][] keypadLetters = {
			{ "50", "abc" },
			{ "51", "def" },
			{ "52", "ghi" },
			{ "53", "jkl" },
			{ "54", "mno" },
			{ "55", "pqrs" },
			{ "56", "tuv" },
			{ "57", "wxyz" },
	};
	
	/**
	 * Number-key edits do not use this value; they act on the selected cell of currentBoard.
	 */
	public final Cell getCursorCell()		{	return this.cursorCell;	}
	public final void setCursorCell(Cell c) {	cursorCell=c;	}

	/**
	 * Returns -1 until markActivity is called for the first time.
	 */
	public final long getLastActivityTime() {	return lastActivityTime;	}
	public final void markActivity() {	lastActivityTime = System.currentTimeMillis(); }

	/**
	 * Record last activity time.
	 */
	private long lastActivityTime = -1L;

	/**
	 * Returns the MIDlet passed to the constructor, which never changes.
	 */
	public final CrossBoard getMidlet()	{	return this.midlet; }
	
	/**
	 * The board displayed in the selection state.
	 */
	private GridCursor currentBoard = null;
	
	/**
	 * The board must be a BoardView for number keys and clue display to work, since both cast it
	 * without a check.
	 */
	public final GridCursor getCurrentBoard() { return currentBoard;	}
	public final void setCurrentBoard(GridCursor b) { currentBoard=b; }
	
	/**
	 * Starts at 0, which matches no STATE constant, so keyPressed yields no event until a state is
	 * set; STATE_WAIT also has no key mapping, so keys are dropped while the busy screen is up.
	 */
	private int state = 0;
	/**
	 * Return state for the current alert, written by showAlert and read by EVENT_ALERT_OVER to
	 * decide where to go when the alert closes.
	 */
	private int alertType = 0;

	/**
	 * Menu commands
	 */
	private final Command menuCommand = new Command("Menu", Command.ITEM, 1);
	/**
	 * Present only while a registration code is being typed: EVENT_REGISTER adds it, and both
	 * sending and cancelling remove it.
	 */
	private final Command okCommand = new Command("OK", Command.ITEM, 1);

	/**
	 * Busy screen displayed during requests and file accesses.
	 */
	public static ImageTile busyScreen = null;
	/**
	 * Off-screen image that the letter picker, menu, alerts, lists and busy screen all take; it is
	 * created once at full screen size.
	 */
	public Image backBuffer;
	/**
	 * Copied from getHeight and getWidth in initialise; busy screens, the letter picker and the
	 * lists size themselves as fractions of these values.
	 */
	public int screenHeight = 0;
	public int screenWidth = 0;

	/**
	 * Animates the busy screen.
	 */
	AnimationTask busyTask = null;

	/**
	 * When the busy screen was shown and how long it is shown at least.
	 */
	private long busyStartTime = 0L;
	/**
	 * Minimum time the busy screen stays up; EVENT_BUSY_OVER sleeps away whatever is left of it,
	 * and a value of 0 means no wait.
	 */
	private long busyDuration = 0L;
	
	public GameCanvas(final CrossBoard _midlet) {
		super();
		this.midlet = _midlet;
		// The canvas hears its own Menu and OK commands through commandAction.
		this.setCommandListener(this);
	}

	/**
	 * Stops repainting, busy animation and pending background tasks together. A cancelled
	 * java.util.Timer cannot schedule again, so the canvas cannot run tasks after this call, and
	 * all three timers must already exist from initialise.
	 */
	final synchronized void cancelTasks() {
		this.busyTimer.cancel();
		this.repaintTimer.cancel();
		this.taskTimer.cancel();

	}

	/**
	 * The timer that animates the busy screen
	 */
	private Timer busyTimer;
	private Timer repaintTimer;

	/**
	 * Order matters: the screen size is needed for the back buffer, the back buffer for every
	 * window, and the timers for the repaint task, the first game task and the busy screen. Any
	 * failure is caught at the end, so initialise stops where it failed and only prints the stack
	 * trace.
	 */
	public final void initialise() {
		try {
			this.screenWidth = this.getWidth();
			this.screenHeight = this.getHeight();
			try
			{
				// A full-screen image can fail with an Error such as running out of memory, which
				// a catch of Exception alone would not stop.
				this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
			} catch (Error e)
			{
				GameCanvas.debugLog(e.toString());
				// Rethrown as an Exception so the outer catch ends initialise before any later
				// object is built.
				throw new Exception(e.toString());					
			}
			/*
			 * Create the board-related objects.
			 */
			busyScreen = new ImageTile();
			serverClient = new ServerClient();
			renderer = new Placement(this.screenWidth, this.screenHeight);
			/*
			 * Start the repaint task
			 */
			this.taskTimer = new Timer();
			this.busyTimer = new Timer();
			this.repaintTimer = new Timer();
			repaintTask = new QueueTask(this);
			// Starts with no delay and then runs every 100 ms for the life of the canvas.
			this.repaintTimer.scheduleAtFixedRate(repaintTask, 0L, 100L);
			/*
			 * If there is no random key yet we need to save one here.
			 */
			ensureRandomSeed();

			/*
			 * Letter entry
			 */
			letterPicker = new TypeCodeField();
			answerBuffer = "____________";
			// The letter picker draws on the shared back buffer and gets the full width but only
			// half of the screen height.
			letterPicker.init(this, this.backBuffer, this.screenWidth, (this.screenHeight * 1 / 2));

			Vector associatedString = new Vector();
			Vector displayString = new Vector();
			for (int i = 0; i < menuItemsSaveExit.length; i++)
			{
				// "Register" is left out when the MIDlet's registration setting is "OFF"; every
				// other item is kept, in array order.
				if (!(menuItemsSaveExit[i].equals("Register") && midlet.registration.equals("OFF")))
				{
					associatedString.addElement(menuItemsSaveExit[i]);
					displayString.addElement(menuItemsExit[i]);
				}
			}
			
			/*
			 * Core menu
			 */
			int _menuHeight = ((CrossBoard.font.getHeight()) + 2) * 5;
			// Five text rows plus two arrow rows, each with 2 pixels of padding; for example, a
			// 14-pixel font and 8-pixel arrows give 16 × 5 + 10 × 2 = 100 pixels.
			_menuHeight += ((CrossBoard.arrowUp.getHeight()) + 2) * 2;
			// The menu is two thirds of the screen width and holds the filtered "Save + Exit"
			// labels, which are the strings EVENT_MENU_OVER compares against.
			menu = new ListWindow(this.backBuffer, associatedString, associatedString, this.screenWidth * 2 / 3,
					_menuHeight);

			/*
			 * Initial canvas
			 */
			Display.getDisplay(midlet).setCurrent(this);

			/*
			 * Queue up the connection
			 */
			NewGameTask _initialTask = new NewGameTask(this);
			// The first game task runs 100 ms after the canvas becomes current, on the same timer
			// as every later background task.
			this.taskTimer.schedule(_initialTask, 100);

			// The splash busy screen has a 10-second minimum, so the first EVENT_BUSY_OVER after
			// start-up waits until that time has passed.
			showBusyScreen(this, 0, this.screenWidth, this.screenHeight,  Image.createImage("/splash.png"), "Initialising", 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Stores the client id that readUrl sends as "id", and only when key "1" reports -1 (absent).
	 * An existing value is never replaced, so the id stays fixed across restarts.
	 */
	private final void ensureRandomSeed() {
		int _randomSeed = recordStore.loadInt("1");
		if (_randomSeed == -1) {
			_randomSeed = (int) System.currentTimeMillis();
			GameCanvas.debugLog("Save random: " + _randomSeed);
			recordStore.storeInt("1", _randomSeed);
		}
	}

	/**
	 * Draws whatever component the renderer was last positioned with; every state change picks the
	 * component by calling renderer.setPosition.
	 */
	public final void paint(Graphics g) {
		traceCall(this, "paint", true);
		renderer.draw(g);
		traceCall(this, "paint", false);
	}

	/**
	 * Commands are queued rather than acted on here, and only in the matching state: Menu only on
	 * the board and OK only while registering, so other presses are ignored.
	 */
	public final void commandAction(Command c, Displayable s) {
		traceCall(this, "commandAction", true);
		
		if (c == menuCommand)
		{	
			if (this.state == GameCanvas.STATE_SELECTION)
			{
				this.recordAction(EVENT_SHOW_MENU);
			}

		}
		if (c == okCommand)
		{	
			if (this.state == STATE_REGISTER)
			{
				this.recordAction(EVENT_SEND_REGISTRATION);
			}

		}

		traceCall(this, "commandAction", false);

	}

	/**
	 * Synchronized and re-entrant: many branches call handleState again, and the same thread can
	 * take the lock again, so nested events run at once and in order inside the outer call.
	 */
	public final synchronized void handleState(int newState) {
		traceCall(this, "stateMachine", true);
		// The save itself runs in a QuitTask 100 ms later; the busy screen is put up first with no
		// minimum time.
		if (newState == EVENT_SAVE_AND_EXIT) {
			try {
				showBusyScreen(this, 0, this.screenWidth, this.screenHeight,
							Image.createImage("/splash.png"),"Saving", 0);
				QuitTask _quitTask = new QuitTask(this);
				this.taskTimer.schedule(_quitTask, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (newState == EVENT_DOWNLOAD) {
			debugLog("_loadCrosswords");
			// With no registration code the busy screen is ended and the list is loaded at once.
			// When stored key "5" reads 1 the list is loaded too. In every other case the
			// registration is sent first.
			if (this.midlet.regCode == null) 
			{
				handleState(EVENT_BUSY_OVER);
				handleState(EVENT_LOAD_LIST);
			}
			else if (recordStore.loadInt("5") == 1)
			{
				handleState(EVENT_LOAD_LIST);				
			}
			else
			{
				handleState(EVENT_SEND_REGISTRATION);
			}
		} else if (newState == EVENT_LOAD_LIST) {
			debugLog("_loadCrosswords");
			try {
				debugLog("Setting the busy canvas");
				// Busy screen at 80% of the width and two thirds of the height, with no image and
				// a 10-second minimum.
				showBusyScreen(this, 0, this.screenWidth * 8 / 10,
						this.screenHeight * 2 / 3, null, "Accessing WWW", 10000);

				// The list is fetched from the home URL with "puzzles_1_2/questionlist.php"
				// appended.
				ListDownloadTask _downloadTask = new ListDownloadTask(this,
						this.getMidlet().getHomeUrl() + "puzzles_1_2/questionlist.php");
				this.taskTimer.schedule(_downloadTask, 100);

			} catch (Exception e) {
				logException(e);
			}
		} else if (newState == EVENT_CHECK_BOARD) {
			/*
			 * Display and launch the check board screen
			 */
			debugLog("_checkBoardCommand");
			try {
				// Board checking runs in a CheckTask, and its busy screen stays up for at least 1
				// second.
				showBusyScreen(this, 0, this.screenWidth * 8 / 10,
						this.screenHeight * 2 / 3, null, "Checking board", 1000);
				CheckTask _checkTask = new CheckTask(this);
				this.taskTimer.schedule(_checkTask, 100);

			} catch (Exception e) {
				logException(e);
			}
		} 
		else if (newState== EVENT_HELP)
		{
			debugLog("_helpCommand");
			// The help alert appends the MIDlet's contact text to helpText and returns to the
			// board when closed.
			showAlert(helpText+midlet.getContact(), STATE_SELECTION, renderer.width * 7 / 8, renderer.height * 4 / 5);			
		}

		else if (newState == EVENT_REGISTER)
		{
			debugLog("_registerCommand");
			// Entering registration clears the code to twelve underscores and puts the letter
			// picker's cursor back on the first slot before showing it.
			addCommand(okCommand);
			answerBuffer = "____________";
			letterPicker.cursor=0;
			renderer.setPosition(letterPicker, 50, 50);
			state = STATE_REGISTER;
			handleState(EVENT_REPAINT);
		}
		else if (newState == EVENT_SEND_REGISTRATION)
		{
			debugLog("register menu");
			// OK is removed before the request so it cannot be pressed again while the
			// registration is being sent.
			removeCommand(okCommand);
			try
			{
				showBusyScreen(this, 0, this.screenWidth * 8 / 10,
						this.screenHeight * 2 / 3, null, "Registering...",1000);
				RegistrationTask _registrationTask = new RegistrationTask(this,
						this.getMidlet().getHomeUrl() + "register_1_2/register.php");
				this.getTaskTimer().schedule(_registrationTask, 100);
			} catch (Exception e)
			{
				logException(e);
			}
		}
		/*
		 * Downloads the currently selected crossword
		 */
		else if (newState == EVENT_DOWNLOAD_TRANSITION) {
			try {
				// The selected list entry is given to a DownloadTask; downloadMenu must already
				// exist, which EVENT_LOADED_CROSSWORDS ensures.
				showBusyScreen(this, 0, this.screenWidth * 8 / 10,
						this.screenHeight * 2 / 3, null, "Downloading...",1000);
								
				DownloadTask _downloadTask = new DownloadTask(this,
						downloadMenu.getSelectedItem());
				this.getTaskTimer().schedule(_downloadTask, 100);
			} catch (Exception e) {
				logException(e);
			}
		} else if (newState == EVENT_DOWNLOAD_CANCEL) {
			// Leaving the list restores the Menu command and restarts the selection polling task
			// every 100 ms before the board is shown again.
			this.addCommand(menuCommand);
			/*
			 * Display and launch the selection screen
			 */
			pollTask = new SelectionTask(this);
			this.taskTimer.scheduleAtFixedRate(pollTask, 0L, 100);
			state = STATE_SELECTION;
			renderer.setPosition(currentBoard, 50, 50);
			handleState(EVENT_REPAINT);

		} else if (newState == EVENT_REGISTER_CANCEL) {
			// Same return to the board as for a cancelled download, but OK is removed first
			// because it exists only while registering.
			this.removeCommand(okCommand);
			this.addCommand(menuCommand);

			/*
			 * Display and launch the selection screen
			 */
			pollTask = new SelectionTask(this);
			this.taskTimer.scheduleAtFixedRate(pollTask, 0L, 100);
			state = STATE_SELECTION;
			renderer.setPosition(currentBoard, 50, 50);
			handleState(EVENT_REPAINT);
		}
		else if (newState == EVENT_SHOW_MENU) {
			try {
				// Polling is stopped while the menu is shown; a fresh task is scheduled when the
				// board comes back.
				pollTask.cancel();
			} catch (Exception e) {
				logException(e);
			}
			this.removeCommand(menuCommand);
			state = STATE_MENU;

			try {
				menu.reset();
			} catch (Exception e) {
				// If the menu cannot reset, the board is shown instead, and then the menu is still
				// positioned below this point.
				this.handleState(EVENT_SHOW_BOARD);
			}
			renderer.setPosition(menu, 50, 100);
			handleState(EVENT_REPAINT);

		} else if (newState == EVENT_MENU_OVER) {
			// Menu items are matched by their label text, so these strings must match
			// menuItemsSaveExit exactly; a label that matches none of them does nothing.
			String _selected = this.menu.getSelectedItem();
			if (_selected.equals("Check Board"))
				this.handleState(EVENT_CHECK_BOARD);
			else if (_selected.equals("Download"))
				this.handleState(EVENT_DOWNLOAD);
			else if (_selected.equals("Register"))
				this.handleState(EVENT_REGISTER);
			else if (_selected.equals("Help"))
				this.handleState(EVENT_HELP);
			else if (_selected.equals("Save + Exit"))
				this.handleState(EVENT_SAVE_AND_EXIT);
		}
		else if (newState == EVENT_MENU_CANCEL) {
			// Cancelling restores the Menu command that EVENT_SHOW_MENU removed, then shows the
			// board.
			this.addCommand(menuCommand);
			this.handleState(EVENT_SHOW_BOARD);
		} else if (newState == EVENT_DOWNLOAD_OVER) {
			// An empty list has nothing to download, so it stays up.
			if (downloadMenu.getRowCount() > 0)
				this.handleState(EVENT_DOWNLOAD_TRANSITION);
		}

		/*
		 * Cursor movement on the displayed component.
		 */
		else if (newState == EVENT_KEY_UP) {
			// The arrow events move whatever component is currently drawn, so the same event
			// scrolls the board, a list, an alert or the registration cursor.
			renderer.getDrawable().moveUp();
			this.handleState(EVENT_REPAINT);
		}
		else if (newState == EVENT_KEY_DOWN) {
			renderer.getDrawable().moveDown();
			this.handleState(EVENT_REPAINT);
		}
		else if (newState == EVENT_KEY_RIGHT) {
			renderer.getDrawable().moveRight();
			this.handleState(EVENT_REPAINT);
		} else if (newState == EVENT_KEY_LEFT) {
			renderer.getDrawable().moveLeft();
			this.handleState(EVENT_REPAINT);
		} else if (newState == EVENT_BUSY_OVER)
		{
			/*
			 * Keep the busy screen up for at least its minimum duration
			 */
			long _now = System.currentTimeMillis();
			// For example, a 1000 ms minimum with the screen shown 300 ms ago sleeps 700 ms. The
			// sleep holds the handleState lock, so other events wait until it ends.
			if (_now-this.busyStartTime<this.busyDuration)
			{
				long sleepTime = (this.busyDuration-(_now-this.busyStartTime));				
				try { Thread.sleep(sleepTime); } catch (InterruptedException e) { e.printStackTrace(); }
			}
			try {
				// Stops the busy animation; if no busy screen was ever shown, busyTask is null and
				// the exception is only logged.
				busyTask.cancel();
			} catch (Exception e) {
				logException(e);
			}
		}
		else if (newState == EVENT_REPAINT) {

			debugLog("Repaint ordered");
			// Only asks the canvas to repaint, so paint runs later on the display thread.
			this.repaint();

		}

		else if (newState == EVENT_SHOW_BOARD) {
			// Shows the board, repaints, and then starts a new selection polling task every 100
			// ms.
			this.addCommand(this.menuCommand);
			state = STATE_SELECTION;
			renderer.setPosition(currentBoard, 50, 50);
			this.handleState(EVENT_REPAINT);
			/*
			 * At this point, initialise too the selection task
			 */
			pollTask = new SelectionTask(this);
			this.taskTimer.scheduleAtFixedRate(pollTask, 0L, 100);
		} else if (newState == EVENT_CHECK_COMPLETE) {
			// Menu is removed while the alert is up; EVENT_ALERT_OVER adds it back when the alert
			// returns to the board.
			this.removeCommand(this.menuCommand);
			showAlert(pendingText, STATE_SELECTION, renderer.width * 4 / 5, renderer.height * 3 / 4);
		}
		/*
		 * Messages shown after the busy screen has been stopped.
		 */
		else if (newState == EVENT_ERROR_CONTINUE) {

			// All four error events end the busy screen first and then show pendingText, which
			// returns to the board when closed; they differ only in the alert's height.
			this.handleState(EVENT_BUSY_OVER);
			showAlert(pendingText, STATE_SELECTION, renderer.width * 4 / 5, renderer.height * 2 / 3);
		} else if (newState == EVENT_ERROR_RESTART) {
			this.handleState(EVENT_BUSY_OVER);
			showAlert(pendingText, STATE_SELECTION, renderer.width * 4 / 5, renderer.height * 4 / 5);
		}
		else if (newState == EVENT_ERROR_RETRY)
		{
			this.handleState(EVENT_BUSY_OVER);
			showAlert(pendingText, STATE_SELECTION, renderer.width * 4 / 5, renderer.height * 4 / 5);			
			
		}
		else if (newState == EVENT_ERROR_RETRY_CONNECTION) {
			this.handleState(EVENT_BUSY_OVER);
			showAlert(pendingText, STATE_SELECTION, renderer.width * 4 / 5, renderer.height * 4 / 5);
		}

		else if (newState == EVENT_LOADED_CROSSWORDS) {
			/*
			 * Stop being busy and display the list of crosswords
			 */
			this.handleState(EVENT_BUSY_OVER);
			// Builds parallel vectors of names and URLs, one pair per CrosswordInfo in list order,
			// for the download list window.
			Vector _crosswords = this.getCrosswords();
			Vector _names = new Vector();
			Vector _urls = new Vector();
			for (int i = 0; i < _crosswords.size(); i++) {
				_names.addElement(((CrosswordInfo) _crosswords
						.elementAt(i)).getName());
				_urls.addElement(((CrosswordInfo) _crosswords
						.elementAt(i)).getUrl());

			}
			try {
				// The list takes 90% of the screen in both directions; if it cannot be built, the
				// exception is logged and the state does not change.
				this.downloadMenu = new ListWindow(this.backBuffer,
						_names, _urls,
						this.screenWidth * 9 / 10, this.screenHeight * 9 / 10);

				state = STATE_DOWNLOAD;
				renderer.setPosition(this.downloadMenu, 50, 50);
				this.handleState(EVENT_REPAINT);
			} catch (Exception e) {
				logException(e);
			}
		}

		else if (newState == EVENT_RESTORED_QUESTIONS) {
			this.handleState(EVENT_BUSY_OVER);
			// A sponsor message, when present, is shown first and leads to the board when closed;
			// without one the board is shown straight away.
			if (board.getSponsor() != null) {
				showAlert(board.getSponsor(), STATE_SELECTION, renderer.width * 7/8, renderer.height * 4 / 5);
			} else {
				this.handleState(EVENT_SHOW_BOARD);
			}

		}
		else if (newState == EVENT_DOWNLOADED_QUESTIONS) {
			this.handleState(EVENT_BUSY_OVER);
			if (board.getSponsor() != null) {
				showAlert(board.getSponsor(), STATE_SELECTION, renderer.width * 7/8, renderer.height * 4 / 5);
			} else {
				this.handleState(EVENT_SHOW_BOARD);
			}

		}
		else if (newState == EVENT_CANCEL_SELECTION)
		{
			// Stops polling without changing state; displayQuestion uses it before showing a clue
			// alert.
			pollTask.cancel();
		}
		else if (newState == EVENT_DISPLAY_QUESTION) {
			displayQuestion();
		}

		else if (newState == EVENT_ALERT_OVER) {
			/*
			 * Return to the state the alert was shown for
			 */
			switch (alertType) {
			// An alert raised with an alert as its return state falls back to the board.
			case STATE_ALERT:
				GameCanvas.debugLog("Back-to-back alert windows requested. Must be an error. Attempting to recover by returning to main screen");
				this.handleState(EVENT_SHOW_BOARD);
				break;
			case STATE_SELECTION:
				this.addCommand(this.menuCommand);
				this.handleState(EVENT_SHOW_BOARD);
				break;
			case STATE_WAIT:
				renderer.setPosition(busyScreen, 50, 50);
				state = STATE_WAIT;
				handleState(EVENT_REPAINT);
				break;
			case STATE_DOWNLOAD:
				handleState(EVENT_LOADED_CROSSWORDS);
				break;
			case STATE_MENU:
				handleState(EVENT_SHOW_MENU);
				break;
			default:
				break;
			}
		}
		/*
		 * A number key was pressed
		 */
		else if (newState == EVENT_KEY_NUMBER) {
			// On the board, a number key cycles the selected cell through that key's letters;
			// while registering, it writes a digit into the code instead.
			if (state != GameCanvas.STATE_REGISTER) {
				/*
				 * Scroll one letter
				 */
				String _key = "" + ((Integer) pendingKey).intValue();

				String _availableLetters = null;

				// Linear lookup of the key code; EVENT_KEY_NUMBER on the board is only raised for
				// keys 2 to 9, and each of them has a row here.
				for (int i=0;i<keypadLetters.length;i++)
				{
					if (keypadLetters[i][0].equals(_key))
					{
						_availableLetters=keypadLetters[i][1];
						break;
					}
				}

				// Works only when currentBoard is a BoardView, because of the cast.
				cycleLetter(_availableLetters,
						((BoardView) currentBoard).getSelectedCell());
				this.handleState(EVENT_REPAINT);
			} 
			else
			{
				this.enterLetter();
				this.handleState(EVENT_REPAINT);
			}
		}

		traceCall(this, "stateMachine", false);
	}

	/**
	 * Writes the pressed digit into the registration code at the cursor.
	 */
	private final void enterLetter()	{
		String _newString;
		int _number;
		// Does nothing once the cursor is at or past the end of the code, 12 slots, so extra
		// digits are dropped.
		if ((_number = letterPicker.cursor)<this.getAnswerBuffer().length())
		{
			_newString=this.getAnswerBuffer().substring(0, _number);
			// The key code minus 0x30 gives the digit, and it is appended as a number: KEY_NUM5 is
			// 53, and 53 − 0x30 = 5, so "____________" with the cursor at 0 becomes
			// "5___________".
			_newString+=((int)(((Integer) pendingKey).intValue()-0x30));
			_newString+=(this.getAnswerBuffer().substring(_number+1, this.getAnswerBuffer().length()));
			this.setAnswerBuffer(_newString);
			// After writing, the cursor moves one slot right through the widget's moveRight.
			this.handleState(EVENT_KEY_RIGHT);	
		}
		
	}

	/**
	 * Translates a key press into a state machine event for the current state.
	 */
	public final void keyPressed(int keyCode) {
		traceCall(this, "keyPressed", true);
		int _keyCode;
		debugLog("keyCode :" + keyCode);

		// Positive codes are used directly, such as the number keys; negative codes are turned
		// into game actions such as UP or FIRE.
		if (keyCode > 0) {
			debugLog("keyPressed " + ((char) keyCode));
			_keyCode = keyCode;
		} else {
			_keyCode = getGameAction(keyCode);
			debugLog("keyPressed action " + _keyCode);
		}

		int _returnValue = -1;
		// Each state maps keys to its own events, and the result is queued; states with no case,
		// such as STATE_WAIT, make no event.
		switch (state) {
		case STATE_ALERT:
			switch (_keyCode) {
			case UP:
				_returnValue = EVENT_KEY_UP;
				break;
			case DOWN:
				_returnValue = EVENT_KEY_DOWN;
				break;
			default:
				_returnValue = EVENT_ALERT_OVER;
				break;
			}
			break;

		case STATE_SELECTION:
			switch (_keyCode) {
			case UP:
				_returnValue = EVENT_KEY_UP;
				break;
			case LEFT:
				_returnValue = EVENT_KEY_LEFT;
				break;
			case RIGHT:
				_returnValue = EVENT_KEY_RIGHT;
				break;
			case DOWN:
				_returnValue = EVENT_KEY_DOWN;
				break;
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
				_returnValue = EVENT_KEY_NUMBER;
				pendingKey = new Integer(_keyCode);
				break;
			default:
				break;
			}
			break;

		case STATE_DOWNLOAD:
			// A code of 0 is treated as FIRE in the list and menu states, so it selects the
			// current row.
			if (_keyCode == 0)
				_keyCode = Canvas.FIRE;

			switch (_keyCode) {
			case Canvas.UP:
				_returnValue = EVENT_KEY_UP;
				break;
			case Canvas.DOWN:
				_returnValue = EVENT_KEY_DOWN;
				break;
			case Canvas.FIRE:
				_returnValue = EVENT_DOWNLOAD_OVER;
				break;
			default:
				_returnValue = EVENT_DOWNLOAD_CANCEL;
				break;
			}
			break;

		case STATE_MENU:
			if (_keyCode == 0)
				_keyCode = Canvas.FIRE;

			switch (_keyCode) {
			case Canvas.UP:
				_returnValue = EVENT_KEY_UP;
				break;
			case Canvas.DOWN:
				_returnValue = EVENT_KEY_DOWN;
				break;
			case Canvas.FIRE:
				_returnValue = EVENT_MENU_OVER;
				break;
			default:
				_returnValue = EVENT_MENU_CANCEL;
				break;
			}
			break;

		// While registering, LEFT moves back and digits 0 to 9 write; any other key, including
		// RIGHT or FIRE, cancels registration.
		case STATE_REGISTER:
			switch (_keyCode) {
			case LEFT:
				_returnValue = EVENT_KEY_LEFT;
				break;
			case KEY_NUM0:
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
				_returnValue = EVENT_KEY_NUMBER;
				pendingKey = new Integer(_keyCode);
				break;
			default:
				_returnValue = EVENT_REGISTER_CANCEL;
				break;
			}
			break;

		default:
			break;
		}
		// Events are only queued here and are acted on later, outside this method.
		if (_returnValue != -1)
			recordAction(_returnValue);

	}


	/**
	 * Shows up to two clues for the selected cell as an alert, prefixed "A" for direction 'h' and
	 * "D" for 'v'. It only acts on a clue's first cell while in the selection state; with no clues,
	 * the text is just "Clue:".
	 */
	public final void displayQuestion() {
		traceCall(this, "displayQuestion", true);
		// Returns at once unless the selected cell starts a clue and the board is the active
		// state.
		if (!((BoardView) currentBoard).getSelectedCell().isClueStart()) {
			return;
		}
		if (state != STATE_SELECTION) {
			return;
		}
		Enumeration _clues = ((BoardView) currentBoard).getSelectedCell()
				.getClues();
		StringBuffer _display = new StringBuffer();
		_display.append("Clue:\n");
		// At most two clues are read from the enumeration; any further clues are not shown.
		if ((_clues != null) && (_clues.hasMoreElements())) {
			Clue _clue = (Clue) _clues.nextElement();
			if (_clue.getDirection() == 'h') {
				_display.append("A");
			} else if (_clue.getDirection() == 'v') {
				_display.append("D");
			}
			_display.append(": ");
			_display.append(_clue.getText());
			if (_clues.hasMoreElements()) {
				_clue = (Clue) _clues.nextElement();
				_display.append("\n");
				if (_clue.getDirection() == 'h') {
					_display.append("A");
				} else if (_clue.getDirection() == 'v') {
					_display.append("D");
				}
				_display.append(": ");
				_display.append(_clue.getText());
			}
		}

		setPendingText(_display.toString());
		// Polling stops before the alert, and EVENT_CHECK_COMPLETE shows pendingText with the
		// board as the return state.
		handleState(EVENT_CANCEL_SELECTION);
		handleState(EVENT_CHECK_COMPLETE);
		traceCall(this, "displayQuestion", false);

	}

	/**
	 * Appends to the static actionLog, so every instance shares the same queue; events are kept in
	 * the order they are recorded.
	 */
	public final void recordAction(int returnValue) {
		actionLog.addElement(new Integer(returnValue));
	}
	

	/**
	 * Show the busy screen for at least the given duration
	 */
	private final void showBusyScreen(GameCanvas canvas, int filledBlocks, int width, int height, Image image, String text, long minDuration) {
		// A setup failure is only printed, and the busy screen is still scheduled and shown.
		setFilledBlocks(filledBlocks);
		try {
			busyScreen.setup(canvas, backBuffer, width, height, image, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A busy screen still up is ended first, so its animation does not run on.
		if (busyTask != null)
			busyTask.cancel();
		busyTask = new AnimationTask(this);
		this.busyStartTime = System.currentTimeMillis();
		this.busyDuration = minDuration;
		// The animation runs every 500 ms on busyTimer until EVENT_BUSY_OVER or the next busy
		// screen cancels it.
		this.busyTimer.scheduleAtFixedRate(busyTask, 0L, 500);
		renderer.setPosition(busyScreen, 50, 50);
		state = STATE_WAIT;
		handleState(EVENT_REPAINT);
	}

	/**
	 * Stores the return state before building the window; if building fails, the error is logged
	 * and the previous alertWindow is positioned instead.
	 */
	private final void showAlert(String text, int returnState, int width, int height) {
		traceCall(this, "displayAlertWindow", true);
		try {
			alertType = returnState;
			this.alertWindow = new TextWindow(this.backBuffer, text,
					width, height);

		} catch (Exception e) {
			logException(e);
		}
		renderer.setPosition(alertWindow, 50, 50);
		state = STATE_ALERT;
		handleState(EVENT_REPAINT);
		traceCall(this, "displayAlertWindow", false);	
	}

	/**
	 * Updates the user-active letter with the next value according to the argument.
 	 */
	private final void cycleLetter(String letters, Cell c)
	{
		// With letters "abc": 'a' becomes 'b', 'b' becomes 'c', 'c' wraps to 'a', and any letter
		// outside the set, such as a blank, becomes 'a'.
		char _choice = (char)c.getLetter();
		
		if (letters.indexOf(_choice)!=-1)
		{
			// The next character code is tested against the set, so this relies on each key's
			// letters being consecutive in the alphabet.
			if (letters.indexOf(_choice+1)!=-1)
			{
				c.setLetter((byte)(1+_choice));
			}
			else
			{
				c.setLetter((byte)letters.charAt(0));				
			}
		}
		else
		{
			c.setLetter((byte)letters.charAt(0));
		}
	}
	
	/**
	 * Repaints only when the drawn component's animate reports a change, and does nothing before
	 * initialise has set a renderer.
	 */
	public final void repaintIfNeeded() {
		if (renderer != null) {
			if (renderer.getDrawable() != null) {
				if (renderer.getDrawable().animate()) {
					this.handleState(EVENT_REPAINT);
				}
			}
		}
	}

	public final void saveBoard(BoardView boardView) {
		/*
		 * Save the width and height
		 */
		int[] _widthAndHeight = new int[2];
		_widthAndHeight[0] = boardView.getPuzzle().getWidth();
		_widthAndHeight[1] = boardView.getPuzzle().getHeight();
		// Key "2" holds width and height as two ints; loadBoard treats a zero in either as no
		// saved board.
		recordStore.storeInts("2", _widthAndHeight);

		/*
		 * Save the letters the user has entered
		 */
		int _l = getBoard().getCells().length;
		// One byte per cell in board order; loadBoard reads back width × height bytes, so the cell
		// count and the saved size must agree.
		byte[] _cellSnapshot = new byte[_l];

		for (int i = 0; i < _l; i++) {
			_cellSnapshot[i] = getBoard().getCells()[i].getLetter();
		}

		// Without a sponsor an empty record is written, so an earlier puzzle's sponsor is not
		// restored.
		if (board.getSponsor() != null) {
			recordStore.storeBytes(board.getSponsor().getBytes(),
					"sponsormessage");

		} else {
			recordStore.storeBytes(new byte[0], "sponsormessage");
		}

		// The letters and clues are written after the size and sponsor, and loadBoard reads all
		// four records back.
		recordStore.storeBytes(_cellSnapshot, "uiboard");
		recordStore.saveClues(getBoard().getClues());
	}
	
	/**
	 * Requests the given URL and parses the answer according to the data type:
	 * 0 for a crossword, 1 for the crossword list, 2 for an acknowledgement.
	 */
	public final boolean readUrl(String _url, String _postValues, int _dataType) throws IOException,
			SecurityException {
		GameCanvas.debugLog("Datatype : " + _dataType);
		boolean _result = false;
		// The client id from key "1" is sent as "id"; ensureRandomSeed has stored it by this
		// point.
		int _clientId = recordStore.loadInt("1");
		String _in = null;

		// The URL "TEST" skips the network: data type 0 gets a built-in 15 × 15 crossword, and
		// other types get no text to parse.
		if (_url.equals("TEST"))
		{
			GameCanvas.debugLog("Magic URL detected - returning empty-handed");
			traceCall(this,"readUrl", false);
			if (_dataType==0)
			{
				_in="<message>1.2</message><server>1.2</server><id>1234567890</id><width>15</width><height>15</height><dir>h</dir><start>0</start><q>Decorating food (10)</q><a>Garnishing</a>1.<dir>v</dir><start>0</start><q>Prison (4)</q><a>Gaol</a>1.<dir>v</dir><start>2</start><q>Throw out, get ... of (3)</q><a>Rid</a>2.<dir>v</dir><start>4</start><q>Interior (5)</q><a>Inner</a>3.<dir>v</dir><start>6</start><q>Shaggier (7)</q><a>Hairier</a>4.<dir>v</dir><start>8</start><q>Lies cosily (7)</q><a>Nestles</a>5.<dir>h</dir><start>11</start><q>Frolic (4)</q><a>Romp</a>6.<dir>v</dir><start>12</start><q>Greek fruit (5)</q><a>Olive</a>7.<dir>v</dir><start>14</start><q>Children's jumping toys (4,6)</q><a>Pogosticks</a>8.<dir>v</dir><start>25</start><q>Highly regarded (8)</q><a>Esteemed</a>9.<dir>h</dir><start>30</start><q>Of past times (5)</q><a>Olden</a>10.<dir>h</dir><start>36</start><q>Demanding (9)</q><a>Insisting</a>11.<dir>h</dir><start>61</start><q>Excessive force (8)</q><a>Overkill</a>12.<dir>v</dir><start>62</start><q>Vistas (5)</q><a>Views</a>13.<dir>h</dir><start>70</start><q>Odds or ... (5)</q><a>Evens</a>14.<dir>v</dir><start>75</start><q>Excluded from group (10)</q><a>Ostracised</a>15.<dir>h</dir><start>90</start><q>Jumper (7)</q><a>Sweater</a>16.<dir>v</dir><start>94</start><q>Instructors (8)</q><a>Teachers</a>17.<dir>h</dir><start>98</start><q>Japanese warrior (7)</q><a>Samurai</a>18.<dir>v</dir><start>102</start><q>America's ... Island (5)</q><a>Rhode</a>19.<dir>h</dir><start>120</start><q>Say again (7)</q><a>Restate</a>20.<dir>v</dir><start>126</start><q>Raise (7)</q><a>Elevate</a>21.<dir>h</dir><start>128</start><q>Field (7)</q><a>Paddock</a>22.<dir>v</dir><start>128</start><q>Dressmaker's blueprint (7)</q><a>Pattern</a>23.<dir>h</dir><start>150</start><q>Car accident (5)</q><a>Crash</a>24.<dir>v</dir><start>152</start><q>Prize (5)</q><a>Award</a>25.<dir>h</dir><start>156</start><q>Twisted together (8)</q><a>Entwined</a>26.<dir>v</dir><start>160</start><q>Block of metal (5)</q><a>Ingot</a>27.<dir>v</dir><start>179</start><q>Second-hand (4)</q><a>Used</a>28.<dir>h</dir><start>180</start><q>Flight of steps (9)</q><a>Staircase</a>29.<dir>h</dir><start>190</start><q>Merchandise (5)</q><a>Goods</a>30.<dir>v</dir><start>192</start><q>Elect (3)</q><a>Opt</a>31.<dir>h</dir><start>210</start><q>Extinct bird (4)</q><a>Dodo</a>32.<dir>h</dir><start>215</start><q>Restored to office (10)</q><a>Reinstated</a>33.";
			}
		}
		else
		{
			// Example: release "1.2" with client id 42 and post values "code=5" gives
			// "message=1.2&client=1.2&id=42&code=5".
			String _req = "message=" + this.midlet.getRelease()
					+ "&client=" + this.midlet.getRelease() + "&id=" + _clientId;
			if (!_postValues.equals("")) {
				_req += "&";
				_req += _postValues;
			}

			_in = serverClient.readUrl(_req, _url);

		}
		// Type 0 reports parse success and sets the save-failed flag, type 1 always reports true
		// after storing the list, type 2 returns the acknowledgement result, and any other type
		// returns false.
		if (_dataType == 0) {
			if (serverClient.parseQuestions(board, _in)) {
				this.setSaveFailed(false);
				_result = true;
			} else {
				this.setSaveFailed(true);
			}
		} else if (_dataType == 1) {

			Vector vIn = serverClient.parseCrosswords(_in);
			this.setCrosswords(vIn);
			
			_result = true;
		} else if (_dataType == 2) {

			_result = serverClient.parseAck(_in);

		}

		return _result;
	}

	/**
	 * Rebuilds the shared board from the records saveBoard wrote; it returns false without
	 * touching the board when no size is stored.
	 */
	public final boolean loadBoard()	{

		GameCanvas.debugLog("DB Manager Created");

		/*
		 * Get the width and height and load the board
		 */
		int[] _widthAndHeight = new int[2];
		recordStore.loadInts("2", _widthAndHeight);
		GameCanvas.debugLog("Read width: " + Integer.toString(_widthAndHeight[0]));
		GameCanvas.debugLog("Read height: " + Integer.toString(_widthAndHeight[1]));
		
		// The cells are built from the clues before the clues are attached to them, and only then
		// are the user's letters applied.
		if (!( (_widthAndHeight[0]==0) || (_widthAndHeight[1]==0) ))
		{
			board.setWidth(_widthAndHeight[0]);
			board.setHeight(_widthAndHeight[1]);
			Vector clues = recordStore.loadClues();
			/*
			 * Populate the board
			 */
			board.createBoards(clues);
			/*
			 * Populate the clues to be attached to the various cells
			 */
			board.setClues(clues);
			/*
			 * Load the letters entered by the user
			 */
			int _l = _widthAndHeight[0] * _widthAndHeight[1];
			// A 15 × 15 board reads 225 bytes from "uiboard".
			byte[] _in = new byte[_l];
			recordStore.loadBytes(_in, "uiboard");
			board.applyUserValues(_in);
			/*
			 * Load the sponsor message
			 */
			String messages = recordStore.loadString("sponsormessage");
			// An empty sponsor record, written when there was no sponsor, becomes null here, so no
			// sponsor alert appears.
			if ((messages == null) || (messages.length() == 0)) {
				board.setSponsor(null);
			} else {
				board.setSponsor(messages);
			}
			return true;
		}
		return false;
	}
		
	/**
	 * Get the debug prefix.
	 */
	private final static String debugPrefix() {
		return "PSD_DEBUG ";
	}

	/**
	 * Get the debug time.
	 */
	private final static String timestamp() {
		return "" + System.currentTimeMillis();
	}

	/**
	 * Returns the available memory left on the heap.
	 */
	private final static String memoryInfo() {
		return "" + runtime.freeMemory();
	}

	/**
	 * Passes null, so when debug is on it prints a line whose text part is "null".
	 */
	public final static void flushDebug() {
		debugLog(null);
	}

	/**
	 * Printlns the debug information if the debugging flag is set.
	 * 
	 * @param _text
	 *            The text to log
	 */
	public final static void debugLog(String _text) {

		// Each line carries the prefix, the current time in milliseconds in brackets and the free
		// heap in braces before the text.
		if (debug) {
			System.out.println(GameCanvas.debugPrefix()
					+ "[" + GameCanvas.timestamp() + "] "
					+ "{" + GameCanvas.memoryInfo() + "}"
					+ " " + _text);
		}
	}

	/**
	 * Logs entering or leaving a method.
	 * 
	 * @param _location
	 *            the object or name whose method is being executed.
	 * @param _methodString
	 *            the method name.
	 * @param _direction
	 *            'true' for an 'entering' log and 'false' for a 'leaving' log.
	 */
	public final static void traceCall(Object _location,
			String _methodString, boolean _direction) {
		// A String location is logged as given; any other object is logged by class name, so a
		// null location would throw.
		debugLog((_direction ? "Entered " : "Leaving ")
				+ ((_location instanceof String) ? ((String) _location)
						: ((_location.getClass()).getName()))
				+ "." + _methodString);

	}

	/**
	 * Logs an exception: flushes the debug output, then prints the stack
	 * trace if the debug flag is set.
	 * 
	 * @param _e
	 *            the Exception that will be traced to standard output.
	 */
	public final static void logException(Exception _e) {
		// The flush line and the stack trace appear only when debug is on.
		flushDebug();
		if (debug) {
			_e.printStackTrace();

		}
	}
}

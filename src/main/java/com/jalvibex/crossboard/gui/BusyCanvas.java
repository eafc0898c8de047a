/*
 * Shows a black full-screen waiting view with an optional image and message, and animates a
 * growing trail of cursor strings through a repeating timer task. Call init before start: init
 * takes the timer, builds the task and resets the trail; start records the time and runs the task
 * every 500 ms, each run extending or clearing the trail and requesting a repaint. stop waits out
 * the minimum display time, then cancels the timer. Showing the canvas pauses the parent canvas's
 * thread.
 */
package com.jalvibex.crossboard.gui;

import com.galvaren.debug.Debug;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BusyCanvas extends Canvas
{
	private String _busyMessage = null;
	private String _busyCursor = ".";
	private Image _image = null;
	private boolean _painting = false;
	private String _dotted = null;

	private Timer _timer = null;
	private TimerTask _timerTask = null;

	/**
	 * Set by start and compared with _minimumTime in stop; for example, a 2000 ms minimum with
	 * stop called 1200 ms after start sleeps 800 ms.
	 */
	private long _startTime = -1;
	private long _minimumTime = -1;

	private CrossBoardCanvas _parent = null;

	private static final int BUSY_CANVAS_DELAY = 500;
	private static final int WHITE = 0xFFFFFF;
	private static final int BLACK = 0x000000;

	public BusyCanvas()
	{
		Debug.methodCalled(this,"BusyCanvas",true);
		
		Debug.methodCalled(this,"BusyCanvas",false);
	}

	public void init(CrossBoardCanvas cbc,String busyMessage,Image busyImage,String busyCursor,long minimumTime,Timer timer)
	{
		Debug.methodCalled(this,"init",true);

		_timer = timer;
		// A fresh task is built on each init because a java.util.TimerTask can be scheduled only
		// once.
		_timerTask = new BusyTask(this);
		_parent = cbc;
		_busyMessage = busyMessage;
		_busyCursor = busyCursor;
		_image = busyImage;
		_painting = false;
		_dotted = "";
		_minimumTime = minimumTime;

		Debug.methodCalled(this,"init",false);
	}

	protected void showNotify()
	{
		if (_parent != null)
		{
			_parent.pauseThread();
		}
	}

	protected void paint(Graphics g)
	{
		// Skips this repaint while an earlier paint has not yet cleared the flag.
		if (_painting)
		{
			// Dont want to paint if already painting
			return;
		}

		_painting = true;
		
		g.setColor(BLACK);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
		g.setColor(WHITE);

		if ( (_image == null) && (_busyMessage==null) )
		{
			_painting = false;
			return;
		}

		if (_image == null)
		{
			g.drawString(_busyMessage+_dotted,this.getWidth()/2,this.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			if (_busyMessage == null)
			{
				g.drawImage(_image,this.getWidth()/2,this.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				// Centres the image vertically, bottom-aligns the message on the image's lower
				// edge and puts the trail one font height below; with a 200 px screen and a 40 px
				// image, the image top is at 80 and the message bottom at 120.
				g.drawImage(_image,this.getWidth()/2,(this.getHeight()/2)-(_image.getHeight()/2), Graphics.HCENTER | Graphics.TOP);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));
				g.drawString(_busyMessage,this.getWidth()/2,(this.getHeight()/2)+(_image.getHeight()/2), Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString(_dotted,this.getWidth()/2,(this.getHeight()/2)+(_image.getHeight()/2) + g.getFont().getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
			}
		}

		_painting = false;
	}

	public void start() throws Exception
	{
		Debug.methodCalled(this,"start",true);

		_startTime = System.currentTimeMillis();
		_timer.scheduleAtFixedRate(_timerTask,0,BUSY_CANVAS_DELAY);
		
		Debug.methodCalled(this,"start",false);
	}

	public void stop() throws Exception
	{
		Debug.methodCalled(this,"stop",true);
		
		long elapsedTime = System.currentTimeMillis() - _startTime;
		if (elapsedTime < _minimumTime)
		{
			// Need to wait for more time to elapse
			long wait = _minimumTime-elapsedTime;
			try
			{
				// Blocks the calling thread; if interrupted, the trace is printed and the timer is
				// still cancelled.
				Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// Cancels the whole Timer passed to init, so that Timer cannot schedule further tasks.
		_timer.cancel();
		Debug.methodCalled(this,"stop",false);
	}

	private static class BusyTask extends TimerTask
	{
		private final BusyCanvas _canvas;

		BusyTask(BusyCanvas canvas)
		{
			_canvas = canvas;
		}

		public void run()
		{
			// Dont use "Debug.methodCalled" as this is being updated every 500ms
			if (_canvas._dotted.length() > 5)
			{
				_canvas._dotted = "";
			}
			else
			{
				_canvas._dotted = _canvas._dotted.concat(_canvas._busyCursor);
			}
			_canvas.repaint();
		}
	}


}

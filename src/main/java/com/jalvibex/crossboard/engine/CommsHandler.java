/*
 * Fetches text over HTTP through a MIDP connection and turns it into either a vector of Question
 * objects or a vector of CrosswordInfo entries, depending on the type passed to readAndParse.
 * readAndParse calls readUrl, swaps in built-in sample text when the url is TEST_URL, then hands
 * the string to parseQuestions or parseCrosswords. Both parsers call parseChunk over and over,
 * which reads and shortens the shared parseStringHolder field, so each parser loads that field
 * before every record and copies it back afterwards. The width and height found by parseQuestions
 * stay in fields, where callers read them with getWidth and getHeight after the parse.
 */
package com.jalvibex.crossboard.engine;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.gui.CrossBoardCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 
 * CommsHandler reads crossword data over HTTP and parses it into questions or crossword lists.
 */
public class CommsHandler {
	
	
	/**
	 * Working copy of the text being parsed; parseChunk reads from it and replaces it with the
	 * unread rest, so a parser sets it before each parse step.
	 */
	String parseStringHolder=null;
	/**
	 * Values for the type argument of readAndParse; with any other value no parser runs and the
	 * result is an empty vector.
	 */
	public final static int QUESTION_TYPE=0; 
	public final static int CROSSWORD_TYPE=1; 
	/**
	 * Special url: readUrl opens no connection for it, and readAndParse substitutes the built-in
	 * sample text.
	 */
	public static final String TEST_URL = "TEST";

	public CommsHandler() {
		super();
	}
	
	/**
	 * Sample crossword list used for TEST_URL, made of alternating name and url elements, one pair
	 * per entry.
	 */
	private static final String TEST_CROSSWORDS = "<name>Crossword 1</name>"
		+"<url>"+TEST_URL+"</url>"
		+"<name>Crossword 2</name>"
		+"<url>http://???/xword/wxord2.xml</url>"
		+"<name>Guardian weekly</name>"
		+"<url>http://???/xword/wxord3.xml</url>"
		+"<name>Mail on sunday</name>"
		+"<url>http://???/xword/wxord4.xml</url>"
		+"<name>Freebie</name>"
		+"<url>http://???/xword/wxord5.xml</url>"
		+"<name>Sunday Sport Cryptic</name>"
		+"<url>http://???/xword/wxord6.xml</url>"
		+"<name>Bib booblies pictorial</name>"
		+"<url>http://???/xword/wxord7.xml</url>"
		+"<name>Mary and the pope</name>"
		+"<url>http://???/xword/wxord8.xml</url>"
		+"<name>Celtic</name>"
		+"<url>http://???/xword/wxord9.xml</url>"
		+"<name>Rangers</name>"
		+"<url>http://???/xword/wxord10.xml</url>";
	
	/**
	 * Sample puzzle used for TEST_URL: a 13 by 13 size header followed by repeated dir, start, q
	 * and a elements, one group per question.
	 */
	private static final String TEST_QUESTIONS = "<width>13</width>"
		+"<height>13</height>"
		+"<dir>h</dir>"
		+"<start>0</start>"
		+"<q>Grains of quartz (4)</q>"
		+"<a>sand</a>"
		+"<dir>h</dir>"
		+"<start>5</start>"
		+"<q>Defensive tower over gateway (8)</q>"
		+"<a>barbican</a>"
		+"<dir>h</dir>"
		+"<start>26</start>"
		+"<q>Attendant - piece of paper (4)</q>"
		+"<a>Page</a>"
		+"<dir>h</dir>"
		+"<start>31</start>"
		+"<q>Shiny metal (8)</q>"
		+"<a>chromium</a>"
		+"<dir>h</dir>"
		+"<start>52</start>"
		+"<q>Reactionary (10)</q>"
		+"<a>retrograde</a>"
		+"<dir>h</dir>"
		+"<start>78</start>"
		+"<q>Text of play etc (6)</q>"
		+"<a>script</a>"
		+"<dir>h</dir>"
		+"<start>85</start>"
		+"<q>(Plant with) edible underground seed (6)</q>"
		+"<a>peanut</a>"
		+"<dir>h</dir>"
		+"<start>107</start>"
		+"<q>Delightful (10)</q>"
		+"<a>entrancing</a>"
		+"<dir>h</dir>"
		+"<start>130</start>"
		+"<q>Woman working on dairy farm (8)</q>"
		+"<a>milkmaid</a>"
		+"<dir>h</dir>"
		+"<start>139</start>"
		+"<q>Greek goddess (4)</q>"
		+"<a>hera</a>"
		+"<dir>h</dir>"
		+"<start>156</start>"
		+"<q>Cut into strips - destroyed (8)</q>"
		+"<a>shredded</a>"
		+"<dir>h</dir>"
		+"<start>165</start>"
		+"<q>Badly behaved child (4)</q>"
		+"<a>brat</a>"
		+"<dir>v</dir>"
		+"<start>0</start>"
		+"<q>Restrain - crush (8)</q>"
		+"<a>suppress</a>"
		+"<dir>v</dir>"
		+"<start>2</start>"
		+"<q>Worthless - trifling (8)</q>"
		+"<a>nugatory</a>"
		+"<dir>v</dir>"
		+"<start>6</start>"
		+"<q>On land - not at sea (6)</q>"
		+"<a>ashore</a>"
		+"<dir>v</dir>"
		+"<start>8</start>"
		+"<q>Plants with large edible seeds (5,5)</q>"
		+"<a>broadbeans</a>"
		+"<dir>v</dir>"
		+"<start>10</start>"
		+"<q>Piece of wood of potato (4)</q>"
		+"<a>chip</a>"
		+"<dir>v</dir>"
		+"<start>12</start>"
		+"<q>Designation - reputation (4)</q>"
		+"<a>name</a>"
		+"<dir>v</dir>"
		+"<start>43</start>"
		+"<q>Very angry (7,3)</q>"
		+"<a>hoppingmad</a>"
		+"<dir>v</dir>"
		+"<start>75</start>"
		+"<q>Designer of machines etc (8)</q>"
		+"<a>engineer</a>"
		+"<dir>v</dir>"
		+"<start>77</start>"
		+"<q>Unhealthy from lack of movement (8)</q>"
		+"<a>stagnant</a>"
		+"<dir>v</dir>"
		+"<start>97</start>"
		+"<q>Reach one's destination (6)</q>"
		+"<a>arrive</a>"
		+"<dir>v</dir>"
		+"<start>117</start>"
		+"<q>Kingsley or Martin (4)</q>"
		+"<a>amis</a>"
		+"<dir>v</dir>"
		+"<start>119</start>"
		+"<q>Aspersion (4)</q>"
		+"<a>slur</a>";
	
	private static final String startWidth="<width>";
	private static final String endWidth="</width>";
	/**
	 * Stays -1 until a width tag is parsed, and keeps the last parsed value across later calls;
	 * height works the same way.
	 */
	private int width=-1;
	
	private static final String startHeight="<height>";
	private static final String endHeight="</height>";
	private int height=-1;
	
	private static final String startDir="<dir>";
	private static final String endDir="</dir>";
	
	private static final String startStart="<start>";
	private static final String endStart="</start>";
	
	private static final String startQuestion="<q>";
	private static final String endQuestion="</q>";
	
	private static final String startAnswer="<a>";
	private static final String endAnswer="</a>";
	
	private static final String startName="<name>";
	private static final String endName="</name>";
		
	private static final String startUrl="<url>";
	private static final String endUrl="</url>";
	
	
	/**
	 * Held as fields so the finally block in readUrl can close and clear them; both are null again
	 * when readUrl returns or throws.
	 */
	private HttpConnection connection = null;
	private DataInputStream dis = null;

	
	
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Return the next string chunk between the supplied delimiters
	 * and move the remaining data to the head of the string,
	 * chopping it off at the end of the snip.
	 * 
	 * @param startDelimiter
	 * @param endDelimiter
	 * @return
	 */
	private String parseChunk(String startDelimiter, String endDelimiter) 
		throws Exception {
		
		String snipTo = null;
		// Both markers are searched from the start of the held text, and the text is then cut so
		// it begins at the end marker. For example, with holder "<q>ab</q><a>c</a>" and markers
		// <q> and </q>, the result is "ab" and the holder becomes "</q><a>c</a>", so the next
		// search for a different pair finds the following element.
		int dStart = parseStringHolder.indexOf(startDelimiter);
		int dEnd = parseStringHolder.indexOf(endDelimiter);
		
		if (dStart != -1 && dEnd != -1) {
			snipTo = parseStringHolder.substring(dStart + startDelimiter.length(), dEnd);
			parseStringHolder = parseStringHolder.substring(dEnd,
					parseStringHolder.length());
		} else {
			// A missing marker is how both parsers detect the end of their input, so this
			// exception ends their loops.
			throw new Exception("Couldn't find XML markers for : "+startDelimiter);
		}
		
		return snipTo;
		
	}

	private Vector parseQuestions(String inputQuestionString) {
		
		Debug.methodCalled(this,"parseQuestions",true);
		String countS="";
		Vector results = new Vector();
		
		int dStart = inputQuestionString.indexOf(startWidth);
		int dEnd = inputQuestionString.indexOf(endWidth);
		
		// Without both width tags, width and height keep their earlier values, -1 on a new
		// handler.
		if(dStart!=-1&&dEnd!=-1) {
			// A non-numeric width or height throws NumberFormatException here, which is not caught
			// inside this method.
			countS=inputQuestionString.substring(dStart + startWidth.length(), dEnd);
			width=Integer.parseInt(countS);
			// Cutting the text at the end tag before the height search keeps the search inside the
			// text that follows the width element.
			inputQuestionString = inputQuestionString.substring(dEnd,
					inputQuestionString.length());
			
			dStart = inputQuestionString.indexOf(startHeight);
			dEnd = inputQuestionString.indexOf(endHeight);
		
			if(dStart!=-1&&dEnd!=-1) {
				countS=inputQuestionString.substring(dStart + startHeight.length(), dEnd);
				height=Integer.parseInt(countS);
				inputQuestionString = inputQuestionString.substring(dEnd,
					inputQuestionString.length());
			}
		}
		
		// Parsing stops when no further markers are found
		while(true) {
			// Each pass builds one question from the next dir, start, q and a elements, in that
			// order. If any of them is missing, the partly filled question is dropped and the
			// questions gathered so far are returned.
			Question thisQuestion=new Question();
			parseStringHolder = inputQuestionString;
			try { 
				thisQuestion.setDirection(parseChunk(startDir, endDir));
				// A start value that is not a number throws here and is caught below, ending the
				// loop like a missing marker.
				thisQuestion.setIndex(Integer.parseInt(parseChunk(startStart, endStart)));
				thisQuestion.setText(parseChunk(startQuestion, endQuestion));
				thisQuestion.setAnswer(parseChunk(startAnswer, endAnswer));
			}
			catch (Exception e) { 
				Debug.printStackTrace(e);
				Debug.methodCalled(this,"parseQuestions",false);
				return results;
			}
			// The shortened text is copied back only after all four fields succeed, so the next
			// pass begins after this question's answer.
			inputQuestionString = parseStringHolder;
			results.addElement(thisQuestion);
			Debug.message("Got question: "+thisQuestion);
		}
	}
	
	/**
	 * Works like the question loop but with name and url pairs; an empty string finds no marker
	 * and yields an empty vector.
	 */
	private Vector parseCrosswords(String inputCrosswordsString) {
		
		Debug.methodCalled(this,"parseCrosswords",true);
		Vector results = new Vector();
		
		while(true) {
			parseStringHolder = inputCrosswordsString;
			CrosswordInfo thisCrossword = new CrosswordInfo();
			try { 
				thisCrossword.setName(parseChunk(startName, endName));
				thisCrossword.setUrl(parseChunk(startUrl, endUrl));
			}
			catch (Exception e) { 
				Debug.printStackTrace(e);
				Debug.methodCalled(this,"parseCrosswords",false);
				return results;
			}
			inputCrosswordsString = parseStringHolder;
			results.addElement(thisCrossword);
			Debug.message("Got crossword: "+thisCrossword);
		}
	}

	/**
	 * Returns null and sets CrossBoardCanvas.message when readUrl throws; otherwise it returns a
	 * vector, which may be empty. xmlString is handed to readUrl as its parameter string.
	 */
	public Vector readAndParse(final String url, final String xmlString, int type) 
			throws IOException {
		
			Debug.methodCalled(this,"readAndParse",true);
		
			Vector results = new Vector();
			String xmlResult=null;
		
	        try {
				// A failure is shown through CrossBoardCanvas.message and returns no results.
				xmlResult = readUrl(xmlString, url);
			} catch (Exception e) {
				CrossBoardCanvas.message="Caught exception : "+e.toString();
				return null;
			}
			
			// readUrl returns an empty string for TEST_URL, so the sample text for the requested
			// type has to be swapped in after the read.
			if(url.equals(TEST_URL)) {
				if(type==QUESTION_TYPE) {
					xmlResult=TEST_QUESTIONS;
				}
				else if(type==CROSSWORD_TYPE) {
					xmlResult=TEST_CROSSWORDS;
				}
			}
		
			if(type==QUESTION_TYPE) {
				results = parseQuestions(xmlResult);
			}
			else if(type==CROSSWORD_TYPE) {
				results = parseCrosswords(xmlResult);
			}
			
			Debug.message("Found this many questions : "+results.size());
			Debug.methodCalled(this,"readAndParse",false);

			return results;
	}
		
	
	/**
	 * Reads the whole body one byte at a time; each byte becomes one char with the same value from
	 * 0 to 255.
	 */
	protected String readUrl(String urlParameters, String urlString) throws IOException {
		
		Debug.methodCalled(this,"readUrl",true);
		
		if(urlString.equals(TEST_URL)) {
			Debug.message("Magic URL detected - returning empty-handed");
			Debug.methodCalled(this,"readUrl",false);
			return "";
		}
		
		String outText="";
		StringBuffer buffer = new StringBuffer();
		try {
			// The null checks reuse a connection or stream if one is still set, but the finally
			// block clears both on every exit.
			if (connection == null) {
				connection = (HttpConnection) Connector.open(urlString);
			}
			
			
			if (connection != null) {
				// outText records progress, "1 " after opening and "2 " after the stream, and
				// prefixes the error text put in CrossBoardCanvas.message.
				outText="1 ";
			} else {
				throw new IOException();
			}

			if (dis == null) {
				dis = new DataInputStream(connection.openInputStream());
			}
			

			outText+="2 ";
			
			int ch;
			while ((ch = dis.read()) != -1) {
				buffer.append((char) ch);
			}
		
		} catch (IOException ioe) {
			Debug.printStackTrace(ioe);
			// The IOException is passed on, so a failed read gives no results.
			CrossBoardCanvas.message=outText+ioe.toString();
			throw ioe;
		} finally {
				// The stream is closed before the connection it came from, on success and on
				// failure alike.
				if (dis != null) {
					dis.close();
					dis = null;
			}

			if (connection != null) {
				connection.close();
				connection = null;
			}
		}
		
		Debug.message("Read the following message : "+buffer.toString());
		Debug.methodCalled(this,"readUrl",false);
		return buffer.toString();
	}
	
	 public boolean postResult(String URI, String content) {
		 return false;
	 }
	 
	  public boolean sendAutoSMS(String SMSNumber, String SMSText) { 
	    return false;
	  }


}

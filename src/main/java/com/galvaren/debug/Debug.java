package com.galvaren.debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Debug writes tagged diagnostic messages to standard output when enabled.
 */
public class Debug {

	private static final Runtime runtime = Runtime.getRuntime();
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss - ";
	/**
	 * Off by default; every output path checks this flag, so nothing prints until setDebugOn(true)
	 * is called.
	 */
	private static boolean debugOn = false;
	private static final String STANDARD_MESSAGE = "PSD_DEBUG ";
	
	
	/**
	 * Dump a string array to the output stream.
	 * 
	 * @param input
	 * @param label
	 */
	public static void dump(String[] input, String label) {
		if (debugOn) {
			message(label);
			for (int i = 0; i < input.length; i++) {
				message(input[i]);
			}
		}
	}

	/**
	 * Dump a vector variable to the output stream.
	 * 
	 * @param vector
	 * @param label
	 */
	public static void dump(Vector vector, String label) {

		if (debugOn) {
			message(label);

			for (Enumeration e = vector.elements(); e.hasMoreElements();) {
				Object element = e.nextElement();
				// A null element prints as the word null instead of throwing.
				message((element != null ? element.toString() : "null"));
			}
		}

	}

	/**
	 * Get the standard message
	 * 
	 * @return
	 */
	private static String getStandardMessage() {
		return STANDARD_MESSAGE;
	}

	/**
	 * @return String
	 */
	private static String getTime() {
		return "" + System.currentTimeMillis();
	}
	
	private static String getMemory() {
		return "" + runtime.freeMemory();
	}

	/**
	 * Method implement.
	 * 
	 * @param object
	 * @param methodName
	 */
	public static void implement(Object object, String methodName) {
		if (debugOn) {
			Debug.message(object.getClass().getName() + "." + methodName
					+ " - to be implemented");
		}
	}

	/**
	 * Output a message with no text.
	 */

	public static void message() {
		// Resolves to the String overload, so the printed line ends with the text null.
		message(null);
	}
	
	
	/**
	 * Output an integer message.
	 * 
	 * @param message
	 */
	public static void message(int message) {
		message(String.valueOf(message));
	}

	/**
	 * Output a String message.
	 * 
	 * @param message
	 */
	public static void message(String message) {

		if (debugOn) {
			// Output line shape: PSD_DEBUG [currentTimeMillis] {free heap bytes} text, e.g.
			// "PSD_DEBUG [1000] {52000} Got question".
			System.out.println(getStandardMessage() + "[" + getTime() + "] " +"{" +getMemory() +"}"+" "+ message);
		}

	}

	/**
	 * Output a boolean message.
	 * 
	 * @param message
	 */
	public static void message(boolean message) {
		message(String.valueOf(message));
	}





	/**
	 * Method methodCalled.
	 * 
	 * @param object
	 * @param methodName
	 */
	public static void methodCalled(Object object, String methodName) {
		methodCalled(object, methodName, true);
	}

	/**
	 * Method methodCalled.
	 * 
	 * @param object
	 * @param methodName
	 * @param entry
	 */
	public static void methodCalled(Object object, String methodName,
			boolean entry) {

		String className = "";
		// A String argument is taken as the class name itself, which lets static code name its
		// class.
		if (object instanceof String) {
			className = (String) object;
		} else {
			// The object must not be null: its class is looked up before message checks debugOn.
			className = object.getClass().getName();
		}

		message((entry ? "Entered " : "Leaving ") + className + "."
				+ methodName);
	}
	
		
	/**
	 * Print the details of an exception.
	 * 
	 * @param exception
	 */
	public static void printStackTrace(Exception exception) {
		// Prints a marker line ahead of the trace; both appear only when debugging is on.
		message();
		if (debugOn) {
			exception.printStackTrace();
		}

	}

	/**
	 * Controls overall Debug behaviour.
	 * 
	 * @param debugOn
	 *            the debugOn to set
	 */
	public static void setDebugOn(boolean debugOn) {
		Debug.debugOn = debugOn;
	}

}

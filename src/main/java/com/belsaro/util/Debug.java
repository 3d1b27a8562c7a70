/*
 * Global debug switches and the stream for debug output, kept in public static fields that the
 * setters simply assign; output goes to standard error until setPrintStream replaces it.
 */
package com.belsaro.util;

import java.io.PrintStream;

public class Debug {

	// turn-on/off debug control
	public static final boolean ACTIVE = false;
	
	// print info
	public static boolean fPrintTrace = false;
	public static boolean fPrintMessage = false;
	public static boolean fPrintCommand = false;
	public static boolean fPrintHex = false;
	public static PrintStream dPrintStream = System.err;
	
	public static void setPrintTrace(boolean trace) { fPrintTrace = trace; }
	public static void setPrintMessage(boolean trace) { fPrintMessage = trace; }
	public static void setPrintCommand(boolean trace) { fPrintCommand = trace; }
	public static void setPrintHex(boolean trace) { fPrintHex = trace; }
	public static void setPrintStream(PrintStream out) { dPrintStream = out; }
	
}

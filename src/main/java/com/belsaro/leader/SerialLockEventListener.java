/*
 * Receives serial data events, with the type taken from the constants below and the byte value
 * passed as data.
 */
package com.belsaro.leader;

public interface SerialLockEventListener {
	
	public static final int DATA_GET = 0 ;
	public static final int DATA_PUT = 1 ;
	public static final int DATA_PRESENT = 2 ;
	public static final int DATA_CLEAR = 4 ;

	public int serialData(int type, int data) ;
	
}

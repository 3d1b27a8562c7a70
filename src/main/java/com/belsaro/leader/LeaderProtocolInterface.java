/*
 * Callbacks through which a serial transfer reports warnings, errors, a wait for a code, the start
 * of a read or write, and progress as max and current values.
 */
package com.belsaro.leader;

public interface LeaderProtocolInterface {
	
	public void serialWarning(int warningCode) ;
	public void serialError(int errorCode) ;
	public void serialWaitCode() ;
	public void serialStartRead(double dimension) ;
	public void serialStartWrite(double dimension) ;
	public void serialPortProgress(double max, double progress) ;
	
}

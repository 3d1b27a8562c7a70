/*
 * Checked exception for serial port failures, carrying a flag that tells a read timeout apart from
 * other errors; the flag is false unless a constructor sets it.
 */
package com.belsaro.leader;

public class SerialConnectionException extends Exception {
			
	private boolean timeout = false ;

	public SerialConnectionException(Exception ex) {
		super(ex);
	}

	public SerialConnectionException(Exception ex, boolean timeout) {
		super(ex);
		this.timeout = timeout ;
	}

	public SerialConnectionException() {
	}

	public SerialConnectionException(boolean timeout) {
		this.timeout = timeout;
	}

	public SerialConnectionException(String msg, boolean timeout) {
		super(msg);
		this.timeout = timeout;
	}
	
	public boolean isTimeout() {
		return timeout ;
	}

	
}

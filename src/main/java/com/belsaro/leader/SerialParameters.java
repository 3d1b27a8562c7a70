/*
 * Holds the port name, baud rate and per-byte timeout for a serial connection. The framing is
 * fixed at 8 data bits, 1 stop bit and no parity through jSSC constants, whatever the constructor
 * receives.
 */
package com.belsaro.leader;

import jssc.SerialPort;

public class SerialParameters {

	private String portName;
	private int baudRate;
	private int timeout;

	public SerialParameters(String portName, int baudRate, int timeout) {
		this.portName = portName;
		this.baudRate = baudRate;
		this.timeout = timeout;
	}

	public String getPortName() {
		return portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDatabits() {
		return SerialPort.DATABITS_8;
	}

	public int getStopbits() {
		return SerialPort.STOPBITS_1;
	}

	public int getParity() {
		return SerialPort.PARITY_NONE;
	}

	/** Milliseconds to wait for each byte */
	public int getTimeout() {
		return timeout;
	}
}

/*
 * Wraps a jSSC serial port opened with the settings in SerialParameters, and sends and receives
 * single bytes. openConnection() must succeed before SendByte or ReceiveByte use the port.
 * openConnection(boolean) instead makes SendByte append bytes to an in-memory buffer without any
 * port. After abort, failed writes are ignored, and read timeouts surface as
 * SerialConnectionException with its timeout flag set.
 */
package com.belsaro.leader;

import java.io.IOException;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;
import jssc.SerialPortTimeoutException;

public class SerialConnection {

	private SerialParameters parameters;
	private SerialPort sPort;


	/**
	 * Used only after openConnection(boolean): it holds bytes queued by SendByte, with
	 * localBufferLength as the next free slot.
	 */
	private int[] localBuffer = null;
	private int localBufferLength = 0;
	private boolean writeIButton = false;

	private boolean open;
	private boolean abort = false;
	private boolean useTimeout = false ;




	public static void listSerial() {
		String[] list = SerialPortList.getPortNames();
		for (String s : list) {
		}
	}


	private static final int BUFFER_SIZE = 16384;


	/**
	 * Constructor for the  SerialConnection object
	 *
	 * @param parameters  The new parameters value
	 */
	public SerialConnection(SerialParameters parameters) {
		this.parameters = parameters;
		open = false;
	}

	public void openConnection(boolean ibutton) throws IOException {
		// Whatever the argument, buffer mode is switched on and the buffer is reset to empty.
		writeIButton = true;
		localBuffer = new int[BUFFER_SIZE];
		localBufferLength = 0;
	}

	/**
	 * Open the serial port
	 *
	 * @throws SerialConnectionException
	 */
	public void openConnection() throws SerialConnectionException {

		try {
			sPort = new SerialPort(parameters.getPortName());
			sPort.openPort();
			sPort.setParams(parameters.getBaudRate(),
					parameters.getDatabits(),
					parameters.getStopbits(),
					parameters.getParity());
		} catch (SerialPortException e1) {
			throw new SerialConnectionException(e1);
		}

		// If this extra setup fails, the port is closed again before rethrowing, so a failed open
		// holds no port and open stays false.
		try {
			setConnectionParameters();
		} catch (SerialConnectionException e) {
			try {
				sPort.closePort();
			} catch (Exception ex) {
			}
			throw new SerialConnectionException(e);
		}
		open = true;
	}


	public void setConnectionParameters() throws SerialConnectionException {

	}


	/**
	 * Abort.
	 */
	public void abort() {
		abort = true;
	}


	/**
	 * Clos the connection with the com port, if connected
	 */
	public void closeConnection() {
		try {
			// Close errors are ignored, so open is cleared even when sPort is null or closing
			// fails.
			sPort.closePort();
			sPort = null;
		} catch (Exception e) {
		}

		open = false;
	}


	public boolean isOpen() {
		return open;
	}


	public void sendData() {
		if (writeIButton) {

		}
	}


	public void SendByte(int data, boolean flush) throws SerialConnectionException {

		if (writeIButton) {
			localBuffer[localBufferLength++] = data;

		} else {
			try {
				// Only the low 8 bits of data are written.
				sPort.writeByte((byte) data);
			} catch (SerialPortException ex) {
				// After abort() a failing write returns quietly instead of throwing.
				if (abort) return;
				throw new SerialConnectionException(ex);
			}
		}
	}

	public void SendByte(int data) throws SerialConnectionException {
		SendByte(data, false);
	}


	public int ReceiveByte() throws SerialConnectionException {

		int timeout = parameters.getTimeout();

		try {


			// jSSC waits up to the timeout in milliseconds for one byte and throws
			// SerialPortTimeoutException if none arrives; that exception is rethrown with the
			// timeout flag set.
			byte[] bytes = sPort.readBytes(1, timeout);
			// Each received byte is echoed in hex to standard output.
			if (bytes != null)
				System.out.print(Integer.toHexString(bytes[0]).toUpperCase());

			if (bytes.length > 0) {
				return bytes[0] & 0xff;

			}


		} catch (SerialPortException ex) {
			throw new SerialConnectionException(ex);
		} catch (SerialPortTimeoutException ex) {
			throw new SerialConnectionException(ex, true);
		}

		// Reached only if the read returned an empty array; this exception has no cause and no
		// timeout flag.
		throw new SerialConnectionException();

	}


	private int _ReceiveByte() throws SerialConnectionException {

		int timeout = parameters.getTimeout();

		long mSeconds = System.currentTimeMillis();
		while (System.currentTimeMillis() - mSeconds < timeout) {
			try {


				byte[] bytes = sPort.readBytes(1, timeout);
				if (bytes != null)
					System.out.print(Integer.toHexString(bytes[0]).toUpperCase());

				if (bytes.length > 0) {
					return bytes[0] & 0xff;

				}


			} catch (SerialPortException ex) {
				throw new SerialConnectionException(ex);
			} catch (SerialPortTimeoutException ex) {
				throw new SerialConnectionException(ex, true);
			}
		}
		throw new SerialConnectionException(true);


	}


}

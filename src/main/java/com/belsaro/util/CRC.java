package com.belsaro.util;

/** Running Dallas/Maxim CRC-8 (initial value 0) over int bytes */
public class CRC {

	private int crc = 0;

	public void initCRC() {
		crc = 0;
	}

	public void computeCRC(int data) {
		crc = CRC8.compute(data, crc);
	}

	public void computeCRC(int[] data, int from, int to) {
		for (int i = from; i < to; i++) {
			computeCRC(data[i]);
		}
	}

	public int getCrc() {
		return crc;
	}
}

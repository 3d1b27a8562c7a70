/*
 * Computes an 8-bit CRC from a 256-entry lookup table built once when the class loads. Each
 * compute call passes one value or a byte range through the table from a seed, so a running CRC
 * continues when the previous result is passed as the seed.
 */
package com.belsaro.util;

public class CRC8 {

	private static byte dscrc_table[] = new byte[256];
	
	static {
		int acc;
		int crc;
		int j;
		
		for (int i=0;i<256;i++) {
		
		  acc=i;
		  crc=0;
		  for (j=0;j<8;j++){
		    // Works bit by bit from the least significant end: when the low bits of input and crc
		    // differ, crc is XOR-ed with 0x18, shifted right and gets its top bit set; the table
		    // entry is the value after eight steps.
		    if (((acc^crc) & 1) == 1) 
		      crc=((crc ^ 0x18) >>1) | 0x80;
		    else
		      crc=(crc >>1);
		    acc=acc >>1;
		  }
		  dscrc_table[i] = (byte) crc;
		}
	}

	private CRC8() {
		// useless constructor
	}
	public static int compute(int dataToCRC, int seed) {
		// Entries are stored as signed bytes, so & 0xFF returns 0 to 255; compute(0) is 0 because
		// entry 0 never changes from 0.
		return dscrc_table[(seed ^ dataToCRC) & 0xFF] & 0xFF;
	}

	public static int compute(int dataToCRC) {
		return dscrc_table[dataToCRC & 0xFF] & 0xFF;
	}

	public static int compute(byte[] dataToCrc) {
		return compute(dataToCrc, 0, dataToCrc.length);
	}

	public static int compute(byte[] dataToCrc, int off, int len) {
		return compute(dataToCrc, off, len, 0);
	}

	public static int compute(byte[] dataToCrc, int off, int len, int seed) {
		int crc = seed;
		for (int i = 0; i < len; i++) {
			// Masking the index lets the signed table value carry into the next step without a
			// negative index.
			crc = dscrc_table[(crc ^ dataToCrc[i + off]) & 0xFF];
		}
		return crc & 0xFF;
	}
	
	public static int compute(byte[] dataToCrc, int seed) {
		return compute(dataToCrc, 0, dataToCrc.length, seed);
	}

}

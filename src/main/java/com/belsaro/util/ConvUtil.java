/*
 * Static helpers that parse numbers with a fallback, pad strings on the left and pack hexadecimal
 * digit strings into arrays of byte values held as ints, two digits per element with the first
 * digit in the high nibble.
 */
package com.belsaro.util;

public class ConvUtil {

	public static int toIntDef(String value, int def) {
        try {
            // Any parse failure, a null string included, prints the stack trace and returns def.
            return Integer.parseInt(value);
        } catch (Exception ex) {
        	ex.printStackTrace();
            return def;
        }
	}
	
	/**
	 * Utility function to pad a string on the left
	 * with a character to reach a specific size
	 * 
	 * @param text
	 * @param size
	 * @param ch
	 * @return
	 */
	public static String fillString(String text, int size, char ch) {
		
		// The text is trimmed before padding, and text already at or beyond size is not cut; e.g.
		// fillString("42", 5, '0') gives "00042".
		StringBuffer string = new StringBuffer(text.trim()); 
		
		for (int i= string.length(); i<size; i++)
			string.insert(0, ch);
		
		return string.toString();
		
	}
	
	public static String fillString(String text) {
		return fillString(text, 10, '5');
	}
	
	public static int char_to_number(int value) {
		// Only digits and uppercase A to F are recognised; lowercase letters and any other value
		// give 0.
		switch (value) {
			case 48 : return 0;
			case 49 : return 1;
			case 50 : return 2;
			case 51 : return 3;
			case 52 : return 4;
			case 53 : return 5;
			case 54 : return 6;
			case 55 : return 7;
			case 56 : return 8;
			case 57 : return 9;
			
			case 65 : return 10;
			case 66 : return 11;
			case 67 : return 12;
			case 68 : return 13;
			case 69 : return 14;
			case 70 : return 15;
		
			default : return 0;
		}
	}
	
	public static void putStringIntoArray(String string, int len, int[] data, int index) {
		
		// i reads the high digit and j the low digit, both advancing two characters per element;
		// len counts characters, so an odd len needs one character beyond it.
		int i = 0, j = 1;
		int value;
		while (i < len) {
			value = char_to_number(string.charAt(i++));
			data[index] = (value << 4)&0xf0;
			value = char_to_number(string.charAt(j++));
			data[index] |= value&0x0f;
			index++;
			i++;
			j++;
		}
	}
	
	public static int[] putStringIntoArray(String string) {
		// An odd length rounds up and the last low nibble becomes 0, so "ABC" gives {0xAB, 0xC0}.
		int[] data = new int[(string.length() + 1) / 2];
		
		int i = 0, j = 1;
		int index= 0;
		int value;
		while (i < string.length()) {
			value = char_to_number(string.charAt(i++));
			data[index] = (value << 4) & 0xf0;
			value = j < string.length() ? char_to_number(string.charAt(j++)) : 0;
			data[index] |= value & 0x0f;
			index++;
			i++;
			j++;
		}
		
		return data;
	}


	
}

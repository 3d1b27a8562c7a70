/*
 * Maps the numeric error codes 0x01 to 0x07 to fixed English descriptions and returns "None" for
 * any other code.
 */
package com.belsaro.leader;

public class ErrorMessage {

	
	public static String getErrorMessage(int code) {
		switch (code) {
		case 0x01:
			return "Lenght error";
		case 0x02:
			return "Parameter error";
		case 0x03:
			return "Command not accepted";
		case 0x04:
			return "Command unknown";
		case 0x05:
			return "Wrong try";
		case 0x06:
			return "Combo not accepted";
		case 0x07:
			return "Unknow";
		default:
			return "None";
		}
		
	}

}

/*
 * Turns numeric event action codes into text and sorts them into groups. getEventMessage gives a
 * long description and getShortEventMessage gives a compact token. The boolean checks pick out the
 * door-open code (0x05), the door-closed code (0xf9) and a set of five loggable codes. Each method
 * is a static lookup with no shared state, so callers can use them in any order.
 */
package com.belsaro.leader;

public class EventMessage {


	public static String getEventMessage(int action) {
		// The listed codes jump from 0x1e to 0x27 and from 0x2a to 0xf0, so any code left out,
		// such as 0x1f to 0x26, falls to the default text.
		switch (action) {
		case 0x01:
			return "Access";
		case 0x02:
			return "unknow";
		case 0x03:
			return "Combo change";
		case 0x04:
			return "Solenoid activation";
		case 0x05:
			return "Door open when activating solenoid";
		case 0x06:
			return "unknow";
		case 0x07:
			return "unknow";
		case 0x08:
			return "Time delay start";
		case 0x09:
			return "unknow";
		case 0x0a:
			return "unknow";
		case 0x0b:
			return "unknow";
		case 0x0c:
			return "unknow";
		case 0x0d:
			return "Access denied";
		case 0x0e:
			return "Battery low when opening";
		case 0x0f:
			return "unknow";
		case 0x10:
			return "User enabled";
		case 0x11:
			return "User installed";
		case 0x12:
			return "User disabled";
		case 0x13:
			return "User deleted";
		case 0x14:
			return "unknow";
		case 0x15:
			return "unknow";
		case 0x16:
			return "unknow";
		case 0x17:
			return "unknow";
		case 0x18:
			return "unknow";
		case 0x19:
			return "unknow";
		case 0x1a:
			return "unknow";
		case 0x1b:
			return "unknow";
		case 0x1c:
			return "unknow";
		case 0x1d:
			return "unknow";
		case 0x1e:
			return "unknow";
		case 0x27:
			return "Audit file request";
		case 0x29:
			return "Time delay values change";
		case 0x2a:
			return "Manager reset";

			
		case 0xf0:
			return "Power up (battery change)";
		case 0xf1:
			return "Power up whit RTC init";
		case 0xf2:
			return "Reset on processor";
		case 0xf5:
			return "Wrong try";
		case 0xf6:
			return "Time penalty start";
		case 0xf9:
			return "Door closed";
		case 0xfa:
			return "Factory reset";
		case 0xfb:
			return "unknow";
		case 0xfc:
			return "unknow";
		case 0xfd:
			return "unknow";
		case 0xfe:
			return "unknow";
		case 0xff:
			return "unknow";
		default:
			return "unknow";
		}
		
	}
	
	public static String getShortEventMessage(int action) {
		// Only the five codes that isLoggableLockEvent accepts get a short token here, and every
		// other code, such as 0x01, gets the default.
		switch (action) {


		case 0x04:
			return "solactivat";
		case 0x05:
			return "dooropen";

			
		case 0x0e:
			return "batterylow";

		case 0xf6:
			return "timepenalty";

		case 0xf9:
			return "doorclosed";

		default:
			return "unknow";
		}
		
	}
	
	
	/**
	 * Return true Open Event of : <code>0x05</code>
	 */
	public static boolean isOpenLockEvent(int action) {
		if(action == 0x05) return true;
		else return false;
	}
	
	
	/**
	 * Return true Close Event of : <code>0xf9</code>
	 */
	public static boolean isCloseLockEvent(int action) {
		if(action == 0xf9) return true;
		else return false;
	}
	
	
	/**
	 * Return true if trap event loggable on server 
	 */
	public static boolean isLoggableLockEvent(int action) {
		// This set is the same as the cases given short tokens in getShortEventMessage, so every
		// loggable code has its own short name.
		switch (action) {


		case 0x04:
		case 0x05:
		case 0x0e:
		case 0xf6:
		case 0xf9:
			return true;

		default:
			return false;
		}
	}
	
}

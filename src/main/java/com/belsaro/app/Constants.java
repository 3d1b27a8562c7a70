package com.belsaro.app;

import org.joda.time.LocalTime;

public class Constants {

	/** true when the licence allows reading only (no Write to the device) */
	public static boolean READ_ONLY = false;

	/** Start of the day */
	public static final LocalTime H00 = new LocalTime(0, 0);
	/** End of the day, shown as "24:00" */
	public static final LocalTime H24 = new LocalTime(23, 59);

	private Constants() {
	}
}

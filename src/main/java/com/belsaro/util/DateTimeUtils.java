/*
 * Converts between host millisecond times and a device count of minutes from a fixed start
 * instant, and supplies weekday names and bounds of the current year. One static Calendar is
 * shared by the leader-to-host conversion, which is why that method is synchronized; the reverse
 * direction uses only arithmetic.
 */
package com.belsaro.util;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtils {
	
	private static Calendar cal;
	
	static {
		cal = Calendar.getInstance();
	}
	
	/**
	 * The zone offset at the resulting instant is subtracted and the zone's DST saving added back,
	 * the reverse of the adjustment in hostTimeToLeaderTime.
	 */
	public static synchronized long leaderTimeToHostTime(int leader_time) {
		
		// start time leader
		cal.setTimeInMillis(1262300400000L); // 1 Jan 2010 00:00 CET
		
		// add minutes
		cal.add(Calendar.MINUTE, leader_time);
	
		// return host time
		return (cal.getTimeInMillis() - TimeZone.getDefault().getOffset(cal.getTimeInMillis()) ) + TimeZone.getDefault().getDSTSavings(); 
	}

	public static int hostTimeToLeaderTime(long host_time) {
		
		long leader_time = (host_time - 1262300400000L) + TimeZone.getDefault().getOffset(host_time) - TimeZone.getDefault().getDSTSavings();
		// Integer division drops leftover seconds, e.g. 119999 ms gives 1 minute.
		leader_time = (leader_time / 1000)/ 60;
		
		return (int)leader_time;
		
	}
	
	public static String[] dayOfWeeks() {
		String[] days_1 = new DateFormatSymbols().getShortWeekdays();
		String[] days = new String[7]; 
			
		// getShortWeekdays has an unused slot 0 and Sunday at 1, so the copy gives seven locale
		// names starting with Sunday.
		System.arraycopy(days_1, 1, days, 0, 7);
		
		return days;
	}
	
	public static long firstJanuary() {
		// Keeps the current year and time of day and moves only the date.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTimeInMillis();
	}
	
	public static long lastDecember() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, 11);
		c.set(Calendar.DAY_OF_MONTH, 31);
		return c.getTimeInMillis();
	}
	
}

/*
 * A spinner shows a date value as hours, minutes and seconds. The getters read the chosen time
 * back one field at a time through a Calendar in the default time zone. The date part of the value
 * comes from the day the time was built and is never shown.
 */
package com.belsaro.gui.controls;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Time-of-day picker (HH:mm:ss).
 */
public class JTimeChooser extends JPanel {

	public static final Date LASTDAYMINUTE = timeOfDay(23, 59, 59);

	private JSpinner jTimeSpinner;

	public JTimeChooser() {
		this(timeOfDay(0, 0, 0));
	}

	public JTimeChooser(Date time) {
		setLayout(new BorderLayout());
		// Null bounds leave the value unbounded. Stepping past 23:59:59 moves into the next day's
		// date while the shown time wraps, and the getters still return the wrapped hour.
		jTimeSpinner = new JSpinner(new SpinnerDateModel(time, null, null, Calendar.MINUTE));
		jTimeSpinner.setEditor(new JSpinner.DateEditor(jTimeSpinner, "HH:mm:ss"));
		add(jTimeSpinner, BorderLayout.CENTER);
	}

	public int getHours() {
		return get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return get(Calendar.MINUTE);
	}

	public int getSeconds() {
		return get(Calendar.SECOND);
	}

	private int get(int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime((Date) jTimeSpinner.getValue());
		return calendar.get(field);
	}

	private static Date timeOfDay(int hours, int minutes, int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		// Milliseconds are zeroed, so two times built for the same second compare equal.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}

package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Resource;

import java.awt.Color;
import java.text.DateFormatSymbols;

/**
 * A day column of a time period: a day of the week (Calendar numbering, 1 = Sunday .. 7 = Saturday)
 * or a group of days (8 = Monday-Friday, 9 = Monday-Sunday, 10 = Saturday-Sunday), in the period's colour.
 */
public class LeaderResource implements Resource {

	private final int _dayOfWeek;
	private final Color _color;

	public LeaderResource(int dayOfWeek, Color color) {
		_dayOfWeek = dayOfWeek;
		_color = color;
	}

	public int getDayOfWeek() {
		return _dayOfWeek;
	}

	public Color getColor() {
		return _color;
	}

	@Override
	public String toString() {
		String[] days = new DateFormatSymbols().getWeekdays();
		switch (_dayOfWeek) {
			case 8:
				return days[2] + " - " + days[6];
			case 9:
				return days[2] + " - " + days[1];
			case 10:
				return days[7] + " - " + days[1];
			default:
				return days[_dayOfWeek];
		}
	}
}

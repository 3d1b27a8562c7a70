/*
 * Mutable holder for one time exception: a start and end date-time plus all-day, open, close and
 * repeat flags, identified by a number fixed at construction. The date-time fields start out null,
 * so the getters, labels, setStartTime, setEndTime and intersect need both set first through
 * setStartDateTime and setEndDateTime. The time setters rebuild the date-time from the existing
 * date with a new hour and minute, and intersect compares date parts only.
 */
package com.belsaro.gui.controls;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class TimeExceptionsModel  {

	private int identifier = 0;
	private DateTime startDateTime;
	private DateTime endDateTime;
	private boolean close;
	private boolean open;
	private boolean allday;
	private boolean repeat;

	public TimeExceptionsModel(int id) {
		this.identifier = id;
	}

	public String getShortLabel()
	{
		// Shows dates only, in the short date style; toString returns this label.
		return "[" + startDateTime.toString(DateTimeFormat.shortDate()) + " - " + endDateTime.toString(DateTimeFormat.shortDate()) + "]";
	}

	public String getLongLabel()
	{
		return "[" + startDateTime.toString(DateTimeFormat.shortDateTime()) + " - " + endDateTime.toString(DateTimeFormat.shortDateTime()) + "]";
	}

	public int getIdentifier() {
		return identifier;
	}

	public DateTime getStartDateTime() {
		return startDateTime;
	}

	public DateTime getEndDateTime() {
		return endDateTime;
	}

	public void setStartDateTime(DateTime startDateTime) {
		this.startDateTime = startDateTime;
	}

	public void setEndDateTime(DateTime endDateTime) {
		this.endDateTime = endDateTime;
	}

	public LocalTime getStartTime()
	{
		return startDateTime.toLocalTime();
	}

	public LocalTime getEndTime()
	{
		return endDateTime.toLocalTime();
	}

	public LocalDate getStartDate()
	{
		return startDateTime.toLocalDate();
	}

	public LocalDate getEndDate()
	{
		return endDateTime.toLocalDate();
	}

	public void setStartTime(LocalTime time)
	{
		// Rebuilds from the existing date with the new hour and minute. Seconds and milliseconds
		// become zero, and the five-int constructor uses the default time zone.
		startDateTime = new DateTime(
				startDateTime.getYear(),
				startDateTime.getMonthOfYear(),
				startDateTime.getDayOfMonth(),
				time.getHourOfDay(),
				time.getMinuteOfHour());
	}

	public void setEndTime(LocalTime time)
	{
		// Same rebuild as setStartTime, applied to the end date-time.
		endDateTime = new DateTime(
				endDateTime.getYear(),
				endDateTime.getMonthOfYear(),
				endDateTime.getDayOfMonth(),
				time.getHourOfDay(),
				time.getMinuteOfHour());

	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isClose() {
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public boolean isAllday() {
		return allday;
	}

	public void setAllday(boolean allday) {
		this.allday = allday;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * Returns true when the date ranges of the two models overlap,
	 * comparing dates only.
	 */
	public boolean intersect(TimeExceptionsModel model)
	{
		// Dates are compared inclusively: for 1 to 5 March against 5 to 9 March, endComparison is
		// 0 and startComparison is negative, so sharing a single day counts as an overlap.
		int startComparison = startDateTime.toLocalDate().compareTo(model.endDateTime.toLocalDate());
		int endComparison = endDateTime.toLocalDate().compareTo(model.startDateTime.toLocalDate());

		// this range ends before the other one starts
		if (endComparison < 0)
			return false;

		// this range starts after the other one ends
		if (startComparison > 0)
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		return getShortLabel();
	}
}

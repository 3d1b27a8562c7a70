package com.belsaro.gui.controls;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class TimeExceptionsModel  {

	private int identifier = 0;
	private DateTime startDate;
	private DateTime endDate;
	private boolean close;
	private boolean open;
	private boolean allday;
	private boolean repeat;

	public TimeExceptionsModel(int id) {
		this.identifier = id;
	}

	public String getShortLabel()
	{
		return "[" + startDate.toString(DateTimeFormat.shortDate()) + " - " + endDate.toString(DateTimeFormat.shortDate()) + "]";
	}

	public String getLongLabel()
	{
		return "[" + startDate.toString(DateTimeFormat.shortDateTime()) + " - " + endDate.toString(DateTimeFormat.shortDateTime()) + "]";
	}

	public int getIdentifier() {
		return identifier;
	}

	public DateTime getStartDateTime() {
		return startDate;
	}

	public DateTime getEndDateTime() {
		return endDate;
	}

	public void setStartDateTime(DateTime startDate) {
		this.startDate = startDate;
	}

	public void setEndDateTime(DateTime endDate) {
		this.endDate = endDate;
	}

	public LocalTime getStartTime()
	{
		return startDate.toLocalTime();
	}

	public LocalTime getEndTime()
	{
		return endDate.toLocalTime();
	}

	public LocalDate getStartDate()
	{
		return startDate.toLocalDate();
	}

	public LocalDate getEndDate()
	{
		return endDate.toLocalDate();
	}

	public void setStartTime(LocalTime time)
	{
		startDate = new DateTime(
				startDate.getYear(),
				startDate.getMonthOfYear(),
				startDate.getDayOfMonth(),
				time.getHourOfDay(),
				time.getMinuteOfHour());
	}

	public void setEndTime(LocalTime time)
	{
		endDate = new DateTime(
				endDate.getYear(),
				endDate.getMonthOfYear(),
				endDate.getDayOfMonth(),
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
		int startComparison = startDate.toLocalDate().compareTo(model.endDate.toLocalDate());
		int endComparison = endDate.toLocalDate().compareTo(model.startDate.toLocalDate());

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

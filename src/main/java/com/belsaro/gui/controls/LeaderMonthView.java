package com.belsaro.gui.controls;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

import org.jdesktop.swingx.calendar.DateSpan;
import org.jdesktop.swingx.calendar.JXMonthView;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;

/**
 * Month view of the special events: takes the old int selection mode, paints the flagged days in
 * their colours, passes the modifiers (Shift) of the mouse or key event that committed the selection
 * on its action event, and gives the whole selected range from getSelectedDateSpan().
 */
public class LeaderMonthView extends JXMonthView {

	/** Colour of each flagged day, by the start of the day */
	private Map<Long, Color> flagColors;
	/** Modifiers of the last input event received */
	private int modifiers;

	public LeaderMonthView() {
		super();
	}

	/** 0 none, 1 single day, 2 a range of days, 3 several ranges, 4 whole weeks */
	public void setSelectionMode(int mode) {
		// The number indexes SelectionMode.values(), so it depends on the order of that enum. A
		// number past its end throws ArrayIndexOutOfBoundsException.
		setSelectionMode(SelectionMode.values()[mode]);
	}

	/** Flags the days of the keys (any time of the day) in their colours; a null colour gives the plain mark */
	public void setFlaggedDates(Map<Long, Color> dates) {
		// A new map each call drops the earlier colours, and null leaves none.
		flagColors = new HashMap<Long, Color>();
		long[] days = null;
		if (dates != null) {
			days = new long[dates.size()];
			int i = 0;
			for (Map.Entry<Long, Color> e : dates.entrySet()) {
				// Colours are keyed by the start of the day, so a key at any time of that day
				// matches the day being painted.
				flagColors.put(startOfDay(e.getKey()), e.getValue());
				days[i++] = e.getKey();
			}
		}
		setFlaggedDates(days);
		repaint();
	}

	/**
	 * Uses the view's time zone, so keys and painted dates are cut to days the same way.
	 */
	private long startOfDay(long time) {
		Calendar c = Calendar.getInstance(getTimeZone());
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Override
	public DateSpan getSelectedDateSpan() {
		SortedSet<Date> selection = getSelection();
		// Returns null with no selection. With several ranges the span runs from the first to the
		// last day, gaps included.
		if (selection.isEmpty())
			return null;
		return new DateSpan(selection.first(), selection.last());
	}

	@Override
	protected void processEvent(AWTEvent e) {
		// Recorded before the superclass handles the event, so an action it fires carries these
		// modifiers.
		if (e instanceof InputEvent)
			modifiers = ((InputEvent) e).getModifiers();
		super.processEvent(e);
	}

	@Override
	protected void fireActionPerformed(String command) {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, modifiers);
		for (ActionListener l : getListeners(ActionListener.class))
			l.actionPerformed(event);
	}

	@Override
	public void updateUI() {
		// Always installs this UI, so a look-and-feel change keeps the coloured flags.
		setUI(new LeaderMonthViewUI());
		invalidate();
	}

	private class LeaderMonthViewUI extends BasicMonthViewUI {
		@Override
		protected void paintFlaggedDayBackground(Graphics g, int x, int y, int width, int height, long date) {
			Color color = flagColors == null ? null : flagColors.get(startOfDay(date));
			if (color != null) {
				// The colour is filled first and the superclass mark is drawn on top of it.
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
			super.paintFlaggedDayBackground(g, x, y, width, height, date);
		}
	}
}

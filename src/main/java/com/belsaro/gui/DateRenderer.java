/*
 * Renders table cells that hold a Date as centred "dd/MM/yyyy HH:mm" text. Any other value, null
 * included, shows as an empty cell.
 */
package com.belsaro.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer of dates, as dd/MM/yyyy HH:mm, centred.
 */
public class DateRenderer extends DefaultTableCellRenderer {

	private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	public DateRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date ? format.format((Date) value) : "");
	}
}

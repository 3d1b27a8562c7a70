package com.belsaro.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that centres its text.
 */
public class CTTableCellRenderer extends DefaultTableCellRenderer {

	public CTTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}

/*
 * Adapts a list of audit items to a Swing table, one row per item, with the five columns in the
 * order ID, User, Date/Time, Operation, Parameter. The model keeps the list it is given, not a
 * copy.
 */
package com.belsaro.data;

import com.belsaro.leader.data.AuditItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model of the audit records shown in the AUDIT tab:
 * ID, User, Date/Time, Operation, Parameter.
 */
public class AuditDataModel extends AbstractTableModel {

	private static final String[] COLUMNS = {"ID", "User", "Date/Time", "Operation", "Parameter"};
	/**
	 * CLASSES lines up with COLUMNS index by index. The Date class at index 2 lets the table pick
	 * a date renderer for that column.
	 */
	private static final Class<?>[] CLASSES = {Integer.class, String.class, Date.class, String.class, String.class};

	private List<AuditItem> audits;

	public AuditDataModel() {
		this(new ArrayList<AuditItem>());
	}

	public AuditDataModel(List<AuditItem> audits) {
		this.audits = audits;
	}

	public int getRowCount() {
		return audits.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return CLASSES[column];
	}

	public Object getValueAt(int row, int column) {
		AuditItem item = audits.get(row);
		switch (column) {
			case 0:
				return item.getLogId();
			case 1:
				return item.getUser();
			case 2:
				return item.getDatetime();
			case 3:
				return item.getOperation();
			// Column 4 lands here, and so does any index above 4.
			default:
				return item.getParam();
		}
	}
}

package com.belsaro.data;

import com.belsaro.leader.data.AuditItem;

import javax.swing.DefaultComboBoxModel;

/**
 * Operations of the AUDIT filter: "All", then every operation code the audit records know.
 */
public class OperationComboBoxModel extends DefaultComboBoxModel<Object> {

	// operation codes described by AuditItem
	private static final int[] CODES = {0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 28};

	public OperationComboBoxModel() {
		addElement(new Op(null, "All"));
		for (int code : CODES) {
			int[] record = new int[10];
			record[7] = code;
			addElement(new Op(code, new AuditItem(record, 0).getOperation()));
		}
	}

	public static class Op {

		public Integer code;
		private String description;

		public Op(Integer code, String description) {
			this.code = code;
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}
}

/*
 * Shows eleven option values of a LeaderOptionsTable as pairs of a label and a read-only field,
 * laid out in an 11-row, 2-column grid. The constructor first builds the widgets, then sets each
 * label text through Language, so a missing key shows as the key itself. The fields start empty
 * and are filled only when updateContents is called with a table. Calling updateContents again
 * simply overwrites every field.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.leader.data.LeaderOptionsTable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SETTINGS tab: read-only view of the option values the controller keeps fixed.
 */
public class LeaderFixOptionsForm extends JPanel {

	public LeaderFixOptionsForm(LeaderBuilder owner) {
		initComponents();

		// Label n names the value that updateContents writes into the nth field. The order here,
		// in the arrays of initComponents and in updateContents must stay the same, or values
		// appear beside the wrong names.
		jLabel1.setText(Language.getString("WRONG_TRY_COUNTER"));
		jLabel2.setText(Language.getString("MAX_WRONG_TRY"));
		jLabel3.setText(Language.getString("PENALTY_TIME"));
		jLabel4.setText(Language.getString("WRONG_TRY_RELOAD"));
		jLabel5.setText(Language.getString("OPEN_WINDOW_TIME"));
		jLabel6.setText(Language.getString("REAL_TIME_OFFSET"));
		jLabel7.setText(Language.getString("IMMEDIATE_TIME_LOCK"));
		jLabel8.setText(Language.getString("INSTALLED_LOCKS"));
		jLabel9.setText(Language.getString("COMBO_LENGTH"));
		jLabel10.setText(Language.getString("SPECIAL_OPTIONS"));
		jLabel11.setText(Language.getString("LOCKS_POLLING_TIME"));
	}

	/**
	 * The table must not be null. Each value is turned into text by string concatenation, so it
	 * shows in its plain string form with no unit. Units appear only in the getter names, such as
	 * minutes for the penalty and seconds for the open window.
	 */
	public void updateContents(LeaderOptionsTable leaderOptionsTable) {
		jWrongTryCounterField.setText(""+leaderOptionsTable.getWrongTryCounter());
		jMaxWrongTryField.setText(""+leaderOptionsTable.getMaxWrongTry());
		jPenaltyTimeField.setText(""+leaderOptionsTable.getPenaltyTimeInMinutes());
		jWrongTryReloadField.setText(""+leaderOptionsTable.getWrongTryReload());
		jOpenWindowTimeField.setText(""+leaderOptionsTable.getOpenWindowTimeInSeconds());
		jRealTimeOffsetField.setText(""+leaderOptionsTable.getRealTimeOffset());
		jImmediateTimeLockField.setText(""+leaderOptionsTable.getImmediateTimeLockValue());
		jInstalledLocksField.setText(""+leaderOptionsTable.getNumberOfInstalledLocks());
		jComboLengthField.setText(""+leaderOptionsTable.getComboLength());
		jSpecialOptionsField.setText(""+leaderOptionsTable.getSpecialOptions());
		jLocksPollingTimeField.setText(""+leaderOptionsTable.getLocksPollingTimeInSeconds());
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jWrongTryCounterField = new JTextField();
		jLabel2 = new JLabel();
		jMaxWrongTryField = new JTextField();
		jLabel3 = new JLabel();
		jPenaltyTimeField = new JTextField();
		jLabel4 = new JLabel();
		jWrongTryReloadField = new JTextField();
		jLabel5 = new JLabel();
		jOpenWindowTimeField = new JTextField();
		jLabel6 = new JLabel();
		jRealTimeOffsetField = new JTextField();
		jLabel7 = new JLabel();
		jImmediateTimeLockField = new JTextField();
		jLabel8 = new JLabel();
		jInstalledLocksField = new JTextField();
		jLabel9 = new JLabel();
		jComboLengthField = new JTextField();
		jLabel10 = new JLabel();
		jSpecialOptionsField = new JTextField();
		jLabel11 = new JLabel();
		jLocksPollingTimeField = new JTextField();

		setLayout(new java.awt.BorderLayout());

		jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 20, 20));
		// GridLayout fills row by row. Adding a label and then its field puts each pair on one
		// row, with 10-pixel gaps between the columns and 4-pixel gaps between the rows.
		jPanel1.setLayout(new java.awt.GridLayout(11, 2, 10, 4));

		// The two arrays pair up by index. Both hold eleven entries to match the eleven grid rows;
		// a twelfth pair would make GridLayout add columns instead of a row.
		JLabel[] labels = { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9, jLabel10, jLabel11 };
		JTextField[] fields = { jWrongTryCounterField, jMaxWrongTryField, jPenaltyTimeField, jWrongTryReloadField,
				jOpenWindowTimeField, jRealTimeOffsetField, jImmediateTimeLockField, jInstalledLocksField,
				jComboLengthField, jSpecialOptionsField, jLocksPollingTimeField };
		for (int i=0; i<labels.length; i++) {
			// Font style 0 is plain, at 14 points. Only the labels get this font; the fields keep
			// the look-and-feel default.
			labels[i].setFont(new java.awt.Font("Lucida Grande", 0, 14));
			jPanel1.add(labels[i]);
			// The fields are for display only, so their text changes only through updateContents.
			fields[i].setEditable(false);
			fields[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jPanel1.add(fields[i]);
		}

		// Placing the grid at NORTH keeps the rows at their preferred height instead of stretching
		// them over the whole tab.
		add(jPanel1, java.awt.BorderLayout.NORTH);
	}

	private javax.swing.JTextField jComboLengthField;
	private javax.swing.JTextField jImmediateTimeLockField;
	private javax.swing.JTextField jInstalledLocksField;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JTextField jLocksPollingTimeField;
	private javax.swing.JTextField jMaxWrongTryField;
	private javax.swing.JTextField jOpenWindowTimeField;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JTextField jPenaltyTimeField;
	private javax.swing.JTextField jRealTimeOffsetField;
	private javax.swing.JTextField jSpecialOptionsField;
	private javax.swing.JTextField jWrongTryCounterField;
	private javax.swing.JTextField jWrongTryReloadField;
}

/*
 * Lets the user pick a table type, lists the stored table names of that type from the LoadBinary
 * singleton, and deletes the selected one. TYPES and LABELS are parallel arrays: the combo's
 * selected index picks both the label shown and the type passed to LoadBinary, so the two must
 * keep the same length and order. The list is reloaded after every type change and after every
 * delete attempt. The Delete button is enabled only while a name is selected.
 */
package com.belsaro.gui.dialogs;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * SETUP > Delete table: lists the stored tables of the chosen type and deletes the selected one.
 */
public class TablesDialog extends javax.swing.JDialog {

	/** Table types in the order of the SETUP tab, with their Bundle labels. */
	private static final Integer[] TYPES = { LoadBinary.FACTORY, LoadBinary.COMBINATION, LoadBinary.USERSTATUS,
		LoadBinary.TIMEPERIOD, LoadBinary.TIMEEXCEPTION, LoadBinary.LOCKPROP, LoadBinary.OPTIONS, LoadBinary.DST,
		LoadBinary.LANGUAGES };
	/**
	 * These are keys into the form Bundle, not display text. Entry i labels TYPES[i].
	 */
	private static final String[] LABELS = { "FACTORY_RESET", "FACTORY_COMBINATIONS", "USER_PROPERTIES",
		"STANDARD_WEEK", "SPECIAL_EVENTS", "LOCKS_CONFIGURATION", "PROGRAMMABLE_OPTIONS", "DAYLIGHT_SAVING_TIME",
		"LANGUAGE" };

	public TablesDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initComponents();
		updateList();
	}

	private void updateList() {
		LoadBinary load = LoadBinary.getInstance();
		// The combo index goes straight into TYPES, which is correct only because the combo model
		// is built from LABELS in the same order.
		jTablesList.setListData(load.getNames(TYPES[jTypeCombo.getSelectedIndex()]));
		// New list data clears the selection, so the button is disabled here to match.
		jDeleteButton.setEnabled(false);
	}

	private void jTypeComboActionPerformed(ActionEvent evt) {
		updateList();
	}

	private void jDeleteButtonActionPerformed(ActionEvent evt) {
		// With single selection this is the one chosen name, or null when nothing is selected. In
		// that case nothing is deleted.
		String name = jTablesList.getSelectedValue();
		if (name != null) {
			try {
				// A failed delete is reported with the SAVE_ERROR text. The list is reloaded in
				// both cases, so it shows what is stored after the attempt.
				LoadBinary.getInstance().deleteTable(TYPES[jTypeCombo.getSelectedIndex()], name);
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, Language.getString("SAVE_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
			}
			updateList();
		}
	}

	private void jCloseButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jTypeCombo = new JComboBox<String>();
		jScrollPane1 = new JScrollPane();
		jTablesList = new JList<String>();
		jPanel2 = new JPanel();
		jDeleteButton = new JButton();
		jCloseButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The title, type labels and Delete text come from this bundle, and a missing key here
		// throws MissingResourceException. The Close text goes through Language, which falls back
		// to the key itself.
		ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
		setTitle(bundle.getString("DELETE_TABLE")); // NOI18N

		jPanel1.setLayout(new BorderLayout());
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = bundle.getString(LABELS[i]);
		}
		// The combo is filled before its listener is added, so building the model does not trigger
		// updateList. The constructor calls updateList itself.
		jTypeCombo.setModel(new DefaultComboBoxModel<String>(labels));
		jTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTypeComboActionPerformed(evt);
			}
		});
		jPanel1.add(jTypeCombo, BorderLayout.NORTH);

		jTablesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTablesList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				// Clearing the selection disables Delete again, so the button always matches the
				// selection.
				jDeleteButton.setEnabled(jTablesList.getSelectedValue() != null);
			}
		});
		jScrollPane1.setViewportView(jTablesList);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.CENTER);

		jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jDeleteButton.setText(bundle.getString("DELETE_TABLE")); // NOI18N
		jDeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jDeleteButtonActionPerformed(evt);
			}
		});
		jPanel2.add(jDeleteButton);
		jCloseButton.setText(Language.getString("CLOSE"));
		jCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCloseButtonActionPerformed(evt);
			}
		});
		jPanel2.add(jCloseButton);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		// The preferred size is set before pack, so pack sizes the dialog to 400×350 whatever the
		// list holds.
		setPreferredSize(new Dimension(400, 350));
		pack();
	}

	// Variables declaration
	private JButton jCloseButton;
	private JButton jDeleteButton;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JList<String> jTablesList;
	private JComboBox<String> jTypeCombo;
	// End of variables declaration
}

/*
 * Shows a day column read-only, with its name and colour, in a modal dialog. OK passes the
 * resource and its week column to the listener if one is set, then closes the dialog. Cancel only
 * closes it.
 */
package com.belsaro.gui.scheduler;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a day column; OK hands it to the listener with its column in the week (Monday = 0 .. Sunday = 6).
 */
public class ResourceDialog extends JDialog {

	/**
	 * Receives the confirmed resource together with its column, which is -1 for a group of days.
	 */
	public static interface IOkayListener {
		void handleOkay(LeaderResource resource, int column);
	}

	private LeaderResource _resource;
	private IOkayListener _listener;

	public ResourceDialog(Frame owner, LeaderResource resource) {
		// Modal, so setVisible(true) blocks the caller until OK or Cancel disposes the dialog.
		super(owner, true);
		_resource = resource;
		initComponents();
		// The field shows the weekday name, or the "first - last" range for a group, on the
		// column's colour.
		_dayField.setText(resource.toString());
		_dayField.setBackground(resource.getColor());
		setTitle("Edit Day");
	}

	public void setOkayListener(IOkayListener listener) {
		_listener = listener;
	}

	private void handleOkay() {
		if (_listener != null) {
			int day = _resource.getDayOfWeek();
			// Maps Calendar numbering to columns that start on Monday: Monday 2 gives (2+5)%7 = 0,
			// Saturday 7 gives 5 and Sunday 1 gives 6. Groups 8 to 10 give -1.
			_listener.handleOkay(_resource, day <= 7 ? (day + 5) % 7 : -1);
		}
		// The dialog closes whether or not a listener was set.
		dispose();
	}

	private void initComponents() {
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label1 = new JLabel();
		_dayField = new JTextField();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		CellConstraints cc = new CellConstraints();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		dialogPane.setBorder(Borders.DIALOG);
		dialogPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		contentPanel.setLayout(new FormLayout(
			"default, $lcgap, [80dlu,default]:grow",
			"default"));

		//---- label1 ----
		label1.setText("Day");
		contentPanel.add(label1, cc.xy(1, 1));
		// Not editable, so OK only confirms the column and never changes the day.
		_dayField.setEditable(false);
		contentPanel.add(_dayField, cc.xy(3, 1));
		dialogPane.add(contentPanel, BorderLayout.CENTER);

		//======== buttonBar ========
		buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
		buttonBar.setLayout(new FormLayout(
			"$glue, $button, $rgap, $button",
			"pref"));

		//---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOkay();
			}
		});
		buttonBar.add(okButton, cc.xy(2, 1));

		//---- cancelButton ----
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonBar.add(cancelButton, cc.xy(4, 1));
		dialogPane.add(buttonBar, BorderLayout.SOUTH);
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack comes first so the dialog has its final size when setLocationRelativeTo centres it
		// on the owner.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JTextField _dayField;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
}

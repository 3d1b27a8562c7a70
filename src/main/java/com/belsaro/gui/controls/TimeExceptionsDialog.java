/*
 * Dialog that edits one TimeExceptionsModel; it can be modal or not. It shows the model's dates
 * read-only and lets the user pick start and end times in half-hour steps. It also sets the
 * all-day, close, open and repeat flags. The constructor builds the widgets in initComponents,
 * then initialize fills the combos and check boxes from the model, so the model must already hold
 * its start and end date-times. On OK the widget values are written back into the same model
 * object and passed to the registered TimeExceptionsInterface. Remove asks for confirmation and
 * passes the model to removeTimeExceptions. Every button path ends by disposing the dialog.
 */
package com.belsaro.gui.controls;

import com.belsaro.app.Constants;
import com.belsaro.gui.scheduler.LeaderPeriod;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 *         Add a Time Exception
 */
public class TimeExceptionsDialog extends JDialog {

	public static interface IOkayListener {
		public void handleOkay(LeaderPeriod period);
	}

	private static final LocalDateTime startDateTime = new LocalDateTime();
	private static final LocalDateTime endDateTime = new LocalDateTime();
	private static final Duration Increment = Duration.standardMinutes(30);

	/**
	 * Receives the confirm and remove callbacks; when it is null, OK and Remove close the dialog
	 * without changing or reporting the model.
	 */
	private TimeExceptionsInterface _listener;

	/**
	 * Edited in place: handleOkay changes this same instance before handing it to the listener, so
	 * the caller sees the changes through its own reference.
	 */
	private TimeExceptionsModel model;

	public TimeExceptionsDialog(final Frame owner, final boolean modal, TimeExceptionsModel model) {
		super(owner, modal);
		this.model = model;
		// initComponents must run first because it creates the combos and check boxes that
		// initialize fills, and attaches the listeners that react to the values initialize sets.
		initComponents();
		initialize(model);

		fromField.setText(model.getStartDate().toString(DateTimeFormat.shortDate()));
		toField.setText(model.getEndDate().toString(DateTimeFormat.shortDate()));

		// The dates are display-only; the dialog changes only the time of day and the flags, never
		// the dates.
		fromField.setEditable(false);
		toField.setEditable(false);

		setTitle("Add Special TP");
	}

	// Fill the time combos and the check boxes from the model
	private void initialize(TimeExceptionsModel model) {

		// Only the end-combo renderer shows Constants.H24 as 24:00.
		startTimeCombo.setRenderer(new TimeCellRenderer(false));
		endTimeCombo.setRenderer(new TimeCellRenderer(true));

		// include hour times - increment is half an hour
		LocalTime startTime = new LocalTime(0, 30, 0);
		LocalTime endTime = new LocalTime(23, 30, 0);

		startTimeCombo.addItem(Constants.H00);
		// The loop stops before 23:30, so it adds 00:30, 01:00 ... 23:00 to both combos, and 23:30
		// is added afterwards. The start combo then holds H00 followed by 00:30 through 23:30, and
		// the end combo holds 00:30 through 23:30 followed by H24, 48 entries each.
		for (LocalTime time = startTime; time.compareTo(endTime) < 0; time = time.plus(Increment.toPeriod())) {
			startTimeCombo.addItem(time);
			endTimeCombo.addItem(time);
		}
		startTimeCombo.addItem(endTime);
		endTimeCombo.addItem(endTime);
		endTimeCombo.addItem(Constants.H24);

		// Preselects H24 as a fallback: setSelectedItem on a non-editable combo leaves the
		// selection unchanged when the model time is not one of the entries, so an unmatched end
		// time shows as 24:00. The start combo falls back to H00, which it selected when that
		// first item was added.
		endTimeCombo.setSelectedIndex(endTimeCombo.getItemCount() - 1);

		startTimeCombo.setSelectedItem(model.getStartDateTime().toLocalTime());
		endTimeCombo.setSelectedItem(model.getEndDateTime().toLocalTime());

		// Setting allDayCheck fires jAllDayCheckStateChanged, so the time combos start disabled
		// when the model is all-day.
		allDayCheck.setSelected(model.isAllday());
		// If the model has both open and close set, the close listener clears openCheck when
		// closeCheck is set on the next line, so close wins.
		openCheck.setSelected(model.isOpen());
		closeCheck.setSelected(model.isClose());
		repeatCheck.setSelected(model.isRepeat());
	}

	public void setOkayListener(TimeExceptionsInterface listener) {
		_listener = listener;
	}

	private void handleOkay() {

		// With no listener the edits are discarded, but the dialog still closes below.
		if (_listener != null) {

			// is all day check is set then the full day start and time is assumed
			if (allDayCheck.isSelected()) {

				// All day stores the full-day bounds regardless of what the combos show.
				model.setStartTime(Constants.H00);
				model.setEndTime(Constants.H24);

			} else {

				// The casts hold because both combos contain only LocalTime items. setStartTime
				// and setEndTime keep each date and replace only the hour and minute.
				model.setStartTime((LocalTime) startTimeCombo.getSelectedItem());
				model.setEndTime((LocalTime) endTimeCombo.getSelectedItem());
			}

			model.setAllday(allDayCheck.isSelected());
			model.setOpen(openCheck.isSelected());
			model.setClose(closeCheck.isSelected());
			model.setRepeat(repeatCheck.isSelected());

			_listener.confirmTimeExceptions(model);
		}
		dispose();
	}

	private void handleCancelButton() {
		dispose();
	}

	private void handleRemoveButton() {
		// request and confirm that the exception
		// should be removed
		int result = JOptionPane.showConfirmDialog(null, "Remove Exceptions?", "Leader Builder",
				JOptionPane.YES_NO_OPTION);

		// tell the window owner to remove the exception
		if (result == JOptionPane.YES_OPTION) {
			// The dialog closes whatever the answer; without a listener a Yes has no effect.
			if (_listener != null)
				_listener.removeTimeExceptions(model);
		}
		dispose();
	}

	/**
	 * Formats LocalTime entries as HH:mm. The end flag decides whether Constants.H24 is shown as
	 * 24:00, and only the end-time combo uses it.
	 */
	private static class TimeCellRenderer extends DefaultListCellRenderer {

		private boolean end = false;

		public TimeCellRenderer(boolean end) {
			this.end = end;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The super call sets colours, font and border for selection and focus, and only the
			// text is overridden afterwards. Values are cast to LocalTime, so every item must be
			// one.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (end)
				if (((LocalTime) value).equals(Constants.H24)) {
					setText("24:00");
				} else {
					setText(((LocalTime) value).toString("HH:mm"));
				}
			else {
				setText(((LocalTime) value).toString("HH:mm"));
			}
			return this;
		}
	}

	/**
	 * The time combos are enabled only while All Day is off, since handleOkay ignores them in that
	 * case.
	 */
	private void jAllDayCheckStateChanged(ChangeEvent evt) {
		startTimeCombo.setEnabled(!allDayCheck.isSelected());
		endTimeCombo.setEnabled(!allDayCheck.isSelected());
	}

	/**
	 * Keeps open and close mutually exclusive; open is true for openCheck's events. Selecting one
	 * box clears the other, and the event this raises on the cleared box does nothing because that
	 * box is no longer selected.
	 */
	private void jCloseCheckStateChanged(ChangeEvent evt, boolean open) {
		if (open) {
			if (openCheck.isSelected())
				closeCheck.setSelected(false);
		} else {
			if (closeCheck.isSelected()) {
				openCheck.setSelected(false);
			}
		}
	}

	private void jRepeatCheckStateChanged(ChangeEvent evt) {
	}

	private void initComponents() {
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label1 = new JLabel();
		fromField = new JTextField();
		toField = new JTextField();
		label2 = new JLabel();
		startTimeCombo = new JComboBox<LocalTime>();
		label3 = new JLabel();
		endTimeCombo = new JComboBox<LocalTime>();
		label5 = new JLabel();
		label4 = new JLabel();
		label6 = new JLabel();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		removeButton = new JButton();
		allDayCheck = new JCheckBox();
		closeCheck = new JCheckBox();
		repeatCheck = new JCheckBox();
		openCheck = new JCheckBox();
		label7 = new JLabel();
		label8 = new JLabel();
		label9 = new JLabel();

		allDayCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jAllDayCheckStateChanged(evt);
			}
		});

		closeCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jCloseCheckStateChanged(evt, false);
			}
		});

		openCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jCloseCheckStateChanged(evt, true);
			}
		});

		repeatCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jRepeatCheckStateChanged(evt);
			}
		});

		//======== this ========
		final CellConstraints cc = new CellConstraints();
		// Row index for the form: fields go on odd rows 1, 3 ... 15, and the even rows are the
		// $lgap gaps.
		int pos = 1;
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG);
			dialogPane.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				// Three columns: labels in column 1, a gap in column 2, and fields in column 3, at
				// least 50dlu wide and growing. Seven row/gap pairs plus one final row give the 15
				// rows used by the eight fields.
				contentPanel.setLayout(new FormLayout(
						"default, $lcgap, [50dlu,default]:grow",
						"7*(default, $lgap), default"));

				//---- label2 ----
				label2.setText("Start Date");
				contentPanel.add(label2, cc.xy(1, pos));
				contentPanel.add(fromField, cc.xy(3, pos));
				pos += 2;

				//---- label3 ----
				label3.setText("End Date");
				contentPanel.add(label3, cc.xy(1, pos));
				contentPanel.add(toField, cc.xy(3, pos));
				pos += 2;

				//---- label7 ----
				label7.setText("All Day");
				contentPanel.add(label7, cc.xy(1, pos));
				contentPanel.add(allDayCheck, cc.xy(3, pos));
				pos += 2;

				//---- label4 ----
				label4.setText("Start Time");
				contentPanel.add(label4, cc.xy(1, pos));
				contentPanel.add(startTimeCombo, cc.xy(3, pos));
				pos += 2;

				//---- label6 ----
				label6.setText("End Time");
				contentPanel.add(label6, cc.xy(1, pos));
				contentPanel.add(endTimeCombo, cc.xy(3, pos));
				pos += 2;

				//---- label8 ----
				label8.setText("Close");
				contentPanel.add(label8, cc.xy(1, pos));
				contentPanel.add(closeCheck, cc.xy(3, pos));
				pos += 2;

				//---- label1 ----
				label1.setText("Open");
				contentPanel.add(label1, cc.xy(1, pos));
				contentPanel.add(openCheck, cc.xy(3, pos));
				pos += 2;

				//---- label9 ----
				label9.setText("Repeat");
				contentPanel.add(label9, cc.xy(1, pos));
				contentPanel.add(repeatCheck, cc.xy(3, pos));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
				// Glue in column 1 pushes the three buttons, placed in columns 2, 4 and 6, to the
				// right edge.
				buttonBar.setLayout(new FormLayout(
						"$glue, $button, $rgap, $button, $rgap, $button",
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
						handleCancelButton();
					}
				});
				buttonBar.add(cancelButton, cc.xy(4, 1));

				//---- removeButton ----
				removeButton.setText("Remove");
				removeButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						handleRemoveButton();
					}
				});
				buttonBar.add(removeButton, cc.xy(6, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack must follow adding all components so the size fits the form, and centring on the
		// owner then uses that size.
		pack();
		setLocationRelativeTo(getOwner());

	}

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JCheckBox allDayCheck;
	private JCheckBox closeCheck;
	private JCheckBox openCheck;
	private JCheckBox repeatCheck;
	private JLabel label1;
	private JTextField titleField;
	private JTextField fromField;
	private JTextField toField;
	private JLabel label2;
	private JComboBox<LocalTime> startTimeCombo;
	private JLabel label3;
	private JComboBox<LocalTime> endTimeCombo;
	private JLabel label5;
	private JLabel label4;
	private JLabel label6;
	private JPanel panel1;
	private JLabel label7;
	private JLabel label8;
	private JLabel label9;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	private JButton removeButton;

}

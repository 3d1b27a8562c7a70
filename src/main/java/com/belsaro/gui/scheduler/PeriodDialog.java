/*
 * A modal Swing dialog that creates a new LeaderPeriod or edits an existing one. Each constructor
 * first calls initComponents to build the widgets, then initialize to fill the time, resource and
 * category combos, and then preselects values. On OK, handleOkay reads the selections, forces the
 * full day when All Day is ticked, and rejects an end before the start. It then builds or updates
 * the period, hands it to the IOkayListener if one was set, and disposes the dialog. Short TD and
 * Long TD exclude each other, and All Day disables both time combos.
 */
package com.belsaro.gui.scheduler;

import com.belsaro.app.Constants;
import com.belsaro.app.Language;
import com.belsaro.gui.controls.TimeExceptionsModel;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.ResourceVisitor;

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
import org.joda.time.LocalTime;
import org.joda.time.Period;

public class PeriodDialog extends JDialog {
	
	/**
	 * Receives the created or edited period once OK passes validation.
	 */
	public static interface IOkayListener {
		void handleOkay(LeaderPeriod appointment);
	}
	
	private static final LocalTime	StartTime = new LocalTime(0, 30, 0);
	private static final LocalTime	EndTime = new LocalTime(23, 0, 0);
	/**
	 * The combos step from StartTime to EndTime by Increment; EndTime must stay below 23:30,
	 * because LocalTime wraps at midnight and the fill loop in initialize would then never end.
	 */
	private static final Duration	Increment = Duration.standardMinutes(30);
	
	private Integer _period;
	/**
	 * Null while adding; handleOkay creates the period on OK, while the edit constructor sets it
	 * and it is then updated in place.
	 */
	private LeaderPeriod	_appointment;
	private IOkayListener _listener;
	
	/**
	 * Add mode with default selections: the first start item and the last end item (H24).
	 */
	public PeriodDialog(Frame owner, int period, LeaderScheduleModel model) {
		super(owner, true);

		initComponents();
		_period = period;
		_appointment = null;
		initialize(model, false);

		setTitle("Add Period");
	}

	/**
	 * Add mode preset from a resource and a time, such as the cell the user picked.
	 */
	public PeriodDialog(Frame owner, Resource res, int period, LocalTime time, LeaderScheduleModel model) {
		super(owner, true);

		initComponents();
		_period = period;
		_appointment = null;
		initialize(model, false);

		// select the latest start time not after the requested time
		LocalTime last = null;
		// x only advances while items are not later than time, so last ends on the item before the
		// first later one; for 10:45 the scan passes 10:30, stops at 11:00 and selects 10:30. If
		// the first item is already later, last stays null and the default is kept.
		for (int x = 0; x < _startTimeCombo.getItemCount();) {
			LocalTime t = (LocalTime)_startTimeCombo.getItemAt(x);
			if (t.compareTo(time) <= 0) {
				last = t;
				x++;
				continue;
			}
			break;
		}
		if (last != null) _startTimeCombo.setSelectedItem(last);
		// Matching uses equals against the combo items; in a non-editable combo a resource that is
		// not listed leaves the selection unchanged.
		_resourceCombo.setSelectedItem(res);
	}

	/**
	 * Edit mode: initialize gets edit=true, so the resource combo is disabled and the day cannot
	 * be changed.
	 */
	public PeriodDialog(Frame owner, LeaderPeriod appointment, LeaderScheduleModel model) {
		super(owner, true);

		initComponents();
		_period = appointment.getPeriod();
		_appointment = appointment;
		initialize(model, true);

		_titleField.setText(_appointment.getTitle());
		_categoryCombo.setSelectedItem(_appointment.getCategory());
		_resourceCombo.setSelectedItem(_appointment.getResource());
		// The stored time is shown only if it equals one of the combo items, that is, a half-hour
		// step or an added constant.
		_startTimeCombo.setSelectedItem(_appointment.getTime());
		allDayCheck.setSelected(_appointment.isAllDay());
		shortTdCheck.setSelected(_appointment.isShortTd());
		longTdCheck.setSelected(_appointment.isLongTd());
		
		// end time is the start time plus the duration
		LocalTime t = _appointment.getTime().plus(_appointment.getDuration().toStandardMinutes());
		_endTimeCombo.setSelectedItem(t);
		
		setTitle("Edit Period");
	}

	/**
	 * Must run after initComponents, which creates the combos filled here.
	 */
	private void initialize(LeaderScheduleModel model, boolean edit) {

		_startTimeCombo.setRenderer(new TimeCellRenderer(false));
		_endTimeCombo.setRenderer(new TimeCellRenderer(true));
		_categoryCombo.setRenderer(new CategoryCellRenderer());
		
		LocalTime time = StartTime;
		
		// Added ahead of the loop, so a start of H00 can be chosen although the loop begins at
		// 00:30.
		_startTimeCombo.addItem(Constants.H00);
		
		// Adds 00:30, 01:00 … 23:00 to both combos, 46 items each.
		while (time.compareTo(EndTime) <= 0) {
			_startTimeCombo.addItem(time);
			_endTimeCombo.addItem(time);
			time = time.plus(Increment.toPeriod());
		}
		_startTimeCombo.addItem(EndTime);
		_endTimeCombo.addItem(Constants.H24);
		_endTimeCombo.setSelectedIndex(_endTimeCombo.getItemCount()-1);

		
		_resourceCombo.setEnabled(!edit);
		
		// Adds each resource the model reports for _period, in visit order, ahead of the three
		// fixed entries below.
		model.visitResources(new ResourceVisitor() {
			@Override
			public boolean visitResource(Resource resource) {
				_resourceCombo.addItem(resource);
				return true;
			}
		}, _period);
		_resourceCombo.addItem(LeaderScheduleModel.LUN_VEN);
		_resourceCombo.addItem(LeaderScheduleModel.LUN_DOM);
		_resourceCombo.addItem(LeaderScheduleModel.SAB_DOM);

		model.visitCategories(new CategoryVisitor() {
			@Override
			public boolean visitCategory(LeaderCategory category) {
				_categoryCombo.addItem(category);
				return true;
			}
		});
	}


	public void setOkayListener(IOkayListener listener) {
		_listener = listener;
	}
	
	/**
	 * With no listener set, nothing is built and the dialog just closes.
	 */
	private void handleOkay() {
		if (_listener != null) {

			String title = _titleField.getText().trim();
			// Every resource item must be a LeaderResource and one must be selected, since
			// getDayOfWeek is called on it below.
			LeaderResource resource = (LeaderResource)_resourceCombo.getSelectedItem();
			LeaderCategory category = (LeaderCategory)_categoryCombo.getSelectedItem();
			LocalTime start = (LocalTime)_startTimeCombo.getSelectedItem();
			LocalTime end = (LocalTime)_endTimeCombo.getSelectedItem();
			
			if (allDayCheck.isSelected()) {
				start = Constants.H00;
				end = Constants.H24;
			}
			// Equal times pass and give a zero duration; the warning keeps the dialog open by
			// returning before dispose.
			if (end.isBefore(start)) {
				JOptionPane.showMessageDialog(this, Language.getString("END_BEFORE_START"), "Leader Builder", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// From 08:30 to 12:00 the period is 3 h 30 m, stored below as a 210-minute duration.
			Period p = new Period(start, end);
			
			int day = resource.getDayOfWeek();
			
			// In edit mode the day and period number of the existing object are kept; only title,
			// resource and category are replaced.
			if (_appointment == null) {
				_appointment = new LeaderPeriod(title, day, _period, category, resource);
			} else {
				_appointment.setTitle(title);
				_appointment.setResource(resource);
				_appointment.setCategory(category);
			}
			// Time, duration and flags are set on both paths, after the branch.
			_appointment.setTime(new LocalTime(start));
			_appointment.setDuration(p.toStandardDuration());
			_appointment.setAllDay(allDayCheck.isSelected());
			_appointment.setShortTd(shortTdCheck.isSelected());
			_appointment.setLongTd(longTdCheck.isSelected());
			
			// When editing, the listener gets the same instance passed to the constructor, now
			// changed.
			_listener.handleOkay(_appointment);
		}
		
		dispose();
	}

	private void handleCancelButton() {
		dispose();
	}


	/* Cell Renderers for Combos */
	
	private static class TimeCellRenderer extends DefaultListCellRenderer {
		
		/**
		 * True for the end combo, where H24 is labelled "24:00", since a LocalTime has no 24:00 of
		 * its own.
		 */
		private boolean end = false;
		
		public TimeCellRenderer(boolean end) {
			this.end = end;
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (end) {
				LocalTime t = (LocalTime)value;
				if (t.equals(Constants.H24)) 	setText("24:00");
				else 							setText(t.toString("HH:mm"));
			} else {
				setText(((LocalTime)value).toString("HH:mm"));
			}
			return this;
		}
	}
	
	private static class CategoryCellRenderer extends DefaultListCellRenderer {
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// A category with a TimeExceptionsModel shows its short label when all-day and its
			// long label otherwise; without one, its toString is shown.
			LeaderCategory cat = (LeaderCategory)value;
			TimeExceptionsModel model = cat.getModel();
			
			if (model != null) {
				if (model.isAllday()) setText(model.getShortLabel());
				else setText(model.getLongLabel());
			} else {
				setText(cat.toString());
			}
			return this;
		}
	}

	
	
/* ================= wizard generated code ================= */
	
	private void jAllDayCheckStateChanged(ChangeEvent evt) {
		// The combos keep their values while disabled; handleOkay ignores them when All Day is
		// ticked.
		_startTimeCombo.setEnabled(!allDayCheck.isSelected());
		_endTimeCombo.setEnabled(!allDayCheck.isSelected());
	}

	private void jShortTdCheckStateChanged(ChangeEvent evt) {
		if (shortTdCheck.isSelected()) {
			// Unticking the other box fires its own listener, which does nothing because that box
			// is now unselected.
			longTdCheck.setSelected(false);
		}
	}

	private void jLongTdCheckStateChanged(ChangeEvent evt) {
		if (longTdCheck.isSelected()) {
			shortTdCheck.setSelected(false);
		}
	}

	/**
	 * Creates and lays out every widget and wires the listeners; the fields it sets are null until
	 * it runs.
	 */
	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label1 = new JLabel();
		_titleField = new JTextField();
		label2 = new JLabel();
		_startTimeCombo = new JComboBox<>();
		_endTimeCombo = new JComboBox<>();
		label3 = new JLabel();
		panel1 = new JPanel();
		label5 = new JLabel();
		label4 = new JLabel();
		_resourceCombo = new JComboBox<>();
		label6 = new JLabel();
		_categoryCombo = new JComboBox<>();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		allDayCheck = new JCheckBox();
		shortTdCheck = new JCheckBox();
		longTdCheck = new JCheckBox();
		label7 = new JLabel();
		label8 = new JLabel();
		label9 = new JLabel();

		//======== this ========
		allDayCheck.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				jAllDayCheckStateChanged(e);
			}
		});
		shortTdCheck.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				jShortTdCheckStateChanged(e);
			}
		});
		longTdCheck.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				jLongTdCheckStateChanged(e);
			}
		});
		CellConstraints cc = new CellConstraints();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		dialogPane.setBorder(Borders.DIALOG);
		dialogPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		contentPanel.setLayout(new FormLayout(
			"default, $lcgap, [50dlu,default]:grow",
			"7*(default, $lgap), default"));

		//---- label7 ----
		label7.setText("All Day");
		contentPanel.add(label7, cc.xy(1, 1));
		contentPanel.add(allDayCheck, cc.xy(3, 1));

		//---- label2 ----
		label2.setText("Start Time");
		contentPanel.add(label2, cc.xy(1, 3));
		contentPanel.add(_startTimeCombo, cc.xy(3, 3));

		//---- label3 ----
		label3.setText("End Time");
		contentPanel.add(label3, cc.xy(1, 5));
		contentPanel.add(_endTimeCombo, cc.xy(3, 5));

		//---- label4 ----
		label4.setText("Day");
		contentPanel.add(label4, cc.xy(1, 7));
		contentPanel.add(_resourceCombo, cc.xy(3, 7));

		//---- label6 ----
		label6.setText("Exception");
		contentPanel.add(label6, cc.xy(1, 9));
		contentPanel.add(_categoryCombo, cc.xy(3, 9));

		//---- label8 ----
		label8.setText("Short TD");
		contentPanel.add(label8, cc.xy(1, 11));
		contentPanel.add(shortTdCheck, cc.xy(3, 11));

		//---- label9 ----
		label9.setText("Long TD");
		contentPanel.add(label9, cc.xy(1, 13));
		contentPanel.add(longTdCheck, cc.xy(3, 13));
		dialogPane.add(contentPanel, BorderLayout.CENTER);

		//======== buttonBar ========
		buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
		// The glue column pushes OK and Cancel to the right edge.
		buttonBar.setLayout(new FormLayout(
			"$glue, $button, $rgap, $button",
			"pref"));

		//---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleOkay();
			}
		});
		buttonBar.add(okButton, cc.xy(2, 1));

		//---- cancelButton ----
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelButton();
			}
		});
		buttonBar.add(cancelButton, cc.xy(4, 1));
		dialogPane.add(buttonBar, BorderLayout.SOUTH);
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack runs first so the centering on the owner uses the final size.
		pack();
		setLocationRelativeTo(getOwner());
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JCheckBox allDayCheck;
	private JCheckBox shortTdCheck;
	private JCheckBox longTdCheck;
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JTextField _titleField;
	private JLabel label2;
	private JComboBox _startTimeCombo;
	private JComboBox _endTimeCombo;
	private JLabel label3;
	private JPanel panel1;
	private JLabel label5;
	private JLabel label4;
	private JComboBox _resourceCombo;
	private JLabel label6;
	private JLabel label7;
	private JLabel label8;
	private JLabel label9;
	private JComboBox _categoryCombo;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}

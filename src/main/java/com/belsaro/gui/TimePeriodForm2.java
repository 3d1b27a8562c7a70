/*
 * A Swing panel for editing a set of time periods as appointments in a scheduler grid, loading
 * them from a device or from a stored binary table, and writing or saving them back. Edits go
 * through PeriodDialog and ResourceDialog into the LeaderScheduleModel that the Scheduler
 * displays. Device reads and writes run on a background Task thread that talks to LeaderProtocol
 * while a FormWaitDialog shows progress. The Task posts its results to the event thread, where
 * updateContents replaces the model. getTimePeriodList converts the model back into a
 * TimePeriodList. The panel listens to the LoadBinary singleton so the combo box of stored tables
 * follows table changes.
 */
package com.belsaro.gui;

import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.form.LeaderBuilder;
import com.belsaro.gui.form.TimeExceptionsForm;
import com.belsaro.gui.scheduler.LeaderCategory;
import com.belsaro.gui.scheduler.LeaderComponentFactory;
import com.belsaro.gui.scheduler.LeaderPeriod;
import com.belsaro.gui.scheduler.LeaderResource;
import com.belsaro.gui.scheduler.LeaderScheduleModel;
import com.belsaro.gui.scheduler.PeriodDialog;
import com.belsaro.gui.scheduler.PeriodListener;
import com.belsaro.gui.scheduler.ResourceDialog;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.TimePeriod;
import com.belsaro.leader.data.TimePeriodList;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.ScheduleListener;
import com.thirdnf.resourceScheduler.Scheduler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.joda.time.LocalTime;

public class TimePeriodForm2 extends javax.swing.JPanel implements FormWaitDialogInterface, LoadBinaryChangeListener{
	
	/**
	 * Parent for every dialog this panel opens, and the target of serial error reports from the
	 * Task.
	 */
	private LeaderBuilder _owner = null;
	private LeaderScheduleModel _model;
	/**
	 * Shared by the event thread and the Task thread: it is created before a task starts, and
	 * disposed and set to null when that task ends.
	 */
	private FormWaitDialog waitDialog = null;
	private Task task;
	/**
	 * Both add paths check this cap before opening a dialog; once the model holds 80 appointments
	 * they show a message instead.
	 */
	private static final int MAX_RECORDS = 80;
	
	public TimePeriodForm2(LeaderBuilder owner, TimeExceptionsForm tef) {
		// Must run first, because _scheduler and periodCombo are created there and used below.
		initComponents();
		// A click on an empty slot of the grid comes in as a resource, period and start time, and
		// goes to the prefilled add dialog.
		_scheduler.addScheduleListener(new ScheduleListener() {
			@Override
			public void actionPerformed(Resource resource, int period, LocalTime time) {
				handleAddAppointment(resource,period,time);
			}
		});
		
		_owner = owner;
		_model = new LeaderScheduleModel(tef);

		LeaderComponentFactory componentFactory = new LeaderComponentFactory();
		componentFactory.setAppointmentListener(
				new PeriodListener() {
					@Override
					public void handleClick(Appointment appointment,
							int clickCount) {
						// A single click only shows details; any other click count opens the edit
						// dialog.
						if (clickCount == 1) {
							handleAppointmentClick(appointment);
						} else {
							handleAppointmentEdit(appointment);
						}
					}

					@Override
					public void handleDelete(Appointment appointment) {
						_model.deleteAppointment(appointment);
					}

					@Override
					public void handleEdit(Appointment appointment) {
						handleAppointmentEdit(appointment);
					}
				});
		componentFactory.setResourceListener(null);
		
		addComboData();
		
		_scheduler.setComponentFactory(componentFactory);
		// The model is attached before showPeriod so that the first period shown draws from it.
		_scheduler.setModel( _model );
		_scheduler.showPeriod(0);

		LoadBinary load =  LoadBinary.getInstance();
		// After this, binaryChanged receives every table change that LoadBinary reports.
		load.addLoadBinaryChangeListener(this);
	}
	

	/**
	 * Fills the combo with a placeholder entry followed by the stored table names. For example,
	 * names {"A","B"} give three items: the placeholder, "A", "B".
	 */
	private void addComboData(){
		LoadBinary load =  LoadBinary.getInstance();
		String[] timePeriodNames = load.getTimePeriods();

		String[] comboItems = new String[timePeriodNames.length + 1];
		comboItems[0] = "   --   ";
		System.arraycopy(timePeriodNames, 0, comboItems, 1, timePeriodNames.length);
		periodCombo.setModel(new DefaultComboBoxModel<String>(comboItems));			
	}
	/**
	 * The end time is the start plus the duration in minutes, so 08:00 with 45 minutes shows
	 * 08:45. Joda LocalTime wraps at midnight, so 23:30 plus 60 minutes shows 00:30.
	 */
	private void handleAppointmentClick(Appointment appointment) {
		StringBuilder stringBuilder = new StringBuilder();
		LocalTime startTime = appointment.getTime();
		LocalTime endTime = appointment.getTime().plus(appointment.getDuration().toStandardMinutes());
		stringBuilder
		.append("Info About: ")
		.append(appointment.getTitle())
		.append('\n')
		.append("Start time: ")
		.append(startTime.toString("HH:mm"))
		.append('\n')
		.append("End time: ")
		.append(endTime.toString("HH:mm"))
		.append('\n');
		stringBuilder.append("For Resource: ")
		.append(appointment.getResource());
		_detailsPane.setText(stringBuilder.toString());
	}
	
	/**
	 * Only LeaderPeriod appointments can be edited; anything else is logged to stderr and ignored.
	 * The model changes only through the OK listener, via updateAppointment.
	 */
	public void handleAppointmentEdit(Appointment appointment) {
		if (!(appointment instanceof LeaderPeriod)) {
			System.err.println("Can't edit non-example appointment.");
			return;
		}

		LeaderPeriod leaderPeriod = (LeaderPeriod) appointment;

		PeriodDialog dialog = new PeriodDialog(_owner,
				leaderPeriod, _model);
		dialog.setOkayListener(new PeriodDialog.IOkayListener() {
			@Override
			public void handleOkay(LeaderPeriod appointment) {
				_model.updateAppointment(appointment);
			}
		});
		dialog.pack();
		dialog.setVisible(true);
	}
	
	
	/**
	 * As with appointments, only LeaderResource is editable. The column passed to the OK listener
	 * is ignored, and only updateResource is applied.
	 */
	public void handleResourceEdit(Resource resource) {
		if (!(resource instanceof LeaderResource)) {
			System.err.println("Can't edit a non-example resource");
			return;
		}

		LeaderResource leaderResource = (LeaderResource) resource;
		ResourceDialog dialog = new ResourceDialog(_owner,
				leaderResource);
		dialog.setOkayListener(new ResourceDialog.IOkayListener() {
			@Override
			public void handleOkay(LeaderResource resource, int column) {
				_model.updateResource(resource);
			}
		});
		dialog.pack();
		dialog.setVisible(true);
	}
	
	private void handleAddResource(){
	}
	
	/**
	 * idx comes from the radio buttons (0 to 3) and is mapped through the TP table to the value
	 * that showPeriod takes.
	 */
	private void handleSelectTP(int idx){
		_scheduler.showPeriod(LeaderScheduleModel.TP[idx]);
	}
	
	/**
	 * The period comes from the selected radio button and falls back to TP[0] when the first one
	 * is selected. The cap is checked against the count at the moment the dialog opens.
	 */
	private void handleAddAppointment() {
		if (_model.getNumberOfAppointments() < MAX_RECORDS){
			Integer period = LeaderScheduleModel.TP[0];
			if (_tp02Radio.isSelected()) period = LeaderScheduleModel.TP[1];
			else if (_tp03Radio.isSelected()) period = LeaderScheduleModel.TP[2];
			else if (_tp04Radio.isSelected()) period = LeaderScheduleModel.TP[3];
			
			PeriodDialog dialog = new PeriodDialog(_owner,
					period, _model);
			dialog.setOkayListener(new PeriodDialog.IOkayListener() {
				@Override
				public void handleOkay(LeaderPeriod appointment) {
					_model.addAppointment(appointment);
				}
			});
			dialog.pack();
			dialog.setVisible(true);
		} else {
			JOptionPane.showMessageDialog(null, "Reached the maximum number of periods", "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/* Called by the ScheduleListener.actionPerformed() callback. */
	private void handleAddAppointment(Resource resource, int period,
			LocalTime dateTime) {
		// Unlike the no-argument overload, this one prefills the dialog with the clicked resource,
		// period and time.
		if (_model.getNumberOfAppointments() < MAX_RECORDS){
			PeriodDialog dialog = new PeriodDialog(_owner,
					 resource, period, dateTime, _model);
			dialog.setOkayListener(new PeriodDialog.IOkayListener() {
				@Override
				public void handleOkay(LeaderPeriod appointment) {
					_model.addAppointment(appointment);
				}
			});
			dialog.pack();
			dialog.setVisible(true);
		} else {
			JOptionPane.showMessageDialog(null, "Reached the maximum number of periods", "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	@Override
	public void cancel()
	{
		LeaderProtocol.getInstance();
	}
	
	/**
	 * Every appointment in the model must be a LeaderPeriod, or the cast throws. The td option is
	 * 0 by default, 1 for short and 2 for long. If both flags are set, long wins because it is
	 * checked last.
	 */
	public TimePeriodList getTimePeriodList(){
		List<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
		List<Appointment> appointments = _model.getAppointments();
		
		for (Appointment app : appointments) {
			LeaderPeriod lp = (LeaderPeriod)app;
			TimePeriod tp = new TimePeriod();
			tp.setStartTime(app.getTime());
			tp.setMinutes((int)app.getDuration().getStandardMinutes());
			tp.setDay(app.getDay());
			tp.setTimePeriod(LeaderScheduleModel.getTimePeriod(app));
			LeaderCategory category = lp.getCategory();
			tp.setValidWeek(category.getIdentifier());
			tp.setTdOption(0);
			if(app.isShortTd()){
				tp.setTdOption(1);
			}
			if(app.isLongTd()){
				tp.setTdOption(2);
			}
			timePeriods.add(tp);
		}
		
		return new TimePeriodList(timePeriods);
	}
	
	/**
	 * A one-shot worker thread that does either a read or a write. It passes itself to
	 * LeaderProtocol to receive the wait, progress and error callbacks below.
	 */
	private class Task extends Thread implements LeaderProtocolInterface{
		private boolean set = false; // true=write, false=read
		
		public Task(){}
		
		public Task(boolean set){
			this.set = set;
		}

		public void run() {
			// Passing this registers the task as the receiver of the protocol callbacks for this
			// transfer.
			LeaderProtocol leaderProtocol =  LeaderProtocol.getInstance(this);
			try {
				if(set){
					// In write mode the list is built from the model on this worker thread, before
					// the protocol call.
					final TimePeriodList vl = getTimePeriodList();
					leaderProtocol.setTimePeriods( vl );
					
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
						}
					});
				}else{
					// A null result is reported as error -2. Otherwise the UI update is posted to
					// the event thread.
					final TimePeriodList vl = leaderProtocol.getTimePeriods();
					if(vl!=null){
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The combo is reset before updateContents because selecting an
								// entry fires handleDataChange synchronously. Any table loaded by
								// that is then cleared and replaced by the device data.
								if(periodCombo.getItemCount()>0) periodCombo.setSelectedIndex(0);
								updateContents(vl);
							}
						});
					}else{
						serialError(-2);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				serialError(0);
			}

			// Runs after both the success and the failure paths. Because invokeLater runs tasks in
			// order, the dialog closes after the content update posted above.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Toolkit.getDefaultToolkit().beep();
					waitDialog.dispose();
					waitDialog=null;
				}
			});
		}

		@Override
		public void serialWaitCode() {
			// Called from the protocol during the transfer; it sets the dialog message directly
			// rather than through invokeLater.
			waitDialog.setMessage("Insert code...");
		}
		
		@Override
		public void serialWarning(int warning) {
		}
		
		@Override
		public void serialError(int code) {
			// Error codes go to the owner, which decides how to present them.
			_owner.serialError(code);
		}


		@Override
		public void serialStartRead(double total) {
			waitDialog.setMessage("Reading data...");

		}


		@Override
		public void serialStartWrite(double total) {
			waitDialog.setMessage("Writing data...");

		}	
		

		@Override
		public void serialPortProgress(double current, double total) {
			// Skips a zero total, where current/total would be infinite or NaN.
			if(total==0){
				return;
			}
			// For example, 30 of 120 gives 25. The min call below caps the value at 100 if current
			// overshoots total.
			final int progress = (int) ((current/total)*100);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {		
					waitDialog.updatProgress(Math.min(progress,100));
				}
			});
		}

	}
		
	/**
	 * Clears the model, then rebuilds one LeaderPeriod per TimePeriod. Each gets an empty title,
	 * its category looked up from the valid week, and its resource looked up from the day and
	 * period.
	 */
	public void updateContents(TimePeriodList vl){
		_model.deleteAllAppointments();
		
		for(TimePeriod tp:vl.getTimePeriods()){
			LeaderCategory category = _model.getCategory(tp.getValidWeek());
			LeaderResource resource = LeaderScheduleModel.getResource(tp.getDay(), tp.getTimePeriod());
			
			LeaderPeriod period = LeaderPeriod.create("",tp.getDay(),tp.getTimePeriod(),
					category,resource,tp.getStartTime(),tp.getMinutes(),tp.getTdOption());
			
			_model.addAppointment(period);			
		}		
	}
	
	/**
	 * Read button. The wait dialog is centred on the owner: an owner of 800x600 at (100,50) and a
	 * dialog of 300x100 give (350,300). It must exist before the task starts because the task's
	 * callbacks use it.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		waitDialog = new FormWaitDialog(_owner,this);
		
		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth()-waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight()-waitDialog.getHeight())/2);
		waitDialog.setLocation(rect.getLocation().x + x,rect.getLocation().y + y);
		waitDialog.setVisible(true);

		// The no-argument constructor leaves set false, so this task reads from the device.
		task = new Task();
		task.setPriority(Task.MIN_PRIORITY);
		task.start();
	}
	
	/**
	 * Same flow as the Read button, but the task is built with true and therefore writes the
	 * model's periods.
	 */
	@SuppressWarnings("unused")
	private void storeData() {
		waitDialog = new FormWaitDialog(_owner,this);
		
		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth()-waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight()-waitDialog.getHeight())/2);
		waitDialog.setLocation(rect.getLocation().x + x,rect.getLocation().y + y);
		waitDialog.setVisible(true);

		task = new Task(true);
		task.setPriority(Task.MIN_PRIORITY);
		task.start();
	}

	/**
	 * For TIMEPERIOD, action 0 refills the combo names and action 3 empties the combo. Action 4
	 * empties it whatever the table. An empty model also drops the placeholder entry.
	 */
	@Override
	public void binaryChanged(Integer table, int action) {
		if(action==0){
			if (table.equals(LoadBinary.TIMEPERIOD)){
				addComboData();
			}				
		}else if(action==4){
			periodCombo.setModel(new DefaultComboBoxModel<String>());				
		}else if(action==3){
			if (table.equals(LoadBinary.TIMEPERIOD)){
				periodCombo.setModel(new DefaultComboBoxModel<String>());				
			}				
		}		
	}

	/**
	 * Cancelling the prompt returns null and saves nothing; an empty name is passed through as is.
	 * Failures are printed and then shown in an error dialog.
	 */
	private void saveActionPerformed(ActionEvent evt) {
		LoadBinary load =  LoadBinary.getInstance();
		
		String inputValue = JOptionPane.showInputDialog("Please insert table name:");
		if(inputValue!=null){
			try {
				load.saveTimePeriods(inputValue,getTimePeriodList().toBuffer());
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, "Save Error" ,"Leader Builder",JOptionPane.ERROR_MESSAGE);
			} 
		}		
    }
	
	/**
	 * Runs on every combo selection, including the placeholder. When no table matches the selected
	 * name, the lookup gives null and the model is left as it was.
	 */
	private void handleDataChange(ActionEvent e) {
		LoadBinary load =  LoadBinary.getInstance();
		int[] data = load.getTimePeriod((String)periodCombo.getSelectedItem());
		if(data!=null){
			updateContents(TimePeriodList.fromBuffer(data));			
		}
	}	
	
	/**
	 * The left column holds the radio row, the details pane, the combo, Save and Read. The
	 * scheduler fills the growing fifth column across rows 1 to 7.
	 */
	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
		panel1 = new JPanel();
		panel2 = new JPanel();
		label1 = new JLabel();
		_tp01Radio = new JRadioButton();
		_tp02Radio = new JRadioButton();
		_tp03Radio = new JRadioButton();
		_tp04Radio = new JRadioButton();
		scrollPane1 = new JScrollPane();
		_detailsPane = new JTextPane();
		_scheduler = new Scheduler();
		button2 = new JButton();
		button3 = new JButton();
		button1 = new JButton();
		periodCombo = new JComboBox<String>();
		panel3 = new JPanel();

		//---- _detailsPane ----
		_detailsPane.setEditable(false);

		//======== this ========
		setMinimumSize(new Dimension(500, 300));
		setLayout(new FormLayout(
			"default:grow",
			"default:grow"));

		//======== panel1 ========
		{
			panel1.setLayout(new FormLayout(
				"2*(default, $lcgap),default:grow",
				"default,  $lgap, default:grow, 3*($lgap, default)"));

			//======== panel2 ========
			{
				panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
				panel2.setMaximumSize(new Dimension(300, 23));

				//---- label1 ----
				label1.setText("TP:");
				panel2.add(label1);

				//---- _tp01Radio ----
				_tp01Radio.setText("1");
				_tp01Radio.setSelected(true);
				_tp01Radio.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleSelectTP(0);
					}
				});
				panel2.add(_tp01Radio);

				//---- _tp02Radio ----
				_tp02Radio.setText("2");
				_tp02Radio.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleSelectTP(1);
					}
				});
				panel2.add(_tp02Radio);

				//---- _tp03Radio ----
				_tp03Radio.setText("3");
				_tp03Radio.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleSelectTP(2);
					}
				});
				panel2.add(_tp03Radio);

				//---- _tp04Radio ----
				_tp04Radio.setText("4");
				_tp04Radio.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						handleSelectTP(3);
					}
				});
				panel2.add(_tp04Radio);
			}
			panel1.add(panel2, CC.xywh(1, 1, 3, 1, CC.DEFAULT, CC.FILL));

			//======== scrollPane1 ========
			{
				scrollPane1.setMinimumSize(new Dimension(500, 23));

				//---- _detailsPane ----
				_detailsPane.setBorder(new TitledBorder("Period Details"));
				scrollPane1.setViewportView(_detailsPane);
			}
			panel1.add(scrollPane1, CC.xywh(1, 3, 3, 1, CC.DEFAULT, CC.FILL));
			panel1.add(_scheduler, CC.xywh(5, 1, 1, 7));

			// ---- periodCombo ----
			panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
			periodCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleDataChange(e);
				}
			});
			panel3.add(periodCombo);
			panel1.add(panel3, CC.xy(1, 5));

			//---- button2 ----
			button2.setText("      Save to file      ");
			button2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveActionPerformed(e);
				}
			});
			panel1.add(button2, CC.xy(1, 7));

			//---- button1 ----
			button1.setText("  Read  ");
			button1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					jButton1ActionPerformed(e);
				}
			});
			panel1.add(button1, CC.xy(1, 9));
		}
		add(panel1, new CellConstraints(1, 1, 1, 1, CC.DEFAULT, CC.FILL, new Insets(5, 5, 5, 5)));

		//---- buttonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(_tp01Radio);
		buttonGroup1.add(_tp02Radio);
		buttonGroup1.add(_tp03Radio);
		buttonGroup1.add(_tp04Radio);
		//JFormDesigner - End of component initialization  //GEN-END:initComponents
	}
	
	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel panel1;
	private JPanel panel2;
	private JPanel panel3;
	private JComboBox<String> periodCombo;
	private JLabel label1;
	private JRadioButton _tp01Radio;
	private JRadioButton _tp02Radio;
	private JRadioButton _tp03Radio;
	private JRadioButton _tp04Radio;
	private JScrollPane scrollPane1;
	private JTextPane _detailsPane;
	private Scheduler _scheduler;
	private JButton button2;
	private JButton button3;
	private JButton button1;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}

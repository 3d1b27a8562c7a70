package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.gui.controls.LeaderMonthView;
import com.belsaro.gui.controls.TimeExceptionsDialog;
import com.belsaro.gui.controls.TimeExceptionsInterface;
import com.belsaro.gui.controls.TimeExceptionsModel;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.ExceptionsTable;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.util.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.calendar.JXMonthView;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Panel that edits the time exceptions on a month calendar. It also listens to LoadBinary so the
 * saved-table combo follows changes to the stored tables.
 */
public class TimeExceptionsForm extends javax.swing.JPanel implements FormWaitDialogInterface, TimeExceptionsInterface, LoadBinaryChangeListener {
    private LeaderMonthView leaderMonthView = null;
    /** The parent Form */
    private LeaderBuilder _owner = null;
    /** Dialog used on the serial default operation */
    private FormWaitDialog waitDialog = null;
    /** Serial protocol default operation */
    private Task task;
    /** List of all the TimeExceptions input from the user */
    private List<TimeExceptionsModel> timeExceptionsModels;

    /**
     * Shared by every instance of this form. It is where the identifier search starts, and it only
     * ever grows.
     */
    private static int _last_id = 1;
    /** Specify the max number of records */
    private static final int MAX_RECORDS = 56;
    /** Constructor */
    public TimeExceptionsForm(LeaderBuilder owner) {
	initComponents();
	_owner = owner;

	/* Discard the initial JXMonthView */
	remove(jXMonthView);
	// Only leaderMonthView stays in the panel. jXMonthViewActionPerformed casts the event source
	// to LeaderMonthView, so the generated view must not keep sending events.
	jXMonthView = null;

	/* Init the models for the data */
	timeExceptionsModels = new ArrayList<TimeExceptionsModel>();


	/* Create the leader month view */
	leaderMonthView = new LeaderMonthView();
	leaderMonthView.setTraversable(true);
	add(leaderMonthView,BorderLayout.CENTER);
	/* Set the default day of week */
	leaderMonthView.setDaysOfTheWeek(DateTimeUtils.dayOfWeeks());
	leaderMonthView.setFirstDisplayedDate(DateTimeUtils.firstJanuary());
	leaderMonthView.setSelectionMode(2);
	leaderMonthView.addActionListener(new java.awt.event.ActionListener() {
	    @Override
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jXMonthViewActionPerformed(evt);
	    }
	});

	// The week starts on Sunday, and Sundays are drawn in red.
	leaderMonthView.setFirstDayOfWeek(Calendar.SUNDAY);
	leaderMonthView.setSelectionMode(2);
	leaderMonthView.setDayForeground(Calendar.SUNDAY, Color.RED);
	leaderMonthView.setPreferredCols(4);
	leaderMonthView.setPreferredRows(3);

	/* Populate the combo box */
	addComboData();
	
	LoadBinary load = LoadBinary.getInstance();
	// Registered so binaryChanged can refresh the combo when stored tables are loaded or deleted.
	load.addLoadBinaryChangeListener(this);
    }

    /** Populate the combo box! */
    private void addComboData() {
	LoadBinary load = LoadBinary.getInstance();
	String[] exceptions = load.getTimeexceptions();
	// Slot 0 holds the placeholder, so the stored names shift up by one. For example, 3 stored
	// tables give 4 items.
	String[] items = new String[exceptions.length+1];
	items[0] = "   --   ";
	System.arraycopy(exceptions, 0, items, 1, exceptions.length);
	jExceptionCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(items));
    }

    /** Method call when the user delete or load the content of the Exceptions */
    @Override
    public void binaryChanged(Integer table, int action) {
	// Action 0 rebuilds the list only for the TIMEEXCEPTION table. Action 4 empties the combo for
	// any table, and action 3 empties it only for TIMEEXCEPTION. Other actions are ignored.
	if(action == 0) {
	    if(table.equals(LoadBinary.TIMEEXCEPTION)) {
		addComboData();
	    }
	} else if(action == 4) {
	    jExceptionCombo.setModel(new javax.swing.DefaultComboBoxModel<String>());
	} else if(action == 3) {
	    if(table.equals(LoadBinary.TIMEEXCEPTION)) jExceptionCombo.setModel(new javax.swing.DefaultComboBoxModel<String>());
	}
    }

    /** Task to perform a serial operation */
    private class Task extends Thread implements LeaderProtocolInterface {
	/** Internal operation flag */
	private boolean set = false;
	public Task() { }
	public Task(boolean set) {
	    this.set = set;
	}
	public void run() {
	    /* Get the Main Instance */
	    final LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
	    try {
		// set chooses between writing the form's models to the device and reading the device's
		// table into the form. The read button always starts a read.
		if(set) {
		    /* 	Save new Exception 
		     Create the list of ExceptionsTable 
		     from the input data */
		    final ExceptionsTableList exceptionsTables =
		    getExceptionsTable();
		    if(exceptionsTables != null) {
			leaderProtocol.setExceptionsTable(exceptionsTables);
		    }
		} else {
		    /* Load the calendar from the device */
		    final ExceptionsTableList exceptionsTable =
		    leaderProtocol.getExceptionsTable();
		    if(exceptionsTable != null) {
			SwingUtilities.invokeLater(new Runnable() {
			    @Override
			    public void run() {
				/* Update the content on the current frame */
				updateContents(exceptionsTable);
			    }
			});
		    } else {
			// When the protocol returns no table, its own error code is reported if it recorded
			// one, otherwise -2.
			if(leaderProtocol.getLastError() != 0) serialError(leaderProtocol.getLastError());
			else serialError(-2);
		    }
		}
	    } catch(Exception ex) {
		ex.printStackTrace();
		// Any exception in either path is reported as code 0.
		serialError(0);
	    }
	    // This runs after both paths, on success and on failure, so the wait dialog is always
	    // closed on the event thread.
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    java.awt.Toolkit.getDefaultToolkit().beep();
		    /* Close the progress form */
		    waitDialog.dispose();
		    waitDialog = null;
		}
	    });
	}
	/* --------------------------------------------------------------
	 implementation for the LeaderProtocolInterface
	 -------------------------------------------------------------- */	
	@Override
	public void serialWaitCode() {
	    waitDialog.setMessage(Language.getString("INSERT_CODE"));
	}
	@Override
	public void serialWarning(int warning) { }
	@Override
	public void serialError(int code) {
	    _owner.serialError(code);
	}
	@Override
	public void serialStartRead(double total) {
	    waitDialog.setMessage(Language.getString("READING_DATA"));
	}
	@Override
	public void serialStartWrite(double total) {
	    waitDialog.setMessage(Language.getString("WRITING_DATA"));
	}
	@Override
	public void serialPortProgress(double current, double total) {
	    // A zero total returns before the division, so no progress is shown.
	    if(total == 0) return;
	    // For example, current 512 of total 2048 gives 25. The clamp below keeps an overshoot at
	    // 100.
	    final int progress = (int)((current / total) * 100);
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    waitDialog.updatProgress(Math.min(progress, 100));
		}
	    });	
	}
    }
    /** Called when the user cancels the wait dialog */
    @Override
    public void cancel() {
	LeaderProtocol.getInstance();
    }
    //#########################################################################
    // Method
    //#########################################################################
    /** Return the list of TimeExceptions */
    public List<TimeExceptionsModel> getTimeExceptions() {
	// Returns the live list, so changes by the caller change what the form saves and flags.
	return timeExceptionsModels;
    }
    /** Create the list of ExceptionsTable from the input data */
    public ExceptionsTableList getExceptionsTable() {
	// Builds one table per model, in list order, and never returns null. An empty form gives an
	// empty list. The model identifier is written as the valid-week value.
	List<ExceptionsTable> exceptionsTables = new ArrayList<ExceptionsTable>();
	/* Add the data to the ExceptionsTableList */
	ExceptionsTable exceptionsTable;
	for(TimeExceptionsModel model : timeExceptionsModels) {
	    exceptionsTable = new ExceptionsTable();
	    exceptionsTable.setStartTime(model.getStartDateTime());
	    exceptionsTable.setEndTime(model.getEndDateTime());
	    exceptionsTable.setOpen(model.isOpen());
	    exceptionsTable.setClose(model.isClose());
	    exceptionsTable.setRepeat(model.isRepeat());
	    exceptionsTable.setValidWeek(model.getIdentifier());
	    exceptionsTables.add(exceptionsTable);
	}
	return new ExceptionsTableList(exceptionsTables);
    }
    /** Used to specify the color of the days */
    private static final Color close_color = new Color(227,91,216);
    /**
     * Update the flagged dates on the calendar
     * @param timeExceptionsModel the exceptions to flag
     */
    private void updateFlaggedDates(List<TimeExceptionsModel> timeExceptionsModel) {
	// Keys are the millisecond time of each day. A later model that covers the same day overwrites
	// the earlier colour. Close wins over open, and neither flag stores a null colour.
	Map<Long, Color> timeItems = new HashMap<Long,Color>();
	/* Check each TimeExceptionsModel */
	for(TimeExceptionsModel timeException : timeExceptionsModel) {
	    /* Check the number of days */
	    int days = Days.daysBetween(timeException.getStartDateTime(), timeException.getEndDateTime()).getDays();
	    /* Go through all the date and add the point in the Map */
	    for(int i=0;i<=days;i++) {
		/* Get the current day */
		DateTime time = timeException.getStartDateTime().plusDays(i);
		/* Check the bounded  and add the color to the Map */
		if(timeException.isClose()) timeItems.put(time.toDate().getTime(), close_color);
		else if(timeException.isOpen()) timeItems.put(time.toDate().getTime(), Color.GREEN);
		else timeItems.put(time.toDate().getTime(),null);
	    }
	}
	// Replaces every flag, so days left uncovered after a removal lose their colour.
	leaderMonthView.setFlaggedDates(timeItems);
    }

    /**
     * Discards all current models and rebuilds them from the table. It is called on the event
     * thread, from the read task through invokeLater and from the combo.
     */
    public void updateContents(ExceptionsTableList exceptionsTable) {
	/* Clear the models and flags */
	timeExceptionsModels.clear();
	for(ExceptionsTable exceptionTable : exceptionsTable.getExceptionsTable()) {
	    // The valid-week value becomes the model identifier, the reverse of getExceptionsTable.
	    TimeExceptionsModel timeExceptions = new TimeExceptionsModel(exceptionTable.getValidWeek());
	    timeExceptions.setStartDateTime(exceptionTable.getStartTime());
	    timeExceptions.setEndDateTime(exceptionTable.getEndTime());
	    timeExceptions.setClose(exceptionTable.isClose());
	    timeExceptions.setOpen(exceptionTable.isOpen());
	    timeExceptions.setRepeat(exceptionTable.isRepeat());
	    timeExceptionsModels.add(timeExceptions);
	}
	updateFlaggedDates(timeExceptionsModels);
    }
    /** Remove the current Exception */
    @Override
    public void removeTimeExceptions(TimeExceptionsModel timeExceptions) {
	// The flags are redrawn only when the model was in the list.
	if(timeExceptionsModels.remove(timeExceptions)) {
	    /* Update the contents! */
	    updateFlaggedDates(timeExceptionsModels);
	}
    }

    @Override
    public void confirmTimeExceptions(TimeExceptionsModel timeExceptions) {
	// A model that is already listed (by equals) is not added twice, so confirming an edit keeps
	// one entry. The flags are still redrawn because its dates may have changed.
	if(!timeExceptionsModels.contains(timeExceptions)) timeExceptionsModels.add(timeExceptions);
	/* Update the contents! */
	updateFlaggedDates(timeExceptionsModels);
    }

    /* Return any colliding period */
    private TimeExceptionsModel checkDateRange(TimeExceptionsModel model) {
	// Returns the first existing model that overlaps, so the dialog opens that one for editing.
	// Without an overlap it returns the new model unchanged.
	for(TimeExceptionsModel timeException : timeExceptionsModels) {
	    if(timeException.intersect(model)) return timeException;
	}
	return model;
    }


    /** Save event for the TimeExceptions */
    private void saveActionPerformed(java.awt.event.ActionEvent evt) {
	// With no models, the user gets a message and is never asked for a name.
	if(timeExceptionsModels.size()>0) {
	    LoadBinary load = LoadBinary.getInstance();
	    /* Get table name */
	    String inputValue = JOptionPane.showInputDialog(Language.getString("PLEASE_INSERT_TABLE_NAME"));
	    // A cancelled name prompt returns null and nothing is saved.
	    if(inputValue != null) {
		try {
		    load.saveTimeExceptions(inputValue,getExceptionsTable().toBuffer());
		} catch(Exception ex) {
		    ex.printStackTrace();
		    JOptionPane.showMessageDialog(null, Language.getString("SAVE_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
		}
	    }
	} else {
	    JOptionPane.showMessageDialog(null, Language.getString("NO_DATA_TO_SAVE"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
	}
    }

    /** Handle the event for the change of the data to show */
    private void handleDataChange(ActionEvent e) {
	LoadBinary load = LoadBinary.getInstance();
	int[] data = load.getTimeexception((String)jExceptionCombo.getSelectedItem());
	// If no table is stored under the selected name, the form keeps its current contents.
	if(data != null) {
	    updateContents(ExceptionsTableList.fromBuffer(data));
	}
    }
    //#########################################################################
    // Help function
    //#########################################################################
    /** Used to find an unused identifier for a new exception */
    private int createValidIdentifier() {
	// Searches upward from _last_id with at most 255 tries, bumping the candidate whenever a model
	// already uses it. Freed identifiers below _last_id are not reused. For example, _last_id 1
	// with models 1 and 2 returns 3 and stores 3.
	int id = _last_id;
	for(int i=0;i<255;i++) {
	    boolean found = true;
	    for(TimeExceptionsModel model : timeExceptionsModels) {
		if(model.getIdentifier() == id) {
		    id++;
		    found = false;
		    break;
		}
	    }
	    if(found) {
		_last_id = id;
		return id;
	    }
	}
	// 0 is returned when no free identifier is found within 255 tries.
	return 0x00;
    }
    /** Method used to clear all the data in this form */
    private void clearData() {
	// Clears only this form's models and flags. The device and the stored tables are left alone.
	timeExceptionsModels.clear();
	updateFlaggedDates(timeExceptionsModels);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jClearButton;
    private javax.swing.JComboBox jExceptionCombo;
    private javax.swing.JPanel jPanel1;
    private JXMonthView jXMonthView;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        jXMonthView = new JXMonthView();
        jPanel1 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jClearButton = new javax.swing.JButton();
        jExceptionCombo = new javax.swing.JComboBox();

        setLayout(new java.awt.BorderLayout());

        jXMonthView.setDaysOfTheWeek(DateTimeUtils.dayOfWeeks());
        jXMonthView.setFirstDisplayedDate(DateTimeUtils.firstJanuary());
        jXMonthView.setSelectionMode(JXMonthView.SelectionMode.SINGLE_INTERVAL_SELECTION);
        jXMonthView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXMonthViewActionPerformed(evt);
            }
        });
        add(jXMonthView, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
        jButton2.setText(bundle.getString("SAVE_TO_FILE")); // NOI18N
        jButton2.setActionCommand(bundle.getString("SAVE")); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2);

        jButton1.setText(bundle.getString("READ")); // NOI18N
        jButton1.setActionCommand("");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        jClearButton.setText(bundle.getString("CLEAR")); // NOI18N
        jClearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jClearButtonActionPerformed(evt);
            }
        });
        jPanel1.add(jClearButton);

        jExceptionCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jExceptionCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jExceptionComboActionPerformed(evt);
            }
        });
        jPanel1.add(jExceptionCombo);

        add(jPanel1, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

    /**
     * The event source is cast to LeaderMonthView, so only leaderMonthView may deliver events
     * here.
     */
    private void jXMonthViewActionPerformed (java.awt.event.ActionEvent evt){//GEN-FIRST:event_jXMonthViewActionPerformed
      /* Only working when the Shift key is held */
      int mask = 1;
      // Mask 1 is ActionEvent.SHIFT_MASK. A plain click only changes the selection.
      if((evt.getModifiers() & mask) == mask) {
	  // Once the list holds MAX_RECORDS models (56), no new exception can be started.
	  if(timeExceptionsModels.size()<MAX_RECORDS) {
	      /* Get the selected data */
	      org.jdesktop.swingx.calendar.DateSpan ds = ((LeaderMonthView)evt.getSource()).getSelectedDateSpan();
	      /* Create a new TimeExceptionsModel with the selected Data */
	      TimeExceptionsModel model = new TimeExceptionsModel(createValidIdentifier());
	      model.setStartDateTime(new DateTime(ds.getStartAsDate().getTime()));
	      model.setEndDateTime(new DateTime(ds.getEndAsDate().getTime()));

	      /* Show the dialog to set the new Data! */
	      TimeExceptionsDialog dialog = new TimeExceptionsDialog(_owner,true,checkDateRange(model));
	      // The dialog reports back through confirmTimeExceptions and removeTimeExceptions on this
	      // form.
	      dialog.setOkayListener(this);

	      /* Position the form in the center of the parent form */
	      java.awt.Rectangle rect = _owner.getBounds();
	      java.awt.Dimension dimension = rect.getSize();

	      // Centres the dialog on the owner. For example, an owner 800 wide and a dialog 300 wide
	      // give x = 250.
	      int x = (int) ((dimension.getWidth() - dialog.getWidth()) / 2);
	      int y = (int) ((dimension.getHeight() - dialog.getHeight()) / 2);

	      /* Make the dialog visible */
	      dialog.setLocation(rect.getLocation().x+x, rect.getLocation().y+y);
	      dialog.pack();
	      dialog.setVisible(true);
	  } else {
	      JOptionPane.showMessageDialog(null, Language.getString("REACHED_THE_MAXIMUM_NUMBER_OF_EXCEPTIONS"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
	  }
      } 
  }//GEN-LAST:event_jXMonthViewActionPerformed

/**
 * The wait dialog must exist before the task starts, because the task's callbacks and its final
 * cleanup use waitDialog.
 */
private void jButton1ActionPerformed (java.awt.event.ActionEvent evt){//GEN-FIRST:event_jButton1ActionPerformed
    /* Show a dialog to handle the progress */
    waitDialog = new FormWaitDialog(_owner, this);
    /* Position the form in the center of the parent form */
    java.awt.Rectangle rect = _owner.getBounds();
    java.awt.Dimension dimension = rect.getSize();
    int x = (int) ((dimension.getWidth() - waitDialog.getWidth()) / 2);
    int y = (int) ((dimension.getHeight() - waitDialog.getHeight()) / 2);

    /* Make the form visible */
    waitDialog.setLocation(rect.getLocation().x+x, rect.getLocation().y+y);
    waitDialog.setVisible(true);

    /* Create the read/write task and start it. */
    task = new Task();
    // The serial read runs on its own thread at the lowest priority, so the event thread stays
    // free.
    task.setPriority(Thread.MIN_PRIORITY);
    task.start();
}//GEN-LAST:event_jButton1ActionPerformed

private void jButton2ActionPerformed (java.awt.event.ActionEvent evt){//GEN-FIRST:event_jButton2ActionPerformed
    saveActionPerformed(evt);
}//GEN-LAST:event_jButton2ActionPerformed

private void jExceptionComboActionPerformed (java.awt.event.ActionEvent evt){//GEN-FIRST:event_jExceptionComboActionPerformed
    handleDataChange(evt);
}//GEN-LAST:event_jExceptionComboActionPerformed

private void jClearButtonActionPerformed (java.awt.event.ActionEvent evt){//GEN-FIRST:event_jClearButtonActionPerformed
    clearData();
}//GEN-LAST:event_jClearButtonActionPerformed

}

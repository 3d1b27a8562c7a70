/*
 * Swing panel that shows one LeaderOptionsTable as twelve check boxes and two numeric fields, and
 * keeps a reference to the table it last displayed. A table reaches the panel in three ways: a
 * named option set picked in the combo box from LoadBinary, a read from the device done by the
 * background Task through LeaderProtocol, or the first stored set when the panel is built. Each
 * one goes through updateContents, which also forwards the table to the companion fixed-options
 * form. Saving copies the controls back into the table with getLeaderOptions and stores it in
 * LoadBinary under a name the user types. The panel listens to LoadBinary so the combo list
 * follows changes to the stored option sets.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.LeaderOptionsTable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LeaderProgrammableOptionsForm extends JPanel implements FormWaitDialogInterface, LoadBinaryChangeListener{	
	/**
	 * Progress dialog shared by the event thread and the Task thread: loadData and storeData
	 * create and show it before the thread starts, the Task's callbacks write messages and
	 * progress to it, and the Task's last event-thread step disposes it and sets it to null.
	 */
	private FormWaitDialog waitDialog = null;
	private Task task;
	/**
	 * Owning window, used as the parent and centring frame of the wait dialog and as the receiver
	 * of every serial error code the Task reports.
	 */
	private LeaderBuilder _owner;
	/**
	 * Companion form that updateContents passes each displayed table to; it may be null, and
	 * updateContents checks for that.
	 */
	private LeaderFixOptionsForm _fixOption;
	/**
	 * Table currently shown. updateContents swaps in a new reference, and getLeaderOptions writes
	 * the controls into this same object, so the object the caller passed in is the one that
	 * changes.
	 */
	private LeaderOptionsTable _leaderOptionsTable;
	
	
   	 /**
   	  * Controls built by initComponents, which must run before any of them is used.
   	  */
   	 private javax.swing.JCheckBox jAccessDisableCheck;
     private javax.swing.JButton jButton1;
     private javax.swing.JButton jButton2;
     private javax.swing.JCheckBox jDateModeCheck;
     private javax.swing.JCheckBox jDuressAlarmCheck;
     private javax.swing.JLabel jLabel1;
     private javax.swing.JLabel jLabel10;
     private javax.swing.JLabel jLabel11;
     private javax.swing.JLabel jLabel12;
     private javax.swing.JLabel jLabel13;
     private javax.swing.JLabel jLabel14;
     private javax.swing.JLabel jLabel2;
     private javax.swing.JLabel jLabel3;
     private javax.swing.JLabel jLabel4;
     private javax.swing.JLabel jLabel5;
     private javax.swing.JLabel jLabel6;
     private javax.swing.JLabel jLabel7;
     private javax.swing.JLabel jLabel8;
     private javax.swing.JLabel jLabel9;
     private javax.swing.JCheckBox jMainDoorModeCheck;
     private javax.swing.JTextField jMaxTimeTextField;
     private javax.swing.JCheckBox jOpenExclusionCheck;
     private javax.swing.JTextField jOpenExtensionField;
     private javax.swing.JCheckBox jOpenWindowCUCheck;
     private javax.swing.JComboBox jOptionsCombo;
     private javax.swing.JPanel jPanel1;
     private javax.swing.JPanel jPanel10;
     private javax.swing.JPanel jPanel2;
     private javax.swing.JPanel jPanel3;
     private javax.swing.JPanel jPanel4;
     private javax.swing.JPanel jPanel5;
     private javax.swing.JPanel jPanel6;
     private javax.swing.JPanel jPanel7;
     private javax.swing.JPanel jPanel8;
     private javax.swing.JPanel jPanel9;
     private javax.swing.JCheckBox jSatelliteBoxCheck;
     private javax.swing.JCheckBox jSatelliteOnPCCheck;
     private javax.swing.JCheckBox jSecureManagerCheck;
     private javax.swing.JCheckBox jSkullMessageCheck;
     private javax.swing.JCheckBox jTLCheck;
     private javax.swing.JCheckBox jTimeDelayUpCheck;

    /**
     * initComponents must come first because every statement below touches the components it
     * creates. The owner and fixed-options references are stored before updateContents runs,
     * because updateContents forwards to _fixOption.
     */
    public LeaderProgrammableOptionsForm(LeaderBuilder owner, LeaderFixOptionsForm fixOption) {
        initComponents();
		_owner = owner;
		_fixOption = fixOption;
        
        // These lines replace the plain texts that initComponents took from the resource bundle
        // with the Language HTML variants, so the bundle texts are visible only if Language
        // returns them unchanged.
        jLabel12.setText(Language.getString("MAXIMUM_TIME_HTML"));
        jLabel14.setText(Language.getString("OPEN_EXTENSION_HTML"));
        jLabel1.setText(Language.getString("ENGLISH_DATE_MODE_HTML"));
        jLabel6.setText(Language.getString("TIME_DELAY_COUNTING_UP_HTML"));
        jLabel13.setText(Language.getString("OPEN_WINDOW_COUNTING_UP_HTML"));
        jLabel7.setText(Language.getString("SKULL_ON_ERROR_MESSAGE_HTML"));
        jLabel2.setText(Language.getString("SECURE_MANGER_HTML"));
        jLabel3.setText(Language.getString("MAIN_DOOR_MODE_HTML"));
        jLabel4.setText(Language.getString("OPEN_EXCLUSION_HTML"));
        jLabel5.setText(Language.getString("TL_CHECK_ON_DALLAS_KEY_HTML"));
        jLabel8.setText(Language.getString("SATELLITE_BOX_HTML"));
        jLabel9.setText(Language.getString("SATELLITE_ON_PC_HTML"));
        jLabel10.setText(Language.getString("DURESS_ALARM_HTML"));
        jLabel11.setText(Language.getString("ACCESS_DISABLE_HTML"));
        
		// Both numeric fields accept only insertions whose resulting text parses to an integer
		// from 0 to 255.
		jMaxTimeTextField.setDocument(new IntTextDocument());
		jOpenExtensionField.setDocument(new IntTextDocument());		
		
		LoadBinary load = LoadBinary.getInstance();
		addComboData();
		try {
			// Index 0 is the placeholder that addComboData inserts, so index 1 is the first stored
			// option set. For example, with stored names {"A","B"} the combo holds {"   --
			// ","A","B"} and "A" is loaded.
			int[] data = load.getOption((String)jOptionsCombo.getItemAt(1));
			if (data != null)
				_leaderOptionsTable = LeaderOptionsTable.fromBuffer(data);
			else
				_leaderOptionsTable = new LeaderOptionsTable();
		}catch(Exception ex) {
			// Any failure while reading the stored set leaves the form showing a default
			// LeaderOptionsTable, so the panel is always built with a non-null table.
			_leaderOptionsTable = new LeaderOptionsTable();
			ex.printStackTrace();
		}
		// The controls are filled before the panel registers for change notices, so binaryChanged
		// cannot run against a half-built form.
		updateContents(_leaderOptionsTable);	
		load.addLoadBinaryChangeListener(this);	
	}
	
	/**
	 * Rebuilds the combo from LoadBinary's option names with a placeholder at the front. With no
	 * stored names the combo holds only the placeholder.
	 */
	private void addComboData() {
		LoadBinary load = LoadBinary.getInstance();
		String[] options = load.getOptions();
		String[] items = new String[options.length+1];
		items[0] ="   --   ";
		System.arraycopy(options, 0, items, 1, options.length);
		jOptionsCombo.setModel(new DefaultComboBoxModel(items));
	}
	
	/**
	 * Action 0 reloads the names, but only when the OPTIONS table changed. Action 4 empties the
	 * combo whatever the table. Action 3 empties it only for the OPTIONS table. Any other action
	 * is ignored. After an emptying, getItemCount is 0, which is why the Task checks the count
	 * before selecting index 0.
	 */
	@Override
	public void binaryChanged(Integer table, int action) {
		if (action == 0)  {
			if (table.equals(LoadBinary.OPTIONS))
				addComboData();
		} else
		 if (action == 4) 
			jOptionsCombo.setModel(new DefaultComboBoxModel());
		else
		if (action == 3) 
			if (table.equals(LoadBinary.OPTIONS))
				jOptionsCombo.setModel(new DefaultComboBoxModel());
	}
	 
	 /**
	  * Shows a table by copying each flag and the two numbers into the controls, then hands the
	  * same table to the fixed-options form.
	  */
	 public void updateContents(LeaderOptionsTable leaderOptionsTable) {
		_leaderOptionsTable = leaderOptionsTable;
		jDateModeCheck.setSelected(leaderOptionsTable.isEnglishDateMode());
		jTimeDelayUpCheck.setSelected(leaderOptionsTable.isTimeDelayCountUp());
		jOpenWindowCUCheck.setSelected(leaderOptionsTable.isOpenWindoCountUp());
		jSkullMessageCheck.setSelected(leaderOptionsTable.isSkullOnErrorMessage());
		jSecureManagerCheck.setSelected(leaderOptionsTable.isSecureManager());
		jMainDoorModeCheck.setSelected(leaderOptionsTable.isMainDoor());
		jOpenExclusionCheck.setSelected(leaderOptionsTable.isOpenExclusion());
		jTLCheck.setSelected(leaderOptionsTable.isTlCheck());
		jSatelliteBoxCheck.setSelected(leaderOptionsTable.isSatelliteBox());
		jSatelliteOnPCCheck.setSelected(leaderOptionsTable.isSatellitePc());
		jDuressAlarmCheck.setSelected(leaderOptionsTable.isDuress());
		jAccessDisableCheck.setSelected(leaderOptionsTable.isAccessDisable());
		// setText goes through IntTextDocument.insertString, so a table number outside 0 to 255 is
		// rejected and leaves the field empty. getLeaderOptions later reads that empty field as 0.
		jOpenExtensionField.setText(""+leaderOptionsTable.getOpeningTimeExtensionInHours());
		jMaxTimeTextField.setText(""+leaderOptionsTable.getDoorLeftOpenTimeInMinutes());
		if (_fixOption != null)
			_fixOption.updateContents(leaderOptionsTable);
	}

	/**
	 * Writes all twelve check boxes and both numeric fields into the current table object and
	 * returns that same object, not a copy.
	 */
	private LeaderOptionsTable getLeaderOptions() {
		_leaderOptionsTable.setEnglishDateMode(jDateModeCheck.isSelected());
		_leaderOptionsTable.setSkullOnErrorMessage(jSkullMessageCheck.isSelected());
		_leaderOptionsTable.setSecureManager(jSecureManagerCheck.isSelected());
		_leaderOptionsTable.setMainDoor(jMainDoorModeCheck.isSelected());
		_leaderOptionsTable.setOpenExclusion(jOpenExclusionCheck.isSelected());
		_leaderOptionsTable.setTlCheck(jTLCheck.isSelected());
		_leaderOptionsTable.setSatellitePc(jSatelliteOnPCCheck.isSelected());
		_leaderOptionsTable.setSatelliteBox(jSatelliteBoxCheck.isSelected());
		_leaderOptionsTable.setDuress(jDuressAlarmCheck.isSelected());
		_leaderOptionsTable.setOpenWindoCountUp(jOpenWindowCUCheck.isSelected());
		_leaderOptionsTable.setTimeDelayCountUp(jTimeDelayUpCheck.isSelected());
		_leaderOptionsTable.setAccessDisable(jAccessDisableCheck.isSelected());
		// An empty field is stored as 0 because Integer.parseInt("") would throw. Any non-empty
		// text has already passed IntTextDocument's parse check, so the parse here gets a value
		// from 0 to 255.
		if (jOpenExtensionField.getText().equalsIgnoreCase("")) 
			_leaderOptionsTable.setOpeningTimeExtensionInHours(0);
		else 
			_leaderOptionsTable.setOpeningTimeExtensionInHours(Integer.parseInt(jOpenExtensionField.getText()));
		
		
		if (jMaxTimeTextField.getText().equalsIgnoreCase("")) 
			_leaderOptionsTable.setDoorLeftOpenTimeInMinutes(0);
		else 
			_leaderOptionsTable.setDoorLeftOpenTimeInMinutes(Integer.parseInt(jMaxTimeTextField.getText()));
		return _leaderOptionsTable;
	}
	 
	/**
	 * Loads the option set named by the combo's selection. When LoadBinary returns null for that
	 * name (for example, if it has no set called by the placeholder text), the form keeps showing
	 * its current table.
	 */
	private void handleDataChange(ActionEvent e) {
		LoadBinary load = LoadBinary.getInstance();
		int[] data = load.getOption((String)jOptionsCombo.getSelectedItem());
		if (data != null)
			updateContents(LeaderOptionsTable.fromBuffer(data));
	}

	@Override
	public void cancel() {			
		LeaderProtocol.getInstance();
	}

	/**
	 * Background thread that talks to the device through LeaderProtocol and receives its progress
	 * and error callbacks. It keeps the serial exchange off the event thread, and it posts all
	 * widget updates back with invokeLater.
	 */
	private class Task extends Thread implements LeaderProtocolInterface {
		
		/**
		 * Chosen at construction: the no-argument constructor leaves it false, which makes run
		 * read the options table from the device.
		 */
		private boolean set=false;
		
		public Task() { };
		
		public Task(boolean set) {
			this.set = set;
		}
		
		public void run() {
			// The Task registers itself as the protocol's callback receiver, so the serial methods
			// below fire during the protocol calls.
			final LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
			try {
				if (set) {
					LoadBinary.getInstance();
				}else {
					// Reads the options table from the device. A null result is reported to the
					// owner as error code -2, and an exception in the read is reported as code 0.
					final LeaderOptionsTable leaderOptionsTable = leaderProtocol.getLeaderOptionsTable();
					if (leaderOptionsTable != null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Resetting the combo to the placeholder shows that the displayed
								// table came from the device rather than from a stored set. The
								// item count check covers a combo that binaryChanged has emptied.
								if (jOptionsCombo.getItemCount() > 0) jOptionsCombo.setSelectedIndex(0);
								updateContents(leaderOptionsTable);
							}
						});
					}
					else
						serialError(-2);
				}
			
			}catch(Exception ex) {
				ex.printStackTrace();
				serialError(0);
			}
			
			
			// Runs after the try/catch, so it runs whether the read succeeded, returned null or
			// threw. It beeps and closes the dialog on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Toolkit.getDefaultToolkit().beep();
					waitDialog.dispose();
					waitDialog = null;
				}
			});
		}
		
		@Override
		public void serialWaitCode() {
			waitDialog.setMessage(Language.getString("INSERT_CODE"));
		}

		@Override
		public void serialWarning(int warning) {
			
		}

		/**
		 * Errors are passed straight to the owner, which decides how to show them.
		 */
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

		/**
		 * A zero total would make current/total an infinity or NaN, so such calls are dropped. For
		 * example, current 30 of total 120 gives (int)(0.25*100) = 25.
		 */
		@Override
		public void serialPortProgress(double current, double total) {
			if (total == 0)
				return;
			final int progress = (int)(current/total*100);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Math.min caps the bar at 100 when the protocol reports current above total;
					// for example, 130 of 120 gives 108, which becomes 100.
					waitDialog.updatProgress(Math.min(progress, 100));
				}
			});			
		}
	};
	
	
	private void saveActionPerformed(ActionEvent evt) {
		LoadBinary load = LoadBinary.getInstance();
		// A null result means the user cancelled the prompt, and nothing is saved then.
		String inputValue = JOptionPane.showInputDialog(Language.getString("INSERT_TABLE_NAME"));
		if (inputValue != null) {
			try {
				// Before the controls are copied in, the table is reloaded from the stored set
				// chosen in the combo, if there is one. Any table content that getLeaderOptions
				// does not set therefore comes from that stored set, or else from the table last
				// shown.
				int[] data = load.getOption((String)jOptionsCombo.getSelectedItem());
				if (data != null)
					_leaderOptionsTable = LeaderOptionsTable.fromBuffer(data);
				// A failure while reading the stored set or while saving is reported in one error
				// dialog, and the form controls stay as they were.
				load.saveOptions(inputValue, getLeaderOptions().toBuffer());
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, Language.getString("SAVE_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Shows a centred wait dialog over the owner, then starts a Task with set true. The dialog is
	 * assigned and shown before start so the Task's callbacks find waitDialog non-null.
	 */
	private void storeData() {
		waitDialog = new FormWaitDialog(_owner, this);
		Rectangle rect = _owner.getBounds();
		Dimension dimension =  rect.getSize();
		// Centring offset: half the difference between the owner's size and the dialog's size. For
		// example, an owner 800 wide at x=100 with a dialog 300 wide gives (800-300)/2 = 250, so
		// the dialog is placed at x = 350.
		Double x = (dimension.getWidth()-waitDialog.getWidth())/2;
		Double y = (dimension.getHeight()-waitDialog.getHeight())/2;
		waitDialog.setLocation(rect.getLocation().x+x.intValue(), rect.getLocation().y+y.intValue());
		waitDialog.setVisible(true);

		task = new Task(true);
		// Minimum priority lets the event thread, which paints the progress dialog, take
		// precedence over the serial work.
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}

	/**
	 * Same dialog setup as storeData, but starts a Task in read mode, which fills the form from
	 * the device when it finishes.
	 */
	private void loadData() {
		waitDialog = new FormWaitDialog(_owner, this);
		Rectangle rect = _owner.getBounds();
		Dimension dimension =  rect.getSize();
		Double x = (dimension.getWidth()-waitDialog.getWidth())/2;
		Double y = (dimension.getHeight()-waitDialog.getHeight())/2;
		waitDialog.setLocation(rect.getLocation().x+x.intValue(), rect.getLocation().y+y.intValue());
		waitDialog.setVisible(true);

		task = new Task();
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	private void testValue(int val, int min, int max) {
	}

	// Accepts only text that parses to an integer between 0 and 255.
	class IntTextDocument extends PlainDocument {
		/**
		 * Builds the text as it would read after the insertion and accepts the insertion only if
		 * that whole text parses and is in range. For example, "25" plus "5" at offset 2 gives
		 * "255", which is accepted, and "25" plus "6" gives "256", which is dropped. Removals are
		 * not checked.
		 */
		public void insertString( int offset, String text, AttributeSet attributes) throws BadLocationException {
			if (text == null)
			return;
			// The check runs on the whole resulting text because a single inserted character can
			// push an earlier accepted value out of range.
			String oldString = getText( 0, getLength() );
			String newString = oldString.substring( 0, offset ) + text + oldString.substring( offset );
			try {
				// Integer.parseInt throws on an empty string, a lone "-" or any non-digit, and
				// each of these is silently dropped. A leading "+" and leading zeros, as in "+5"
				// or "007", still parse and are accepted.
				int value = Integer.parseInt(newString);
				if (value >= 0 && value <= 255)
				super.insertString( offset, text, attributes );
			} catch(NumberFormatException e) {}
		}
	}
	
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jOptionsCombo = new javax.swing.JComboBox();
        jPanel10 = new javax.swing.JPanel();
        jMaxTimeTextField = new javax.swing.JTextField();
        jOpenExtensionField = new javax.swing.JTextField();
        jDateModeCheck = new javax.swing.JCheckBox();
        jTimeDelayUpCheck = new javax.swing.JCheckBox();
        jOpenWindowCUCheck = new javax.swing.JCheckBox();
        jSkullMessageCheck = new javax.swing.JCheckBox();
        jSecureManagerCheck = new javax.swing.JCheckBox();
        jMainDoorModeCheck = new javax.swing.JCheckBox();
        jOpenExclusionCheck = new javax.swing.JCheckBox();
        jTLCheck = new javax.swing.JCheckBox();
        jSatelliteBoxCheck = new javax.swing.JCheckBox();
        jSatelliteOnPCCheck = new javax.swing.JCheckBox();
        jDuressAlarmCheck = new javax.swing.JCheckBox();
        jAccessDisableCheck = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(600, 65));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel6.setPreferredSize(new java.awt.Dimension(500, 65));
        jPanel6.setLayout(new java.awt.GridLayout(1, 2));

        jPanel7.setPreferredSize(new java.awt.Dimension(400, 37));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel9.setPreferredSize(new java.awt.Dimension(150, 230));
        // Fifteen rows: fourteen labels plus the button panel jPanel8. The labels are added in the
        // same order as the fields and check boxes in jPanel10, so row n of this column labels row
        // n of jPanel10, and reordering one column means reordering the other.
        jPanel9.setLayout(new java.awt.GridLayout(15, 1, 2, 2));

        jLabel12.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        // These bundle texts are overwritten by the constructor's Language strings once
        // initComponents returns.
        ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
        jLabel12.setText(bundle.getString("MAXIMUM_TIME"));
        jPanel9.add(jLabel12);

        jLabel14.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel14.setText(bundle.getString("OPEN_EXTENSION_OPTION"));
        jPanel9.add(jLabel14);

        jLabel1.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel1.setText(bundle.getString("ENGLISH_DATE_MODE"));
        jPanel9.add(jLabel1);

        jLabel6.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel6.setText(bundle.getString("TIME_DELAY_COUNTING_UP"));
        jPanel9.add(jLabel6);

        jLabel13.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel13.setText(bundle.getString("OPEN_WINDOW_COUNTING_UP"));
        jPanel9.add(jLabel13);

        jLabel7.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel7.setText(bundle.getString("SKULL_ON_ERROR_MESSAGE"));
        jPanel9.add(jLabel7);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel2.setText(bundle.getString("SECURE_MANGER"));
        jPanel9.add(jLabel2);

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel3.setText(bundle.getString("MAIN_DOOR_MODE"));
        jPanel9.add(jLabel3);

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel4.setText(bundle.getString("OPEN_EXCLUSION"));
        jPanel9.add(jLabel4);

        jLabel5.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel5.setText(bundle.getString("TL_CHECK_ON_DALLAS_KEY"));
        jPanel9.add(jLabel5);

        jLabel8.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel8.setText(bundle.getString("SATELLITE_BOX"));
        jPanel9.add(jLabel8);

        jLabel9.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel9.setText(bundle.getString("SATELLITE_ON_PC"));
        jPanel9.add(jLabel9);

        jLabel10.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel10.setText(bundle.getString("DURESS_ALARM"));
        jPanel9.add(jLabel10);

        jLabel11.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        jLabel11.setText(bundle.getString("ACCESS_DISABLE ")
);
        jPanel9.add(jLabel11);

        jPanel8.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));

        jButton2.setText(bundle.getString("SAVE_TO_FILE"));
        jButton2.setActionCommand(bundle.getString("SAVE_TO_FILE"));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton2);

        jButton1.setText(bundle.getString("LOAD_FROM_DEVICE")
);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton1);

        // These placeholder items are replaced by addComboData in the constructor.
        jOptionsCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jOptionsCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOptionsComboActionPerformed(evt);
            }
        });
        jPanel8.add(jOptionsCombo);

        jPanel9.add(jPanel8);

        jPanel7.add(jPanel9, java.awt.BorderLayout.CENTER);

        jPanel10.setPreferredSize(new java.awt.Dimension(80, 30));
        // The grid matches jPanel9's 15 rows so that each control lines up with its label. It
        // holds two text fields and twelve check boxes, which leaves the last row empty opposite
        // the button panel.
        jPanel10.setLayout(new java.awt.GridLayout(15, 1, 2, 2));

        jMaxTimeTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jMaxTimeTextFieldFocusLost(evt);
            }
        });
        jPanel10.add(jMaxTimeTextField);
        jPanel10.add(jOpenExtensionField);

        jDateModeCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jDateModeCheck);

        jTimeDelayUpCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jTimeDelayUpCheck);

        jOpenWindowCUCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jOpenWindowCUCheck);

        jSkullMessageCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jSkullMessageCheck);

        jSecureManagerCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jSecureManagerCheck);

        jMainDoorModeCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jMainDoorModeCheck);

        jOpenExclusionCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jOpenExclusionCheck);

        jTLCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jTLCheck);

        jSatelliteBoxCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jSatelliteBoxCheck);

        jSatelliteOnPCCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jSatelliteOnPCCheck);

        jDuressAlarmCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jDuressAlarmCheck);

        jAccessDisableCheck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel10.add(jAccessDisableCheck);

        jPanel7.add(jPanel10, java.awt.BorderLayout.EAST);

        jPanel6.add(jPanel7);

        jPanel1.add(jPanel6, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        // jPanel2 to jPanel5 are empty spacers on the four border edges; each adds a 20-pixel
        // margin around the options grid.
        jPanel2.setPreferredSize(new java.awt.Dimension(593, 20));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 678, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        add(jPanel2, java.awt.BorderLayout.PAGE_START);

        jPanel3.setPreferredSize(new java.awt.Dimension(593, 20));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 678, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        add(jPanel3, java.awt.BorderLayout.PAGE_END);

        jPanel4.setPreferredSize(new java.awt.Dimension(20, 385));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 631, Short.MAX_VALUE)
        );

        add(jPanel4, java.awt.BorderLayout.LINE_END);

        jPanel5.setPreferredSize(new java.awt.Dimension(20, 385));

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 631, Short.MAX_VALUE)
        );

        add(jPanel5, java.awt.BorderLayout.LINE_START);
    }

private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
	loadData();
}

private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
	saveActionPerformed(evt);
}

private void jMaxTimeTextFieldFocusLost(java.awt.event.FocusEvent evt) {
	String text = jMaxTimeTextField.getText();
	// An empty field is skipped because Integer.parseInt("") would throw NumberFormatException.
	if (text.isEmpty())
		return;
	testValue(Integer.parseInt(text), 0,99);
}

/**
 * Each combo selection loads the named stored option set into the form through handleDataChange.
 */
private void jOptionsComboActionPerformed(java.awt.event.ActionEvent evt) {
	handleDataChange(evt);
}



}

/*
 * Swing panel for editing a set of user status records. A user list and a manager/service list sit
 * on the left, and the check boxes, group combo and lock boxes on the right show the selected
 * entries and write each change straight back into the shared _userStatusList. Records arrive in
 * two ways: the Read button starts a background Task that fetches them through LeaderProtocol
 * while a FormWaitDialog shows progress, or the table combo loads a table stored by LoadBinary;
 * updateContents installs either result. Save serializes the current set back to LoadBinary under
 * a name the user types. Showing a selection sets _showing, so the listeners fired while the
 * controls are filled alter no record.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.data.UserListModel;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.UserStatus;
import com.belsaro.leader.data.UserStatusList;
import com.belsaro.util.ConvUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements FormWaitDialogInterface so this panel can be passed to the FormWaitDialog it creates,
 * and LoadBinaryChangeListener so LoadBinary can tell it when stored tables change.
 */
public class UserStatusForm extends javax.swing.JPanel implements 

FormWaitDialogInterface, LoadBinaryChangeListener 
{
	/**
	 * Owner used to centre the wait dialog, to own that dialog, and to receive protocol error
	 * codes through serialError.
	 */
	private LeaderBuilder _owner = null;
	/**
	 * Dialog of the running read. It is created on the event thread before the Task starts, so the
	 * Task callbacks find it, and the Task's final runnable disposes it and sets it back to null.
	 */
	private FormWaitDialog waitDialog = null;
	/**
	 * Most recently started background thread; each read replaces it.
	 */
	private Task task;
	/**
	 * Lock check boxes in lock order: element i shows and edits lock index i, which is the box
	 * labelled i + 1, so updateUsersContent and lockAction agree on positions.
	 */
	private List<JCheckBox> locks;
	/**
	 * Record set being edited. The handlers change its UserStatus objects in place, updateContents
	 * replaces it as a whole, and saving serializes it with toBuffer, so a save before any read
	 * writes this freshly built list.
	 */
	private UserStatusList _userStatusList = new UserStatusList();
	/** true while the check boxes show the selected users: their listeners then change nobody */
	private boolean _showing = false;
	
	/** Creates new form UserStatusForm */
	public UserStatusForm(LeaderBuilder owner) 
	{
		// Must run first, because every later step uses the components it creates.
		initComponents();
		_owner = owner;
		
		// Insertion order fixes the index of each lock box; reordering these adds would shift
		// which lock each box edits.
		locks = new ArrayList<JCheckBox>(32);
		
		locks.add(jLock01);
		locks.add(jLock02);
		locks.add(jLock03);
		locks.add(jLock04);
		locks.add(jLock05);
		locks.add(jLock06);
		locks.add(jLock07);
		locks.add(jLock08);
		locks.add(jLock09);
		
		
		// The Init button is created and wired to initUsers but hidden, so that reset cannot be
		// reached from the panel.
		jInitButton.setVisible(false);
		
		// Replaces the designer's sample items in the table combo with the names of the stored
		// tables.
		addComboData();
		
		// From here on binaryChanged is called when LoadBinary reports a table change.
		LoadBinary load = LoadBinary.getInstance();
		load.addLoadBinaryChangeListener(this);
	}
	
	/**
	 * Builds the table combo from the stored names with a placeholder at index 0, so index 0 never
	 * names a stored table. For 3 names the array gets 4 items, with the names at indexes 1 to 3.
	 * A new DefaultComboBoxModel selects its first item, so each rebuild puts the combo back on
	 * the placeholder.
	 */
	private void addComboData()
	{
		LoadBinary load = LoadBinary.getInstance();
		String[] users = load.getUsersStatus();
		String[] items = new String[users.length + 1];
		
		items[0] = "   --   ";
		// Copies the names after the placeholder slot. An empty name array leaves the placeholder
		// as the only item.
		System.arraycopy(users, 0, items, 1, users.length);
		
		jUserStatusCombo.setModel( new DefaultComboBoxModel<String>(items) );
	}

	/**
	 * Reacts by action code and table. Action 0 on the USERSTATUS table rebuilds the combo from
	 * the stored names. Action 3 on that table and action 4 on any table leave the combo with an
	 * empty model. Every other action or table changes nothing here.
	 */
	public void binaryChanged(Integer table, int action) 
	{
		if(action == 0)
		{
			if(table.equals(LoadBinary.USERSTATUS))
				addComboData();
		}
		else if(action == 4)
			jUserStatusCombo.setModel( new DefaultComboBoxModel<String>() );
		else if(action == 3)
		{
			if(table.equals(LoadBinary.USERSTATUS))
				jUserStatusCombo.setModel( new DefaultComboBoxModel<String>() );
		}
	}
	
	/**
     * Save action
     * @param evt
     */
    private void saveActionPerformed(ActionEvent evt) {
    
    	LoadBinary load = LoadBinary.getInstance();
    	
    	// showInputDialog returns null when the prompt is cancelled, which skips saving. Any other
    	// answer, even an empty one, is passed on as the table name.
    	String inputValue = JOptionPane.showInputDialog(Language.getString("INSERT_TABLE_NAME"));
   	
    	if(inputValue != null)
    	{
    		try 
    		{
    			// Serializes the whole current set, including every edit made since it was loaded.
    			// An exception from toBuffer or from the save shows one error dialog and leaves
    			// the records as they were.
    			load.saveUserStatus(inputValue, _userStatusList.toBuffer());
    		} 
    		catch (Exception ex) 
    		{
    			JOptionPane.showMessageDialog(null, Language.getString("SAVE_ERROR"),
    	                  "Leader Builder", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }
	
	/**
	 * Background thread for the device read, so the blocking LeaderProtocol call stays off the
	 * event thread. As the protocol's LeaderProtocolInterface callback it feeds status texts and
	 * progress to waitDialog. Results and the closing of the dialog go back through
	 * SwingUtilities.invokeLater.
	 */
	private class Task extends Thread  implements LeaderProtocolInterface
	{
		/**
		 * False for the read that loadData starts. When true, run skips the read and only closes
		 * the dialog.
		 */
		private boolean set = false;
		
		public Task()
		{
	    }
		
		public Task(boolean set)
	    {
			this.set = set;
	    }
		
		public void run() 
		{
			// The Task is handed to the protocol singleton, and the callback methods below are its
			// side of that interface.
			LeaderProtocol leaderProtocol =  LeaderProtocol.getInstance( this );
			
			try
			{
				if(!set)
				{
					// Blocks this thread until the protocol returns. A null result is reported as
					// code -2 and an exception as code 0, both through the owner.
					final UserStatusList userStatus = leaderProtocol.getUserStatus();
					
					if(userStatus != null)
					{
						// Posted to the event thread. invokeLater runs tasks in the order they
						// were posted, so this update runs before the closing runnable queued
						// below and the records appear before the dialog goes away.
						SwingUtilities.invokeLater(new Runnable() 
				        {
							public void run() 
							{
								// Puts the combo back on the placeholder. JComboBox fires its
								// action event even when the index does not change, so
								// handleDataChange runs for the placeholder first. updateContents
								// then installs the read records, so they replace anything that
								// lookup loaded.
								if(jUserStatusCombo.getItemCount() > 0) jUserStatusCombo.setSelectedIndex(0);
								updateContents(userStatus);
							}
						});
					}
					else
					{
						// The protocol returned no records; the owner gets code -2.
						serialError(-2);
					}
				}
			}
			catch(Exception ex)
			{
				// The trace goes to standard error, and the owner gets code 0.
				ex.printStackTrace();
				serialError(0);
			}
			
			// Queued after the try block finishes or its exception is handled: beeps, closes the
			// dialog, and nulls the field to mark that no operation is running.
			SwingUtilities.invokeLater(new Runnable() 
	        {
				public void run() 
				{
					Toolkit.getDefaultToolkit().beep();
					waitDialog.dispose();
					waitDialog = null;
				}
			});
		}

		/**
		 * Protocol callback that switches the dialog text to the code prompt. It sets the message
		 * from the calling thread, as the two start callbacks do, while progress goes through
		 * invokeLater.
		 */
		public void serialWaitCode() 
		{ 
			waitDialog.setMessage( Language.getString("INSERT_CODE") );
		}

		/**
		 * Warnings from the protocol change nothing in this panel.
		 */
		public void serialWarning(int warning) 
		{ }
		
		/**
		 * Forwards the code to the owner. run also uses it for its own codes -2 and 0, so every
		 * error report goes through one place.
		 */
		public void serialError(int code) 
		{ _owner.serialError( code ); }

		/**
		 * The total is not kept here; the percentage comes later from serialPortProgress.
		 */
		public void serialStartRead(double total) 
		{ 
			waitDialog.setMessage( Language.getString("READING_DATA") );
		}

		/**
		 * Shows the writing text; as with reading, the total is not used.
		 */
		public void serialStartWrite(final double total) 
		{ waitDialog.setMessage( Language.getString("WRITING_DATA") ); }

		/**
		 * Turns a count into a whole percent. For example, current 37 of total 200 gives 0.185
		 * times 100, which is 18.5 and is cut to 18. A zero total returns before dividing, and
		 * Math.min stops a count past the total from showing more than 100.
		 */
		public void serialPortProgress(final double current, final double total) 
		{ 
			if(total == 0)
				return;
			
			final int progress = (int)((current/total)*100);
			
			SwingUtilities.invokeLater(new Runnable() 
	        {
				public void run() 
				{ waitDialog.updatProgress( Math.min(progress, 100) ); }
			});
		}
	}

	public void cancel() 
	{
		LeaderProtocol.getInstance();
	}
	
	/**
	 * Turns JList selections into UserStatus records by array copy. Every element must be a
	 * UserStatus, or System.arraycopy throws ArrayStoreException. An empty selection gives an
	 * empty array and the result is never null, so a caller's loop simply does nothing in that
	 * case and in the _showing case.
	 */
	private UserStatus[] userStatusFromList(Object[] objects)
	{
		if(_showing)
			return new UserStatus[0];   // showing a selection changes no user
		UserStatus[] userStatus = new UserStatus[objects.length];
		System.arraycopy(objects, 0, userStatus, 0, userStatus.length);
		return userStatus;
	}
	
	public void updateContents(UserStatusList ulist)
	{
		// Replaces the working set, then rebuilds both list models from it. Selections made on the
		// old models are gone after this.
		_userStatusList = ulist;
		jUserList.setModel( new UserListModel( _userStatusList.getUsers() ) );
		jManagerList.setModel( new UserListModel( _userStatusList.getManagerService() ) );
		
		// The installer has no list entry; it is edited only through the two installer check
		// boxes.
		UserStatus installer = _userStatusList.getInstaller();
		// Read before the first setSelected, because that call's change listener copies both boxes
		// back into the installer. With available false and active true, unchecking Available
		// first clears the Active box and writes active false into the installer, so reading
		// afterwards would lose the stored value.
		boolean active = installer.isActive();
		jAvailableInstallerChec.setSelected( installer.isAvailable() );
		jActiveInstallerChec.setSelected( active );
		
		// Selecting the first user fires the list listener, which fills the user controls. With no
		// users JList ignores index 0, and the controls keep their previous values.
		jUserList.setSelectedIndex(0);
	}
	
	/**
	 * Copies the selected users' flags into the user controls. With several users selected, each
	 * one overwrites the last, so the controls end up showing the last selected user; with none
	 * selected they keep their old values.
	 */
	private void updateUsersContent(UserStatus[] userStatus)
	{
		// Raised so the change and item listeners fired by the setSelected calls below get an
		// empty array from userStatusFromList and leave every record alone. The time period and
		// lock boxes report only action events, which setSelected does not fire.
		_showing = true;
		for(UserStatus user : userStatus)
		{
			jAvailableCheckBox.setSelected( user.isAvailable() );
			jActiveCheckBox.setSelected( user.isActive() );
			jDualModeCheckBox.setSelected( user.isDualMode());
			jTimeDelayOverrideCheckBox.setSelected( user.isTimeDelayOverride() );
			
			jTP1Check.setSelected( user.isTimePeriod( 0 ) );
			jTP2Check.setSelected( user.isTimePeriod( 1 ) );
			jTP3Check.setSelected( user.isTimePeriod( 2 ) );
			jTP4Check.setSelected( user.isTimePeriod( 3 ) );
			
			// Only groups that are set move the combo, and a later group wins: a user in groups 1
			// and 3 shows index 3, while a user in no group leaves the combo where it was.
			if(user.isGroup( 0 ))
				jGroupComboBox.setSelectedIndex( 0 );
			if(user.isGroup( 1 ))
				jGroupComboBox.setSelectedIndex( 1 );
			if(user.isGroup( 2 ))
				jGroupComboBox.setSelectedIndex( 2 );
			if(user.isGroup( 3 ))
				jGroupComboBox.setSelectedIndex( 3 );
			
			
			// Lock i of the user goes to the box at position i of locks, so all nine boxes are
			// refreshed for each user.
			for(int i=0; i<locks.size(); i++)
				locks.get( i ).setSelected( user.isLockEnable(i) );
		}
		_showing = false;
	}
	
	/**
	 * Same copy for the manager/service controls, guarded by _showing in the same way. Here each
	 * of the four groups has its own check box, so several groups can show at once.
	 */
	private void updateManagerServiceContent(UserStatus[] userStatus)
	{
		_showing = true;
		for(UserStatus user : userStatus)
		{
			jManAvailableCheck.setSelected( user.isAvailable() );
			jManActiveCheck.setSelected( user.isActive() );
			
			jTimeDateCheckBox.setSelected( user.isTimeDate() );
			jTimeDelaySetupCheckBox.setSelected( user.isTimeDelay() );
			jAuditCheckBox.setSelected( user.isAudit() );
			jManDualModeCheck.setSelected( user.isDualMode()  );
			jManTimeDelayOverrideCheck.setSelected( user.isTimeDelayOverride()  );
			
			jManTP1Check.setSelected( user.isTimePeriod( 0 ) );
			jManTP2Check.setSelected( user.isTimePeriod( 1 ) );
			jManTP3Check.setSelected( user.isTimePeriod( 2 ) );
			jManTP4Check.setSelected( user.isTimePeriod( 3 ) );
			
			jManGRACheck.setSelected( user.isGroup(0) );
			jManGRBCheck.setSelected( user.isGroup(1) );
			jManGRCCheck.setSelected( user.isGroup(2) );
			jManGRDCheck.setSelected( user.isGroup(3) );
		}
		_showing = false;
	}
	
	/**
	 * Keeps the rule that an active installer is also available, then stores both boxes into the
	 * installer. Unchecking Available clears Active, and checking Active sets Available. Those
	 * setSelected calls re-enter this method through the other box's listener; the inner call
	 * already sees the final pair, so both calls store the same values.
	 */
	private void updateInstallerContent(JCheckBox source)
	{
		UserStatus installer = _userStatusList.getInstaller();
		
		if(source == jAvailableInstallerChec)
		{
			if(!jAvailableInstallerChec.isSelected())
				jActiveInstallerChec.setSelected( false );
		}
		else
		{
			if(jActiveInstallerChec.isSelected())
				jAvailableInstallerChec.setSelected( true );
		}
		
		installer.setAvailable( jAvailableInstallerChec.isSelected() );
		installer.setActive( jActiveInstallerChec.isSelected() );
	}
	
	private void storeData()
	{		
		waitDialog = new FormWaitDialog( _owner, this );
		
		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();
		
		int x = (int)((dimension.getWidth() - waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight())/2);
				
		waitDialog.setLocation( rect.getLocation().x + x, rect.getLocation().y + y );
		waitDialog.setVisible( true );
		
		task = new Task(true);
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	
	/**
	 * Starts a read. It builds the wait dialog owned by the owner, centres it over the owner's
	 * bounds and starts a reading Task at minimum priority. For example, an owner at (100, 50)
	 * sized 800 by 600 and a dialog of 300 by 100 give offsets of 250 and 250, so the dialog is
	 * placed at (350, 300).
	 */
	private void loadData() 
	{
		waitDialog = new FormWaitDialog( _owner, this );
		
		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();
		
		int x = (int)((dimension.getWidth() - waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight())/2);
				
		waitDialog.setLocation( rect.getLocation().x + x, rect.getLocation().y + y );
		waitDialog.setVisible( true );
		
		// The dialog is assigned before the thread starts, so the Task callbacks and its closing
		// runnable find it.
		task = new Task();
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	/**
	 * Resets the records through UserStatusList.initUsers and redisplays them. Only the hidden
	 * Init button calls it.
	 */
	private void initUsers()
	{
		_userStatusList.initUsers();
		updateContents(_userStatusList);
	}
	
	/**
	 * Sets one lock for every selected user from a lock box's state. The index comes from the box
	 * text, so 01 gives 0 and 09 gives 8, the same positions the locks list uses. parseInt needs
	 * the text to stay numeric.
	 */
	private void lockAction(JCheckBox source)
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());

		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				int idx = Integer.parseInt( source.getText() )-1;
				user.setLockEnable(idx, source.isSelected());
			}
		}
	}
	
	/**
	 * Writes the combo's group index into each selected user with the arguments true, true. The
	 * item listener calls this for both the deselect and the select event of one change, and
	 * getSelectedIndex already returns the new index for both, so the same group is written twice.
	 */
	private void groupAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setGroup( jGroupComboBox.getSelectedIndex(), true, true);
		}
	}
	
	/**
	 * The group index comes from the action command set in initComponents, 0 to 3 for Group A to
	 * D, which matches isGroup(0) to isGroup(3) in updateManagerServiceContent. The box state is
	 * written with false as the third argument, where the user combo passes true.
	 */
	private void groupManAction(JCheckBox source)
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				int index = ConvUtil.toIntDef( source.getActionCommand(), 0);
				user.setGroup(index, source.isSelected(), false);
			}
		}
	}
	
	/**
	 * Copies one check box into every selected user. Like the other single-box setters below, it
	 * hangs off a change listener, which fires on press, arm and rollover as well as selection, so
	 * it can run several times per click and rewrite the same value.
	 */
	private void timeDelayAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setTimeDelayOverride( jTimeDelayOverrideCheckBox.isSelected() );
		}
	}
	
	/**
	 * Copies the time features box into every selected manager/service record.
	 */
	private void timeDateManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setTimeDate( jTimeDateCheckBox.isSelected() );
		}
	}
	
	/**
	 * Copies the audit box into every selected manager/service record.
	 */
	private void auditManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setAudit( jAuditCheckBox.isSelected() );
		}
	}
	
	/**
	 * Copies the time delay setup box into each selected manager/service record through
	 * setTimeDelay.
	 */
	private void timeSetupManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setTimeDelay( jTimeDelaySetupCheckBox.isSelected() );
		}
	}
	
	/**
	 * Manager/service counterpart of timeDelayAction, reading its own override box.
	 */
	private void timeDelayManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setTimeDelayOverride( jManTimeDelayOverrideCheck.isSelected() );
		}
	}
	
	/**
	 * Copies the user dual mode box into every selected user.
	 */
	private void dualModeAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setDualMode( jDualModeCheckBox.isSelected() );
		}
	}
	
	/**
	 * Copies the manager/service dual mode box into every selected manager/service record.
	 */
	private void dualModeManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
				user.setDualMode( jManDualModeCheck.isSelected() );
		}
	}
	
	
	/**
	 * Activating also makes a user available. The setSelected on the Available box fires
	 * availableAction, which writes available true to the same users again. Unchecking Active
	 * leaves Available as it is.
	 */
	private void activeAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setActive( jActiveCheckBox.isSelected() );
				
				if(jActiveCheckBox.isSelected())
				{
					user.setAvailable( true );
					jAvailableCheckBox.setSelected( true );
				}
			}
		}
	}
	
	
	/**
	 * Same rule for manager/service records: checking Active also checks and stores Available.
	 */
	private void activeManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setActive( jManActiveCheck.isSelected() );
				
				if(jManActiveCheck.isSelected())
				{
					user.setAvailable( true );
					jManAvailableCheck.setSelected( true );
				}
			}
		}
	}
	
	/**
	 * Mirror of activeAction: withdrawing availability also deactivates, and unchecking the Active
	 * box fires activeAction with false. Checking Available leaves Active as it is.
	 */
	private void availableAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setAvailable( jAvailableCheckBox.isSelected() );
				
				if(!jAvailableCheckBox.isSelected())
				{
					user.setActive( false );
					jActiveCheckBox.setSelected( false );
				}
			}
		}
	}
	
	/**
	 * Same rule for manager/service records: unchecking Available also clears and stores Active.
	 */
	private void availableManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setAvailable( jManAvailableCheck.isSelected() );
				
				if(!jManAvailableCheck.isSelected())
				{
					user.setActive( false );
					jManActiveCheck.setSelected( false );
				}
			}
		}
	}
	
	/**
	 * All four period boxes share one action listener, so each click writes the full four-box
	 * pattern to every selected user, not only the period that was clicked. With several users
	 * selected, they all take the pattern the boxes show, which is the last displayed user's
	 * pattern plus the click.
	 */
	private void timeperiodAction()
	{
		UserStatus[] userStatus = userStatusFromList(jUserList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setTimePeriod( jTP1Check.isSelected(), 0 );
				user.setTimePeriod( jTP2Check.isSelected(), 1 );
				user.setTimePeriod( jTP3Check.isSelected(), 2 );
				user.setTimePeriod( jTP4Check.isSelected(), 3 );
			}
		}
	}
	
	/**
	 * Manager/service version: each click on any of its four period boxes writes all four flags.
	 */
	private void timeperiodManAction()
	{
		UserStatus[] userStatus = userStatusFromList(jManagerList.getSelectedValues());
		
		if(userStatus != null)
		{
			for(UserStatus user : userStatus)
			{
				user.setTimePeriod( jManTP1Check.isSelected(), 0 );
				user.setTimePeriod( jManTP2Check.isSelected(), 1 );
				user.setTimePeriod( jManTP3Check.isSelected(), 2 );
				user.setTimePeriod( jManTP4Check.isSelected(), 3 );
			}
		}
	}
	
	/**
	 * Loads the stored table named by the combo's current item and shows it. The decoded list
	 * replaces the working set, so later edits and saves apply to it. A null result leaves the
	 * current records and display untouched.
	 */
	private void handleDataChange(ActionEvent e)
    {    	
    	LoadBinary load = LoadBinary.getInstance();
    	int[] data = load.getUserStatus( (String)jUserStatusCombo.getSelectedItem() );
    	
    	if(data != null)
    		updateContents( UserStatusList.fromBuffer(data) );
    }

	private void addGeneralUser(ActionEvent e) 
	{
		
	}

	
	/**
	 * Builds the layout: the two lists sit on the left in jPanel3, the user panel sits above the
	 * manager/service panel on the right, and the Init, Save, Read buttons and the table combo run
	 * along the bottom. Each listener only forwards to a handler method further down.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jPanel34 = new javax.swing.JPanel();
        jInitButton = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jUserStatusCombo = new javax.swing.JComboBox<String>();
        jPanel20 = new javax.swing.JPanel();
        jPanel21 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jAvailableCheckBox = new javax.swing.JCheckBox();
        jActiveCheckBox = new javax.swing.JCheckBox();
        jDualModeCheckBox = new javax.swing.JCheckBox();
        jTimeDelayOverrideCheckBox = new javax.swing.JCheckBox();
        jPanel9 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jTP1Check = new javax.swing.JCheckBox();
        jTP2Check = new javax.swing.JCheckBox();
        jTP3Check = new javax.swing.JCheckBox();
        jTP4Check = new javax.swing.JCheckBox();
        jPanel12 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        jGroupComboBox = new javax.swing.JComboBox<String>();
        jPanel14 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        jLock01 = new javax.swing.JCheckBox();
        jLock02 = new javax.swing.JCheckBox();
        jLock03 = new javax.swing.JCheckBox();
        jLock04 = new javax.swing.JCheckBox();
        jLock05 = new javax.swing.JCheckBox();
        jLock06 = new javax.swing.JCheckBox();
        jLock07 = new javax.swing.JCheckBox();
        jLock08 = new javax.swing.JCheckBox();
        jLock09 = new javax.swing.JCheckBox();
        jPanel22 = new javax.swing.JPanel();
        jPanel23 = new javax.swing.JPanel();
        jManAvailableCheck = new javax.swing.JCheckBox();
        jManActiveCheck = new javax.swing.JCheckBox();
        jTimeDateCheckBox = new javax.swing.JCheckBox();
        jTimeDelaySetupCheckBox = new javax.swing.JCheckBox();
        jAuditCheckBox = new javax.swing.JCheckBox();
        jManDualModeCheck = new javax.swing.JCheckBox();
        jManTimeDelayOverrideCheck = new javax.swing.JCheckBox();
        jPanel24 = new javax.swing.JPanel();
        jPanel25 = new javax.swing.JPanel();
        jManTP1Check = new javax.swing.JCheckBox();
        jManTP2Check = new javax.swing.JCheckBox();
        jManTP3Check = new javax.swing.JCheckBox();
        jManTP4Check = new javax.swing.JCheckBox();
        jPanel26 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel27 = new javax.swing.JPanel();
        jPanel28 = new javax.swing.JPanel();
        jPanel32 = new javax.swing.JPanel();
        jManGRACheck = new javax.swing.JCheckBox();
        jManGRBCheck = new javax.swing.JCheckBox();
        jManGRCCheck = new javax.swing.JCheckBox();
        jManGRDCheck = new javax.swing.JCheckBox();
        jPanel29 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel19 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jUserList = new javax.swing.JList<Object>();
        jPanel30 = new javax.swing.JPanel();
        jPanel18 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jManagerList = new javax.swing.JList<Object>();
        jPanel31 = new javax.swing.JPanel();
        jAvailableInstallerChec = new javax.swing.JCheckBox();
        jActiveInstallerChec = new javax.swing.JCheckBox();

        setPreferredSize(new java.awt.Dimension(500, 400));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setPreferredSize(new java.awt.Dimension(600, 877));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel8.setPreferredSize(new java.awt.Dimension(40, 35));
        jPanel8.setLayout(new java.awt.BorderLayout());

        jPanel34.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));

        jInitButton.setText("Init");
        jInitButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jInitButtonActionPerformed(evt);
        }
        });

        jPanel34.add(jInitButton);

        jButton2.setText("Save to file");
        jButton2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jButton2ActionPerformed(evt);
            }
        });

        jPanel34.add(jButton2);

        jButton1.setText("Read");
        jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jButton1ActionPerformed(evt);
        }
        });

        jPanel34.add(jButton1);

        // Sample items only; the constructor replaces them through addComboData.
        jUserStatusCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Fires on every selection, including the setSelectedIndex(0) posted by the Task.
        jUserStatusCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jUserStatusComboActionPerformed(evt);
        }
        });

        jPanel34.add(jUserStatusCombo);

        jPanel8.add(jPanel34, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanel8, java.awt.BorderLayout.PAGE_END);

        jPanel20.setPreferredSize(new java.awt.Dimension(100, 100));
        jPanel20.setLayout(new java.awt.GridLayout(2, 1));

        jPanel21.setBorder(javax.swing.BorderFactory.createTitledBorder("User :"));
        jPanel21.setPreferredSize(new java.awt.Dimension(100, 100));
        jPanel21.setLayout(new java.awt.BorderLayout());

        jPanel6.setPreferredSize(new java.awt.Dimension(350, 266));
        jPanel6.setLayout(new java.awt.GridLayout(7, 1));

        jAvailableCheckBox.setText("Available");
        jAvailableCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jAvailableCheckBoxStateChanged(evt);
        }
        });

        jPanel6.add(jAvailableCheckBox);

        jActiveCheckBox.setText("Active");
        jActiveCheckBox.setPreferredSize(new java.awt.Dimension(155, 35));
        jActiveCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jActiveCheckBoxStateChanged(evt);
        }
        });

        jPanel6.add(jActiveCheckBox);

        jDualModeCheckBox.setText("Dual Mode");
        jDualModeCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jDualModeCheckBoxStateChanged(evt);
        }
        });

        jPanel6.add(jDualModeCheckBox);

        jTimeDelayOverrideCheckBox.setText("Time Delay Override");
        jTimeDelayOverrideCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jTimeDelayOverrideCheckBoxStateChanged(evt);
        }
        });

        jPanel6.add(jTimeDelayOverrideCheckBox);

        jPanel9.setLayout(new java.awt.BorderLayout());

        jPanel11.setPreferredSize(new java.awt.Dimension(200, 27));
        jPanel11.setLayout(new java.awt.GridLayout(1, 4));

        jTP1Check.setText("TP 01");
        // The four user period boxes share jTP1CheckActionPerformed. Action events come only from
        // user clicks, not from setSelected during display.
        jTP1Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jTP1CheckActionPerformed(evt);
        }
        });

        jPanel11.add(jTP1Check);

        jTP2Check.setText("TP 02");
        jTP2Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jTP1CheckActionPerformed(evt);
        }
        });

        jPanel11.add(jTP2Check);

        jTP3Check.setText("TP 03");
        jTP3Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jTP1CheckActionPerformed(evt);
        }
        });

        jPanel11.add(jTP3Check);

        jTP4Check.setText("TP 04");
        jTP4Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jTP1CheckActionPerformed(evt);
        }
        });

        jPanel11.add(jTP4Check);

        jPanel9.add(jPanel11, java.awt.BorderLayout.CENTER);

        jPanel12.setMinimumSize(new java.awt.Dimension(200, 55));
        jPanel12.setPreferredSize(new java.awt.Dimension(250, 38));
        jPanel12.setLayout(new java.awt.BorderLayout());

        jLabel1.setText(" Time Period (week TP):");
        jPanel12.add(jLabel1, java.awt.BorderLayout.CENTER);

        jPanel9.add(jPanel12, java.awt.BorderLayout.WEST);

        jPanel6.add(jPanel9);

        jPanel10.setLayout(new java.awt.BorderLayout());

        jPanel13.setLayout(new java.awt.CardLayout());

        // Item order gives the group index used by groupAction and updateUsersContent: Group A is
        // 0 and Group D is 3.
        jGroupComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Group A", "Group B", "Group C", "Group D" }));
        jGroupComboBox.setPreferredSize(new java.awt.Dimension(150, 27));
        // An item listener gets a deselect and a select event for each change, so groupAction runs
        // twice per change.
        jGroupComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jGroupComboBoxItemStateChanged(evt);
            }
        });
        jPanel13.add(jGroupComboBox, "card2");

        jPanel10.add(jPanel13, java.awt.BorderLayout.CENTER);

        jPanel14.setPreferredSize(new java.awt.Dimension(250, 38));
        jPanel14.setLayout(new java.awt.BorderLayout());

        jLabel2.setText(" Group :");
        jPanel14.add(jLabel2, java.awt.BorderLayout.CENTER);

        jPanel10.add(jPanel14, java.awt.BorderLayout.WEST);

        jPanel6.add(jPanel10);

        jPanel21.add(jPanel6, java.awt.BorderLayout.CENTER);

        jPanel7.setPreferredSize(new java.awt.Dimension(532, 60));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel16.setPreferredSize(new java.awt.Dimension(396, 20));
        jPanel16.setLayout(new java.awt.BorderLayout());

        jPanel15.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Locks", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jPanel15.setLayout(new java.awt.GridLayout(1, 9));

        jLock01.setText("01");
        // 2 is SwingConstants.LEFT, which puts the number to the left of the box.
        jLock01.setHorizontalTextPosition(2);
        // The change handler is empty, so locks are written only through the action listener and
        // display updates never reach lockAction.
        jLock01.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock01.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock01);

        jLock02.setText("02");
        jLock02.setHorizontalTextPosition(2);
        jLock02.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock02.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock02);

        jLock03.setText("03");
        jLock03.setHorizontalTextPosition(2);
        jLock03.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock03.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock03);

        jLock04.setText("04");
        jLock04.setHorizontalTextPosition(2);
        jLock04.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock04.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock04);

        jLock05.setText("05");
        jLock05.setHorizontalTextPosition(2);
        jLock05.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock05.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock05);

        jLock06.setText("06");
        jLock06.setHorizontalTextPosition(2);
        jLock06.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock06.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock06);

        jLock07.setText("07");
        jLock07.setHorizontalTextPosition(2);
        jLock07.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock07.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock07);

        jLock08.setText("08");
        jLock08.setHorizontalTextPosition(2);
        jLock08.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jLockStateChanged(evt);
        }
        });
        jLock08.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock08);

        jLock09.setText("09");
        jLock09.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jLockActionPerformed(evt);
        }
        });

        jPanel15.add(jLock09);

        jPanel16.add(jPanel15, java.awt.BorderLayout.CENTER);

        jPanel7.add(jPanel16, java.awt.BorderLayout.CENTER);

        jPanel21.add(jPanel7, java.awt.BorderLayout.PAGE_START);

        jPanel20.add(jPanel21);

        jPanel22.setBorder(javax.swing.BorderFactory.createTitledBorder("Manager/Service"));
        jPanel22.setMinimumSize(new java.awt.Dimension(10, 10));
        jPanel22.setPreferredSize(new java.awt.Dimension(100, 100));
        jPanel22.setLayout(new java.awt.BorderLayout());

        jPanel23.setPreferredSize(new java.awt.Dimension(350, 200));
        // Nine rows: seven check boxes plus the period row and the group row.
        jPanel23.setLayout(new java.awt.GridLayout(9, 1));

        jManAvailableCheck.setText("Available");
        jManAvailableCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jManAvailableCheckStateChanged(evt);
        }
        });

        jPanel23.add(jManAvailableCheck);

        jManActiveCheck.setText("Active");
        jManActiveCheck.setPreferredSize(new java.awt.Dimension(155, 35));
        jManActiveCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jManActiveCheckStateChanged(evt);
        }
        });

        jPanel23.add(jManActiveCheck);

        jTimeDateCheckBox.setText("Time features setup");
        jTimeDateCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jTimeDateCheckBoxStateChanged(evt);
        }
        });

        jPanel23.add(jTimeDateCheckBox);

        jTimeDelaySetupCheckBox.setText("Time Delay Setup");
        jTimeDelaySetupCheckBox.setPreferredSize(new java.awt.Dimension(155, 35));
        jTimeDelaySetupCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
         jTimeDelaySetupCheckBoxStateChanged(evt);
            }
        });


        jPanel23.add(jTimeDelaySetupCheckBox);

        jAuditCheckBox.setText("Audit");
        jAuditCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jAuditCheckBoxStateChanged(evt);
        }
        });

        jPanel23.add(jAuditCheckBox);

        jManDualModeCheck.setText("Dual Mode");
        jManDualModeCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
         jManDualModeCheckStateChanged(evt);
            }
        });


        jPanel23.add(jManDualModeCheck);

        jManTimeDelayOverrideCheck.setText("Time Delay Override");
        jManTimeDelayOverrideCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
         jManTimeDelayOverrideCheckStateChanged(evt);
            }
        });


        jPanel23.add(jManTimeDelayOverrideCheck);

        jPanel24.setLayout(new java.awt.BorderLayout());

        jPanel25.setPreferredSize(new java.awt.Dimension(200, 27));
        jPanel25.setLayout(new java.awt.GridLayout(1, 4));

        jManTP1Check.setText("TP 01");
        jManTP1Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jManTP1CheckActionPerformed(evt);
        }
        });

        jPanel25.add(jManTP1Check);

        jManTP2Check.setText("TP 02");
        jManTP2Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jManTP1CheckActionPerformed(evt);
        }
        });

        jPanel25.add(jManTP2Check);

        jManTP3Check.setText("TP 03");
        jManTP3Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jManTP1CheckActionPerformed(evt);
        }
        });

        jPanel25.add(jManTP3Check);

        jManTP4Check.setText("TP 04");
        jManTP4Check.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        	jManTP1CheckActionPerformed(evt);
        }
        });

        jPanel25.add(jManTP4Check);

        jPanel24.add(jPanel25, java.awt.BorderLayout.CENTER);

        jPanel26.setMinimumSize(new java.awt.Dimension(200, 55));
        jPanel26.setPreferredSize(new java.awt.Dimension(250, 38));
        jPanel26.setLayout(new java.awt.BorderLayout());

        jLabel3.setText(" Time Period (week TP):");
        jPanel26.add(jLabel3, java.awt.BorderLayout.CENTER);

        jPanel24.add(jPanel26, java.awt.BorderLayout.WEST);

        jPanel23.add(jPanel24);

        jPanel27.setLayout(new java.awt.BorderLayout());

        jPanel28.setLayout(new java.awt.CardLayout());

        jPanel32.setPreferredSize(new java.awt.Dimension(200, 27));
        jPanel32.setLayout(new java.awt.GridLayout(1, 4));

        jManGRACheck.setText("Group A");
        // The action command carries the group index that groupManAction reads.
        jManGRACheck.setActionCommand("0");
        jManGRACheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jManGRACheckStateChanged(evt);
        }
        });

        jPanel32.add(jManGRACheck);

        jManGRBCheck.setText("Group B");
        jManGRBCheck.setActionCommand("1");
        jManGRBCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	// All four group boxes share one handler, which tells them apart by the event source.
        	jManGRACheckStateChanged(evt);
        }
        });

        jPanel32.add(jManGRBCheck);

        jManGRCCheck.setText("Group C");
        jManGRCCheck.setActionCommand("2");
        jManGRCCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jManGRACheckStateChanged(evt);
        }
        });

        jPanel32.add(jManGRCCheck);

        jManGRDCheck.setText("Group D");
        jManGRDCheck.setActionCommand("3");
        jManGRDCheck.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jManGRACheckStateChanged(evt);
        }
        });

        jPanel32.add(jManGRDCheck);

        jPanel28.add(jPanel32, "card2");

        jPanel27.add(jPanel28, java.awt.BorderLayout.CENTER);

        jPanel29.setPreferredSize(new java.awt.Dimension(250, 38));
        jPanel29.setLayout(new java.awt.BorderLayout());

        jLabel4.setText(" Group :");
        jPanel29.add(jLabel4, java.awt.BorderLayout.CENTER);

        jPanel27.add(jPanel29, java.awt.BorderLayout.WEST);

        jPanel23.add(jPanel27);

        jPanel22.add(jPanel23, java.awt.BorderLayout.CENTER);

        jPanel20.add(jPanel22);

        jPanel2.add(jPanel20, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel3.setPreferredSize(new java.awt.Dimension(200, 510));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel4.setMinimumSize(new java.awt.Dimension(30, 10));
        jPanel4.setPreferredSize(new java.awt.Dimension(200, 35));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel3.add(jPanel4, java.awt.BorderLayout.SOUTH);

        jPanel19.setPreferredSize(new java.awt.Dimension(200, 321));
        jPanel19.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.GridLayout(2, 1, 5, 5));

        jPanel17.setBorder(javax.swing.BorderFactory.createTitledBorder("User"));
        jPanel17.setPreferredSize(new java.awt.Dimension(150, 350));
        jPanel17.setLayout(new java.awt.BorderLayout());

        jUserList.setBackground(new java.awt.Color(238, 238, 238));
        jUserList.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        // Empty model until updateContents installs the records.
        jUserList.setModel(new UserListModel());
        jUserList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
        	jUserListValueChanged(evt);
        }
        });

        jScrollPane1.setViewportView(jUserList);

        jPanel17.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jPanel17);

        jPanel30.setLayout(new java.awt.BorderLayout());

        jPanel18.setBorder(javax.swing.BorderFactory.createTitledBorder("Manager/Service"));
        jPanel18.setPreferredSize(new java.awt.Dimension(150, 321));
        jPanel18.setLayout(new java.awt.BorderLayout());

        jManagerList.setBackground(new java.awt.Color(238, 238, 238));
        jManagerList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
        	jManagerListValueChanged(evt);
        }
        });

        jScrollPane2.setViewportView(jManagerList);

        jPanel18.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel30.add(jPanel18, java.awt.BorderLayout.CENTER);

        jPanel31.setLayout(new java.awt.GridLayout(2, 1));

        jAvailableInstallerChec.setText("Available Installer");
        jAvailableInstallerChec.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
         jAvailableInstallerChecStateChanged(evt);
            }
        });


        jPanel31.add(jAvailableInstallerChec);

        jActiveInstallerChec.setText("Active Installer");
        jActiveInstallerChec.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	jActiveInstallerChecStateChanged(evt);
            }
        });

        jPanel31.add(jActiveInstallerChec);

        jPanel30.add(jPanel31, java.awt.BorderLayout.SOUTH);

        jPanel5.add(jPanel30);

        jPanel19.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel3.add(jPanel19, java.awt.BorderLayout.LINE_END);

        jPanel1.add(jPanel3, java.awt.BorderLayout.WEST);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

	/**
	 * Read button: starts the background read.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		loadData();
	}//GEN-LAST:event_jButton1ActionPerformed

	private void jAuditCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAuditCheckBoxActionPerformed


		
	}//GEN-LAST:event_jAuditCheckBoxActionPerformed

	/**
	 * Waits until the selection stops adjusting, so dragging across entries fills the controls
	 * once, at the end.
	 */
	private void jUserListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jUserListValueChanged
		if(!evt.getValueIsAdjusting())
			updateUsersContent( userStatusFromList( jUserList.getSelectedValues() ) );
	}//GEN-LAST:event_jUserListValueChanged

	private void jAvailableCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jAvailableCheckBoxStateChanged
		availableAction();
	}//GEN-LAST:event_jAvailableCheckBoxStateChanged

	private void jActiveCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jActiveCheckBoxStateChanged
		activeAction();
	}//GEN-LAST:event_jActiveCheckBoxStateChanged

	private void jDualModeCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jDualModeCheckBoxStateChanged
		dualModeAction();
	}//GEN-LAST:event_jDualModeCheckBoxStateChanged

	private void jTimeDelayOverrideCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTimeDelayOverrideCheckBoxStateChanged
		timeDelayAction();
	}//GEN-LAST:event_jTimeDelayOverrideCheckBoxStateChanged

	private void jLockStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jLockStateChanged
	}//GEN-LAST:event_jLockStateChanged

	private void jLockActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jLockActionPerformed
		lockAction( (JCheckBox) evt.getSource() );
	}//GEN-LAST:event_jLockActionPerformed

	private void jTimeDateCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTimeDateCheckBoxStateChanged
		timeDateManAction();
	}//GEN-LAST:event_jTimeDateCheckBoxStateChanged

	private void jTimeDelaySetupCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTimeDelaySetupCheckBoxStateChanged
		timeSetupManAction();
	}//GEN-LAST:event_jTimeDelaySetupCheckBoxStateChanged

	private void jAuditCheckBoxStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jAuditCheckBoxStateChanged
		auditManAction();
	}//GEN-LAST:event_jAuditCheckBoxStateChanged

	private void jManDualModeCheckStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jManDualModeCheckStateChanged
		dualModeManAction();
	}//GEN-LAST:event_jManDualModeCheckStateChanged

	private void jManTimeDelayOverrideCheckStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jManTimeDelayOverrideCheckStateChanged
		timeDelayManAction();
	}//GEN-LAST:event_jManTimeDelayOverrideCheckStateChanged

	/**
	 * Save button: prompts for a name and stores the current set.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
		saveActionPerformed(evt);
	}//GEN-LAST:event_jButton2ActionPerformed

	private void jManAvailableCheckStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jManAvailableCheckStateChanged
		availableManAction();
	}//GEN-LAST:event_jManAvailableCheckStateChanged

	private void jManActiveCheckStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jManActiveCheckStateChanged
		activeManAction();
	}//GEN-LAST:event_jManActiveCheckStateChanged

	private void jTP1CheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTP1CheckActionPerformed
		timeperiodAction();
	}//GEN-LAST:event_jTP1CheckActionPerformed

	/**
	 * Loads the chosen stored table whenever the combo fires an action.
	 */
	private void jUserStatusComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jUserStatusComboActionPerformed
		handleDataChange(evt);
	}//GEN-LAST:event_jUserStatusComboActionPerformed

	/**
	 * Reached only from the Init button, which the constructor hides.
	 */
	private void jInitButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jInitButtonActionPerformed
		initUsers();
	}//GEN-LAST:event_jInitButtonActionPerformed

	/**
	 * Same as the user list, but for the manager/service controls.
	 */
	private void jManagerListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_jManagerListValueChanged
		if(!evt.getValueIsAdjusting())
			updateManagerServiceContent( userStatusFromList( jManagerList.getSelectedValues() )  );
	}//GEN-LAST:event_jManagerListValueChanged

	/**
	 * Both installer boxes go through updateInstallerContent, which is told which box changed.
	 */
	private void jAvailableInstallerChecStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jAvailableInstallerChecStateChanged
		updateInstallerContent( jAvailableInstallerChec );
	}//GEN-LAST:event_jAvailableInstallerChecStateChanged

	private void jActiveInstallerChecStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jActiveInstallerChecStateChanged
		updateInstallerContent( jActiveInstallerChec );
	}//GEN-LAST:event_jActiveInstallerChecStateChanged

	private void jManTP1CheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jManTP1CheckActionPerformed
		timeperiodManAction();
	}//GEN-LAST:event_jManTP1CheckActionPerformed

	/**
	 * Called for both the deselect and the select event of one change.
	 */
	private void jGroupComboBoxItemStateChanged(ItemEvent evt) //GEN-FIRST:event_jGroupComboBoxItemStateChanged
	{
		groupAction();
	}//GEN-LAST:event_jGroupComboBoxItemStateChanged

	private void jManGRACheckStateChanged(ChangeEvent evt) //GEN-FIRST:event_jManGRACheckStateChanged
	{
		// The source is one of the four group boxes, whose action command supplies the index.
		groupManAction( (JCheckBox) evt.getSource() );
	}//GEN-LAST:event_jManGRACheckStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox jActiveCheckBox;
    private javax.swing.JCheckBox jActiveInstallerChec;
    private javax.swing.JCheckBox jAuditCheckBox;
    private javax.swing.JCheckBox jAvailableCheckBox;
    private javax.swing.JCheckBox jAvailableInstallerChec;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JCheckBox jDualModeCheckBox;
    private javax.swing.JComboBox<String> jGroupComboBox;
    private javax.swing.JButton jInitButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JCheckBox jLock01;
    private javax.swing.JCheckBox jLock02;
    private javax.swing.JCheckBox jLock03;
    private javax.swing.JCheckBox jLock04;
    private javax.swing.JCheckBox jLock05;
    private javax.swing.JCheckBox jLock06;
    private javax.swing.JCheckBox jLock07;
    private javax.swing.JCheckBox jLock08;
    private javax.swing.JCheckBox jLock09;
    private javax.swing.JCheckBox jManActiveCheck;
    private javax.swing.JCheckBox jManAvailableCheck;
    private javax.swing.JCheckBox jManDualModeCheck;
    private javax.swing.JCheckBox jManGRACheck;
    private javax.swing.JCheckBox jManGRBCheck;
    private javax.swing.JCheckBox jManGRCCheck;
    private javax.swing.JCheckBox jManGRDCheck;
    private javax.swing.JCheckBox jManTP1Check;
    private javax.swing.JCheckBox jManTP2Check;
    private javax.swing.JCheckBox jManTP3Check;
    private javax.swing.JCheckBox jManTP4Check;
    private javax.swing.JCheckBox jManTimeDelayOverrideCheck;
    private javax.swing.JList<Object> jManagerList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel26;
    private javax.swing.JPanel jPanel27;
    private javax.swing.JPanel jPanel28;
    private javax.swing.JPanel jPanel29;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel30;
    private javax.swing.JPanel jPanel31;
    private javax.swing.JPanel jPanel32;
    private javax.swing.JPanel jPanel34;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JCheckBox jTP1Check;
    private javax.swing.JCheckBox jTP2Check;
    private javax.swing.JCheckBox jTP3Check;
    private javax.swing.JCheckBox jTP4Check;
    private javax.swing.JCheckBox jTimeDateCheckBox;
    private javax.swing.JCheckBox jTimeDelayOverrideCheckBox;
    private javax.swing.JCheckBox jTimeDelaySetupCheckBox;
    private javax.swing.JList<Object> jUserList;
    private javax.swing.JComboBox<String> jUserStatusCombo;
    // End of variables declaration//GEN-END:variables

}

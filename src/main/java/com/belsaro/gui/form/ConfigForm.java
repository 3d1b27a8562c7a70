/*
 * Lets the user pick named binary tables held by the LoadBinary singleton and either write a
 * chosen set through LeaderProtocol or read the current configuration back into six editor tabs.
 * The combo boxes are filled from LoadBinary when the form is built and refilled whenever
 * LoadBinary reports a change. Toggle buttons mark which tables go into a write. Reads and writes
 * run on a background Task thread while a wait dialog is shown. The thread hands results to the
 * event dispatch thread, where per-table response codes become ok or bad icons and the wait dialog
 * is disposed.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Constants;
import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.gui.dialogs.TablesDialog;
import com.belsaro.leader.LeaderError;
import com.belsaro.leader.LeaderPacket;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.CombinationConfig;
import com.belsaro.leader.data.DstConfig;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.leader.data.FactoryReset;
import com.belsaro.leader.data.LanguageConfig;
import com.belsaro.leader.data.LeaderConfig;
import com.belsaro.leader.data.LeaderOptionsTable;
import com.belsaro.leader.data.LockPropertiesList;
import com.belsaro.leader.data.TimePeriodList;
import com.belsaro.leader.data.UserStatusList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.calendar.JXDatePickerFormatterFactory;

/**
 * Passes itself to each FormWaitDialog it opens, and registers itself with LoadBinary in the
 * constructor so the combo contents follow table changes.
 */
public class ConfigForm extends JXPanel implements  FormWaitDialogInterface, LoadBinaryChangeListener {
 
	/**
	 * Parent frame that new dialogs are given and centered on; Task forwards serial error codes to
	 * it.
	 */
	private LeaderBuilder owner = null; 

	private TimePeriodForm timePeriodForm;	
	private TimeExceptionsForm timeExceptionsForm;
	private UserStatusForm userStatusForm;
	private LeaderProgrammableOptionsForm leaderProgrammableOptionsForm;
	private LocksConfigurationForm locksConfigurationForm;
	private LeaderFixOptionsForm leaderFixOptionsForm;
	
	/**
	 * The icons show a table's state on its toggle button. Add means selected for the next write;
	 * ok and bad mean the last write succeeded or failed; help means the selected user-properties
	 * name gave no data. repeatButtonSelection compares icons by reference, so ok_icon must stay
	 * the single instance that updateButtonState sets.
	 */
	private ImageIcon ok_icon = null;
	private ImageIcon bad_icon = null;
	private ImageIcon add_icon = null;
	private ImageIcon help_icon = null;
    /**
     * A new dialog replaces this one on every delete request.
     */
    private TablesDialog tablesDialog = null;
    /**
     * storeData or loadData creates this before the Task starts, and it is set back to null on the
     * event thread when the Task ends. The Task callbacks use it in between.
     */
    private FormWaitDialog waitDialog = null;
    private LeaderConfig leaderConfig = null;
	
	/**
	 * The most recently started load or store thread; each start replaces it.
	 */
	private Task task;
	/**
	 * Directory of the last successfully imported file, used as the file chooser's start
	 * directory. It stays null until an import succeeds.
	 */
	private File lastPath = null;
	
	private static final LeaderPacket LANGUAGE = new LeaderPacket(9, 0);
	
	/**
	 * Builds the Main tab first and the editor tabs after it, so the editors take tab indices 1 to
	 * 6, which editPanel relies on.
	 */
	public ConfigForm(LeaderBuilder owner) {
		 
		// Must run first, because every widget field used below is created here.
		initComponents(); 
		
		// In read-only mode the write button is taken out of its panel and the field is nulled.
		// This leaves only reading, importing and deleting on this form.
		if (Constants.READ_ONLY) {
			jPanel3.remove(jStoreButton);
			jStoreButton = null;
		}
		
		this.owner = owner;
		
		// getResource resolves these from the classpath. Each icon is loaded once and shared by
		// all buttons.
		ok_icon = new ImageIcon(this.getClass().getResource("/com/belsaro/resources/ok.png")); 
		bad_icon = new ImageIcon(this.getClass().getResource("/com/belsaro/resources/bad.png")); 
		add_icon = new ImageIcon(this.getClass().getResource("/com/belsaro/resources/add.png")); 
		help_icon = new ImageIcon(this.getClass().getResource("/com/belsaro/resources/help.png")); 

		// The exceptions form is built before the time-period form, and the fix-options form
		// before the programmable-options form, because each later constructor receives the
		// earlier form.
		timeExceptionsForm = new TimeExceptionsForm(owner);
		timePeriodForm = new TimePeriodForm(owner, timeExceptionsForm);
		userStatusForm = new UserStatusForm(owner);
		locksConfigurationForm = new LocksConfigurationForm(owner);
		leaderFixOptionsForm = new LeaderFixOptionsForm(owner);
		leaderProgrammableOptionsForm = new LeaderProgrammableOptionsForm(owner, leaderFixOptionsForm);
		
		// This tab order fixes the indices used by editPanel: standard week 1, special events 2,
		// user properties 3, programmable options 4, settings 5, locks configuration 6.
		jConfigTab.addTab(Language.getString("STANDARD_WEEK"), timePeriodForm); 
		jConfigTab.addTab(Language.getString("SPECIAL_EVENTS"), timeExceptionsForm);  
		jConfigTab.addTab(Language.getString("USER_PROPERTIES"), userStatusForm); 
		jConfigTab.addTab(Language.getString("PROGRAMMABLE_OPTIONS"), leaderProgrammableOptionsForm); 
		jConfigTab.addTab(Language.getString("SETTINGS"), leaderFixOptionsForm);
		jConfigTab.addTab(Language.getString("LOCKS_CONFIGURATION"), locksConfigurationForm); 
		 
		// Each combo gets a fresh model holding the names LoadBinary currently has for that table
		// kind. Both language combos are filled from getLanguages, each with its own model, so
		// their selections stay independent.
		LoadBinary load = LoadBinary.getInstance();
		jResetCombo.setModel( new DefaultComboBoxModel<String>(load.getFactories()) );
		jCombinationCombo.setModel( new DefaultComboBoxModel<String>(load.getCombinations()) );
		jDSTCombo.setModel( new DefaultComboBoxModel<String>(load.getDsts()) );
		jFirstLanguageCombo.setModel( new DefaultComboBoxModel<String>(load.getLanguages()) );
		jSecondLanguageCombo.setModel( new DefaultComboBoxModel<String>(load.getLanguages()) );
		jStandardWeekCombo.setModel( new DefaultComboBoxModel<String>(load.getTimePeriods()) );
		jTimeExcCombo.setModel( new DefaultComboBoxModel<String>(load.getTimeexceptions()) );
		jCodePropertiesCombo.setModel( new DefaultComboBoxModel<String>(load.getUsersStatus()) );
		jLeaderOptionsCombo.setModel( new DefaultComboBoxModel<String>(load.getOptions()) );
		jLockConfigurationCombo.setModel( new DefaultComboBoxModel<String>(load.getLockproperties()) );
			
		// From here on, LoadBinary table changes reach binaryChanged.
		load.addLoadBinaryChangeListener(this);
	}
	
	/**
	 * Called by LoadBinary when its tables change. Action 0 rebuilds the model of only the combo
	 * for the given table kind, and LANGUAGES rebuilds both language combos. Action 4 empties
	 * every combo; any other action leaves them alone. A new DefaultComboBoxModel built from a
	 * list selects its first name, so the user's earlier choice is lost.
	 */
	@Override
	public void binaryChanged(Integer table, int action) {
		
		LoadBinary load = LoadBinary.getInstance();
		
		// table is compared with equals, so the LoadBinary Integer constants match by value rather
		// than by identity.
		if (action == 0) {
			
			if (table.equals(LoadBinary.LOCKPROP)) {
				jLockConfigurationCombo.setModel( new DefaultComboBoxModel<String>(load.getLockproperties()) );
			}	
			else if (table.equals(LoadBinary.COMBINATION)) { 
				jCombinationCombo.setModel( new DefaultComboBoxModel<String>(load.getCombinations()) );
			}
			else if (table.equals(LoadBinary.DST)) { 
				jDSTCombo.setModel( new DefaultComboBoxModel<String>(load.getDsts()) );
			}
			else if (table.equals(LoadBinary.FACTORY)) { 
				jResetCombo.setModel( new DefaultComboBoxModel<String>(load.getFactories()) );
			} 
			else if (table.equals(LoadBinary.USERSTATUS)) { 
				jCodePropertiesCombo.setModel( new DefaultComboBoxModel<String>(load.getUsersStatus()) );
			}
			else if (table.equals(LoadBinary.OPTIONS)) { 
				jLeaderOptionsCombo.setModel( new DefaultComboBoxModel<String>(load.getOptions()) );
			}
			else if (table.equals(LoadBinary.TIMEEXCEPTION)) { 
				jTimeExcCombo.setModel( new DefaultComboBoxModel<String>(load.getTimeexceptions()) );
			}
			else if (table.equals(LoadBinary.TIMEPERIOD)) { 
				jStandardWeekCombo.setModel( new DefaultComboBoxModel<String>(load.getTimePeriods()) );
			}
			else if (table.equals(LoadBinary.LANGUAGES)) { 
				jFirstLanguageCombo.setModel( new DefaultComboBoxModel<String>(load.getLanguages()) );
				jSecondLanguageCombo.setModel( new DefaultComboBoxModel<String>(load.getLanguages()) ); 
			}
 		}
		else if (action == 4) {
			// An empty model has no selection, so getSelectedItem returns null on these combos
			// until tables are loaded again.
			jResetCombo.setModel( new DefaultComboBoxModel<String>() );
			jCombinationCombo.setModel( new DefaultComboBoxModel<String>() );
			jCodePropertiesCombo.setModel( new DefaultComboBoxModel<String>() );
			jStandardWeekCombo.setModel( new DefaultComboBoxModel<String>() );
			jTimeExcCombo.setModel( new DefaultComboBoxModel<String>() );
			jLockConfigurationCombo.setModel( new DefaultComboBoxModel<String>() );
			jLeaderOptionsCombo.setModel( new DefaultComboBoxModel<String>() );
			jDSTCombo.setModel( new DefaultComboBoxModel<String>() );
			jFirstLanguageCombo.setModel( new DefaultComboBoxModel<String>() );
			jSecondLanguageCombo.setModel( new DefaultComboBoxModel<String>() );
		}
 	}

	/**
	 * Ties five tables to the factory-reset toggle. Selecting reset forces combinations, user
	 * properties, standard week, timelock exceptions and lock configuration on, and their own
	 * handlers refuse to turn them off while reset stays selected. Deselecting reset leaves their
	 * selected state as it is.
	 */
	private void factoryResetSelected() {
		 
		boolean selected = jResetTable.isSelected();
 
    	if (selected) {
    		jCombinationTable.setSelected(true);
    		jCodeProperties.setSelected(true);
    		jStandardWeek.setSelected(true);
    		jTimelockExceptions.setSelected(true);
    		jLockConfiguration.setSelected(true);
    	}
	    	 
    	// Runs in both cases, so each dependent button's icon matches its selected state and any
    	// error text from an earlier write is cleared.
    	buttonActionPerformed(jCombinationTable);
    	buttonActionPerformed(jCodeProperties);
    	buttonActionPerformed(jStandardWeek);
    	buttonActionPerformed(jTimelockExceptions);
    	buttonActionPerformed(jLockConfiguration);
	}
	
	/**
	 * Shows a write result. Code 0 gives the ok icon and no text; any other code gives the bad
	 * icon with the message LeaderError maps it to.
	 */
	private void updateButtonState(JToggleButton button, int code) {

		if (code == 0) { 
			button.setIcon(ok_icon);
			button.setText("");
		}
		else {
			button.setIcon(bad_icon);
			button.setText(LeaderError.getErrorMessage(code));
		}
	
		// Deselecting makes the next write skip this table unless it is selected again, as
		// repeatButtonSelection does for ok results.
		button.setSelected(false); 
	}
	
	/**
	 * Reselects every table whose icon is ok and turns that icon back to add, so the successful
	 * set can be written again. Tables with the bad icon stay deselected.
	 */
	private void repeatButtonSelection() {
		
		// Identity comparison: only the shared ok_icon instance counts, and only updateButtonState
		// sets it, after a zero response.
		if (jResetTable.getIcon() == ok_icon) {
			jResetTable.setSelected(true);
			buttonActionPerformed(jResetTable);
		}
		
		if (jCombinationTable.getIcon() == ok_icon) {
			jCombinationTable.setSelected(true);
			buttonActionPerformed(jCombinationTable);
		}
		
		if (jCodeProperties.getIcon() == ok_icon) {
			jCodeProperties.setSelected(true);
			buttonActionPerformed(jCodeProperties);
		}
		
		if (jStandardWeek.getIcon() == ok_icon) {
			jStandardWeek.setSelected(true);
			buttonActionPerformed(jStandardWeek);
		}
		
		if (jTimelockExceptions.getIcon() == ok_icon) {
			jTimelockExceptions.setSelected(true);
			buttonActionPerformed(jTimelockExceptions);
		}

		if (jLockConfiguration.getIcon() == ok_icon) {
			jLockConfiguration.setSelected(true);
			buttonActionPerformed(jLockConfiguration);
		}
		
		if (jLeaderOptions.getIcon() == ok_icon) {
			jLeaderOptions.setSelected(true);
			buttonActionPerformed(jLeaderOptions);
		}
		
		if (jDST.getIcon() == ok_icon) {
			jDST.setSelected(true);
			buttonActionPerformed(jDST);
		}
		
		if (jFirstLanguage.getIcon() == ok_icon) {
			jFirstLanguage.setSelected(true);
			buttonActionPerformed(jFirstLanguage);
		}
		
		if (jSecondLanguage.getIcon() == ok_icon) {
			jSecondLanguage.setSelected(true);
			buttonActionPerformed(jSecondLanguage);
		}
	}
	
	/**
	 * Used when the user declines to repeat a successful write. Every toggle is deselected and
	 * loses its icon, ready for a new selection.
	 */
	private void clearButtonSelection() {
			
		jResetTable.setSelected(false);
		jResetTable.setIcon(null);
		jCombinationTable.setSelected(false);
		jCombinationTable.setIcon(null);
		jCodeProperties.setSelected(false);
		jCodeProperties.setIcon(null);
		jStandardWeek.setSelected(false);
		jStandardWeek.setIcon(null);
		jTimelockExceptions.setSelected(false);
		jTimelockExceptions.setIcon(null);
		jLockConfiguration.setSelected(false);
		jLockConfiguration.setIcon(null);
		jLeaderOptions.setSelected(false);
		jLeaderOptions.setIcon(null);
		jDST.setSelected(false);
		jDST.setIcon(null);
		jFirstLanguage.setSelected(false);
		jFirstLanguage.setIcon(null);
		jSecondLanguage.setSelected(false);
		jSecondLanguage.setIcon(null);
	}
	
	/**
	 * Updates only the buttons whose table object is present in leaderConfig, which are the tables
	 * Task put into the write. A selected table whose lookup gave no data keeps its add or help
	 * icon. The return value comes from leaderConfig.checkError, not from the icons, and decides
	 * whether the repeat prompt appears.
	 */
	private boolean updateStoreResult(LeaderConfig leaderConfig) {
		
		if (leaderConfig.getFactoryReset() != null) { 
			updateButtonState(jResetTable, leaderConfig.getFactoryResetResponse());
		}
		
		if (leaderConfig.getCombinations() != null) { 
			updateButtonState(jCombinationTable, leaderConfig.getCombinationsResponse());
		}
			
		if (leaderConfig.getDstConfig() != null) { 
			updateButtonState(jDST, leaderConfig.getDstResponse());
		} 
		
		if (leaderConfig.getExceptionsTables() != null) { 
			updateButtonState(jTimelockExceptions, leaderConfig.getExceptionsResponse());
		} 
		
		if (leaderConfig.getFirstLanguageConfig() != null) { 
			updateButtonState(jFirstLanguage, leaderConfig.getFirstLanguageResponse());
		} 
		
		if (leaderConfig.getSecondLanguageConfig() != null) { 
			updateButtonState(jSecondLanguage, leaderConfig.getSecondLanguageResponse());
		} 
		
		if (leaderConfig.getLeaderOptionsTable() != null) { 
			updateButtonState(jLeaderOptions, leaderConfig.getOptionsResponse());
		} 
		
		if (leaderConfig.getLocksProperties() != null) { 
			updateButtonState(jLockConfiguration, leaderConfig.getLocksPropertiesResponse());
		}
		
		if (leaderConfig.getTimePeriods() != null) { 
			updateButtonState(jStandardWeek, leaderConfig.getTimePeriodsResponse());
		}
		
		if (leaderConfig.getUsersStatus() != null) {
			updateButtonState(jCodeProperties, leaderConfig.getUsersStatusResponse());
		}
		
		return !leaderConfig.checkError();
	}
 
	/**
	 * Background thread for one read or one write, and the LeaderProtocol callback target for it.
	 * Results reach the Swing widgets through invokeLater. The final runnable in run closes the
	 * wait dialog whether the transfer finished or threw.
	 */
	private class Task extends Thread implements LeaderProtocolInterface { 

		/**
		 * true for a write of the selected tables; false, set by the no-argument constructor, for
		 * a read.
		 */
		private boolean set = false;
		
		public Task() {}
		
		public Task(boolean set) {
			this.set = set;
		}

		public void run() {

			// Passes this Task as the callback receiver, so the progress, prompts and errors of
			// this transfer come back to the methods below.
			LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
			
			try {
				if (set) {
					
					LoadBinary lb = LoadBinary.getInstance();
					// A fresh config holds only the tables selected now. Any table left unset
					// stays null, so it is not included in the write and not shown in the results.
					LeaderConfig leaderConfig = new LeaderConfig();
					// Reused for every lookup. A null result means that table is not added to the
					// config.
					int[] data = null; 
					
					// Each block reads the toggle and combo state from this thread. When the
					// chosen name yields data, the block wraps it in the matching table type.
					if (jResetTable.isSelected()) {
						data = lb.getFactory( (String)jResetCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setFactoryReset(new FactoryReset(data));
						}
					}	
					
					if (jStandardWeek.isSelected()) { 
						data = lb.getTimePeriod( (String)jStandardWeekCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setTimePeriods(TimePeriodList.fromBuffer(data));
						}
					}	
					
					if (jCodeProperties.isSelected()) {
						data = lb.getUserStatus( (String)jCodePropertiesCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setUsersStatus(UserStatusList.fromBuffer(data));
						}
						else {
							// Only this table marks a lookup that gave no data, using the help
							// icon; the other blocks just skip the table.
							jCodeProperties.setIcon(help_icon);
						}
					}
					
					if (jCombinationTable.isSelected()) { 
						String selected = (String)jCombinationCombo.getSelectedItem();
						// The digit count defaults to 8 and is taken from the name suffix. For
						// example, a name ending in "6-Digits" gives 6, "7-Digits" gives 7, and
						// any other name keeps 8. endsWith is case-sensitive.
						int combo = 8; 
						data = lb.getCombinations(selected);
						if (data != null) {
							if (selected.endsWith("6-Digits")) { 
								combo = 6;
							}
							else if (selected.endsWith("7-Digits")) { 
								combo = 7;
							}
							leaderConfig.setCombinations( new CombinationConfig(data, combo)  ); 
						}
					}	
					
					if (jDST.isSelected()) { 
						data = lb.getDST( (String)jDSTCombo.getSelectedItem() );  
						if (data != null) {
							leaderConfig.setDstConfig( new DstConfig(data) ); 
						}
					}
					
					if (jFirstLanguage.isSelected()) {
						data = lb.getLanguage( (String)jFirstLanguageCombo.getSelectedItem() ); 
						if (data != null) {
							leaderConfig.setFirstLanguageConfig( new LanguageConfig(data) );
						}
					}
					
					if (jSecondLanguage.isSelected()) {
						data = lb.getLanguage( (String)jSecondLanguageCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setSecondLanguageConfig( new LanguageConfig(data) );
						}
					}
					
					if (jLeaderOptions.isSelected()) {
						data = lb.getOption( (String)jLeaderOptionsCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setLeaderOptionsTable( LeaderOptionsTable.fromBuffer(data) );
						}
					}
					
					if (jLockConfiguration.isSelected()) {
						data = lb.getLockproperty( (String)jLockConfigurationCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setLocksProperties( LockPropertiesList.fromBuffer(data) );
						}
					}
					
					if (jTimelockExceptions.isSelected()) {
						data = lb.getTimeexception( (String)jTimeExcCombo.getSelectedItem() );
						if (data != null) {
							leaderConfig.setExceptionsTables( ExceptionsTableList.fromBuffer(data) );
						} 
					}
					
					// Runs on this thread. updateStoreResult later reads the per-table responses
					// from this same leaderConfig object.
					leaderProtocol.storeConfig(leaderConfig);
					
					// Show results
					SwingUtilities.invokeLater(new Runnable() {
		            	public void run() {
		            		
		            		// Only a write without error offers a repeat. After an error, the
		            		// icons show what failed and no prompt appears.
		            		if (updateStoreResult(leaderConfig)) {
		            			
		            			// A null parent makes JOptionPane center the prompt on the screen
		            			// instead of on the owner.
		            			int dialogButton = JOptionPane.showConfirmDialog(null, Language.getString("SETUP_OK_REPEAT"), "Leader Builder", JOptionPane.YES_NO_OPTION);
		               		 
			          			if (dialogButton == JOptionPane.YES_OPTION) {
		          	        
			          				// Reselects the ok tables before storeData starts a new Task,
			          				// because that Task builds its config from the toggle states.
			          				repeatButtonSelection();
			          				storeData(); // Repeat
			    	            }
		          				else {
		          					// Declining resets every toggle and icon.
		          					clearButtonSelection();
		          				}
		            		}
		        		} 
		        	});
				}
				else {  
					
					// A null config leaves the editor tabs with their current contents.
					final LeaderConfig leaderConfig = leaderProtocol.loadConfig(); 
					
					if (leaderConfig != null) {
						SwingUtilities.invokeLater(new Runnable() {
			            	public void run() {
			            		
			            		// Each editor tab gets its part of the read config. Both option
			            		// forms receive the same options table.
			            		timeExceptionsForm.updateContents( leaderConfig.getExceptionsTables() );
			            		timePeriodForm.updateContents( leaderConfig.getTimePeriods() );
			            		userStatusForm.updateContents( leaderConfig.getUsersStatus() );
			            		leaderFixOptionsForm.updateContents( leaderConfig.getLeaderOptionsTable() );
			            		leaderProgrammableOptionsForm.updateContents( leaderConfig.getLeaderOptionsTable() );
			            		locksConfigurationForm.updateContents( leaderConfig.getLocksProperties() );
			        		} 
			        	});
					} 
				}
				 
			}
			catch (Exception ex) {
				// Any exception from building or transferring the config ends here and is reported
				// to the owner with code 0. The results runnable is then not queued, but the wait
				// dialog is still closed below.
				ex.printStackTrace();
				serialError(0);
			}
			
			// Queued on every path, including after an exception, so the wait dialog is closed and
			// its field cleared once the transfer ends.
			SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		Toolkit.getDefaultToolkit().beep();
            		waitDialog.dispose();
            		waitDialog = null;
        		}
         });
		}

		/**
		 * Switches the wait dialog text to the code prompt when the protocol asks for one.
		 */
		public void serialWaitCode() { 
			waitDialog.setMessage( Language.getString("INSERT_CODE") );
		}

		public void serialWarning(int warning) {
		}

		/**
		 * Forwards the code unchanged to the owner; run uses code 0 for exceptions.
		 */
		public void serialError(int code) { 
			owner.serialError(code);
		}
		
		/**
		 * total is not used here; only the dialog message changes.
		 */
		public void serialStartRead(double total) {
			waitDialog.setMessage( Language.getString("READING_DATA") );
		}

		public void serialStartWrite(double total) {
			waitDialog.setMessage( Language.getString("WRITING_DATA") );
		}

		/**
		 * Converts progress to a whole percentage: for example, current 30 of total 120 gives
		 * (int)25.0 = 25. Math.min stops a current beyond total from showing more than 100.
		 */
		public void serialPortProgress(final double current, final double total) {
			// A zero total would make the division give NaN or infinity, so such calls are
			// dropped.
			if (total == 0) return;
			final int progress = (int)((current/total)*100);
			SwingUtilities.invokeLater(new Runnable() {
            	public void run() { 
            		waitDialog.updatProgress(Math.min(progress, 100)); 
            	} 
        	});
		}
		
	}// END TASK

	
	/**
	 * Only obtains the LeaderProtocol instance, without a callback, and discards it.
	 */
	public void cancel() {
		
		LeaderProtocol.getInstance();
	}
         
	private void sendPacket(LeaderPacket packet) throws Exception {
	}
		
	/**
	 * Sends each command. For a multi-packet command it sets the packet index from 0 up to
	 * packetCount minus 1 before each send. A failure on one command is printed, and the loop goes
	 * on with the next.
	 */
	private void test(Collection<LeaderPacket> commands) {
		
		for (LeaderPacket command : commands) {
				
			LeaderPacket leaderPacket = command.copy();
			leaderPacket.setAck(255); 
			leaderPacket.setData(new int[] {-1});
			
			try {
				if (command.isMultiplePacket()) { 
					int np = command.packetCount();   
					for (int ii=0; ii<np; ii++)	{ 
						command.setPacketIndex(ii); 
						sendPacket(command); 
					}
				}
				else {
					sendPacket(command);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			 
		}
	}

	
	// Variables declaration - do not modify                     
    private JToggleButton jCodeProperties;
    /**
     * The toggle buttons mark which tables the next write includes. Each one pairs with the combo
     * box that names the table to send.
     */
    private JComboBox jCodePropertiesCombo;
    private JComboBox jCombinationCombo;
    private JToggleButton jCombinationTable;
    private JTabbedPane jConfigTab;
    private JToggleButton jDST;
    private JComboBox jDSTCombo;
    private JButton jDeleteButton;
    private JToggleButton jFirstLanguage;
    private JComboBox jFirstLanguageCombo;
    private JButton jImportButton;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JToggleButton jLeaderOptions;
    private JComboBox jLeaderOptionsCombo;
    private JButton jLoadButton;
    private JButton jLockConfButton;
    private JToggleButton jLockConfiguration;
    private JComboBox jLockConfigurationCombo;
    private JButton jOptionButton;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel22;
    private JPanel jPanel23;
    private JPanel jPanel24;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JComboBox jResetCombo;
    private JToggleButton jResetTable;
    private JToggleButton jSecondLanguage;
    private JComboBox jSecondLanguageCombo;
    private JButton jSpecialEventButton;
    private JToggleButton jStandardWeek;
    private JButton jStandardWeekButton;
    private JComboBox jStandardWeekCombo;
    private JButton jStoreButton;
    private JComboBox jTimeExcCombo;
    private JToggleButton jTimelockExceptions;
    private JButton jUserPropButton;
    private JXDatePickerFormatterFactory jXDatePickerFormatterFactory1;
    // End of variables declaration  

	private void storeData() { 
		
		// Created before the Task starts, so the Task callbacks and the final dispose find it.
		waitDialog = new FormWaitDialog(owner, ConfigForm.this);  
  	  
		// Centers the dialog on the owner: each offset is half the size difference, added to the
		// owner's origin. An owner at (100, 50) sized 800x600 with a dialog of 300x200 gives (100
		// + 250, 50 + 200) = (350, 250).
		Rectangle rect = owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth() - waitDialog.getWidth()) / 2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight()) / 2); 
		waitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);  
		
		waitDialog.setVisible(true);  
        
		// true makes the Task write the tables selected at the moment it reads the toggles.
		task = new Task(true);
		task.setPriority(Thread.MIN_PRIORITY);
		task.start(); 
	}
	
	/**
	 * Same as storeData, except that the Task reads the configuration into the editor tabs instead
	 * of writing.
	 */
	private void loadData() { 
		
		waitDialog = new FormWaitDialog(owner, ConfigForm.this);  
  	  
		Rectangle rect = owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth() - waitDialog.getWidth()) / 2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight()) / 2); 
		waitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);  
		
		waitDialog.setVisible(true);  
        
		task = new Task();
		task.setPriority(Thread.MIN_PRIORITY);
		task.start(); 
	}
	
	/**
	 * Opens a new TablesDialog, centered on the owner the same way as the wait dialog.
	 */
	private void deleteTable() {
		
		tablesDialog = new TablesDialog(owner, true);
		
		Rectangle rect = owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth() - tablesDialog.getWidth()) / 2);
		int y = (int)((dimension.getHeight() - tablesDialog.getHeight()) / 2); 
		tablesDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);  
	
		tablesDialog.setVisible(true);
	}
	
	/**
	 * Hands a file the user picks to LoadBinary.saveData. On success it remembers the file's
	 * directory and confirms; on any exception it prints the exception and shows an error message.
	 * Cancelling the chooser does nothing.
	 */
	private void importTable() {
	
	    JFileChooser fc = new JFileChooser();
	    fc.setDialogTitle("Leader Builder");
	    
	    if (lastPath != null) {
	    	fc.setCurrentDirectory(lastPath);
	    }
	    
	    // Adds a filter for .lbb files as one choice; the chooser's accept-all filter stays
	    // available.
	    FileFilter filter = new FileNameExtensionFilter("LeaderBuilder files", "lbb");
	    fc.addChoosableFileFilter(filter);

	    int returnVal = fc.showOpenDialog(this);

	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	    	File file = fc.getSelectedFile();
	    	
	    	try {
	    		LoadBinary load = LoadBinary.getInstance();
	    		load.saveData(file);
	    		
	    		// Updated only after saveData returns, so a failed import does not move the next
	    		// chooser's start directory.
	    		lastPath = file.getParentFile();
				
	    		JOptionPane.showMessageDialog(null, Language.getString("TABLE_LOADED"), "Leader Builder", JOptionPane.INFORMATION_MESSAGE);
	    	}
			catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, Language.getString("ERROR_OPEN_TABLE"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Syncs a toggle's look with its state. It clears any error text from a previous write, then
	 * shows the add icon when the toggle is selected and no icon otherwise.
	 */
	private void buttonActionPerformed(JToggleButton button) {
		button.setText("");
		if (button.isSelected()) {
			button.setIcon(add_icon);
		}
		else {
			button.setIcon(null);
		}
	}

	/**
	 * Maps each edit button to its editor tab. The indices follow the constructor's tab order
	 * after Main at index 0; for example, jLockConfButton goes to 6, locks configuration.
	 */
	private void editPanel(JButton button) {
	
		if (button == jStandardWeekButton) {
			jConfigTab.setSelectedIndex(1);
		}
		if (button == jSpecialEventButton) {
			jConfigTab.setSelectedIndex(2);
		}
		if (button == jUserPropButton) {
			jConfigTab.setSelectedIndex(3);
		}
		if (button == jLockConfButton) {
			jConfigTab.setSelectedIndex(6);
		}
		if (button == jOptionButton) {
			jConfigTab.setSelectedIndex(4);
		}
	}
	
    /**
     * Builds the Main tab. It holds a grid of table cells, each with a title, a toggle button, a
     * combo and, for tables with an editor tab, an edit button on the right. A bottom bar holds
     * the read, write, import and delete buttons.
     */
    private void initComponents() {

        jXDatePickerFormatterFactory1 = new JXDatePickerFormatterFactory();
        jConfigTab = new JTabbedPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel6 = new JPanel();
        jResetTable = new JToggleButton();
        jResetCombo = new JComboBox<String>();
        jLabel10 = new JLabel();
        jPanel4 = new JPanel();
        jCombinationTable = new JToggleButton();
        jCombinationCombo = new JComboBox<String>();
        jLabel2 = new JLabel();
        jPanel7 = new JPanel();
        jCodeProperties = new JToggleButton();
        jCodePropertiesCombo = new JComboBox<String>();
        jPanel19 = new JPanel();
        jUserPropButton = new JButton();
        jPanel20 = new JPanel();
        jLabel3 = new JLabel();
        jPanel8 = new JPanel();
        jStandardWeek = new JToggleButton();
        jStandardWeekCombo = new JComboBox<String>();
        jLabel4 = new JLabel();
        jPanel21 = new JPanel();
        jStandardWeekButton = new JButton();
        jPanel9 = new JPanel();
        jTimelockExceptions = new JToggleButton();
        jTimeExcCombo = new JComboBox<String>();
        jLabel5 = new JLabel();
        jPanel22 = new JPanel();
        jSpecialEventButton = new JButton();
        jPanel10 = new JPanel();
        jLockConfiguration = new JToggleButton();
        jLockConfigurationCombo = new JComboBox<String>();
        jLabel6 = new JLabel();
        jPanel23 = new JPanel();
        jLockConfButton = new JButton();
        jPanel11 = new JPanel();
        jLeaderOptions = new JToggleButton();
        jLeaderOptionsCombo = new JComboBox<String>();
        jLabel7 = new JLabel();
        jPanel24 = new JPanel();
        jOptionButton = new JButton();
        jPanel12 = new JPanel();
        jDST = new JToggleButton();
        jDSTCombo = new JComboBox<String>();
        jLabel8 = new JLabel();
        jPanel13 = new JPanel();
        jPanel5 = new JPanel();
        jFirstLanguage = new JToggleButton();
        jSecondLanguage = new JToggleButton();
        jPanel15 = new JPanel();
        jFirstLanguageCombo = new JComboBox<String>();
        jSecondLanguageCombo = new JComboBox<String>();
        jPanel17 = new JPanel();
        jLabel9 = new JLabel();
        jPanel18 = new JPanel();
        jLabel1 = new JLabel();
        jLabel11 = new JLabel();
        jPanel3 = new JPanel();
        jLoadButton = new JButton();
        jStoreButton = new JButton();
        jImportButton = new JButton();
        jDeleteButton = new JButton();
        jPanel14 = new JPanel();
        jPanel16 = new JPanel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        // With the row count fixed at 3, GridLayout derives the columns from the component count.
        // The 9 cells added below give 3 columns, and the 4 given here is ignored.
        jPanel2.setLayout(new GridLayout(3, 4, 20, 20));

        jPanel6.setLayout(new BorderLayout());

        jResetTable.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jResetTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jResetTableActionPerformed(evt);
            }
        });
        // In each cell the title sits at the top, the toggle fills the centre, and the combo sits
        // at the bottom.
        jPanel6.add(jResetTable, BorderLayout.CENTER);
        jPanel6.add(jResetCombo, BorderLayout.SOUTH);

        jLabel10.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        // Texts built here come from this package's Bundle, while the constructor's tab titles
        // come from Language.
        ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle"); // NOI18N
        jLabel10.setText(bundle.getString("FACTORY_RESET")); // NOI18N
        jLabel10.setHorizontalTextPosition(SwingConstants.LEADING);
        jLabel10.setPreferredSize(new Dimension(116, 25));
        jPanel6.add(jLabel10, BorderLayout.PAGE_START);

        jPanel2.add(jPanel6);

        jPanel4.setLayout(new BorderLayout());

        jCombinationTable.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jCombinationTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCombinationTableActionPerformed(evt);
            }
        });
        jPanel4.add(jCombinationTable, BorderLayout.CENTER);
        jPanel4.add(jCombinationCombo, BorderLayout.SOUTH);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText(bundle.getString("FACTORY_COMBINATIONS")); // NOI18N
        jLabel2.setHorizontalTextPosition(SwingConstants.LEADING);
        jLabel2.setPreferredSize(new Dimension(169, 25));
        jPanel4.add(jLabel2, BorderLayout.PAGE_START);

        jPanel2.add(jPanel4);

        jPanel7.setLayout(new BorderLayout());

        jCodeProperties.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jCodeProperties.setToolTipText("");
        jCodeProperties.setHorizontalTextPosition(SwingConstants.CENTER);
        jCodeProperties.setVerticalTextPosition(SwingConstants.BOTTOM);
        jCodeProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCodePropertiesActionPerformed(evt);
            }
        });
        jPanel7.add(jCodeProperties, BorderLayout.CENTER);
        jPanel7.add(jCodePropertiesCombo, BorderLayout.SOUTH);

        jPanel19.setPreferredSize(new Dimension(40, 30));
        jPanel19.setLayout(new BorderLayout());

        jUserPropButton.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jUserPropButton.setText("...");
        jUserPropButton.setPreferredSize(new Dimension(139, 35));
        jUserPropButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUserPropButtonActionPerformed(evt);
            }
        });
        jPanel19.add(jUserPropButton, BorderLayout.CENTER);

        jPanel7.add(jPanel19, BorderLayout.EAST);

        jPanel20.setLayout(new BorderLayout());

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText(bundle.getString("USER_PROPERTIES")); // NOI18N
        jPanel20.add(jLabel3, BorderLayout.CENTER);

        jPanel7.add(jPanel20, BorderLayout.PAGE_START);

        jPanel2.add(jPanel7);

        jPanel8.setLayout(new BorderLayout());

        jStandardWeek.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jStandardWeek.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jStandardWeekActionPerformed(evt);
            }
        });
        jPanel8.add(jStandardWeek, BorderLayout.CENTER);
        jPanel8.add(jStandardWeekCombo, BorderLayout.PAGE_END);

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText(bundle.getString("STANDARD_WEEK")); // NOI18N
        jLabel4.setPreferredSize(new Dimension(243, 25));
        jPanel8.add(jLabel4, BorderLayout.PAGE_START);

        jPanel21.setPreferredSize(new Dimension(40, 29));
        jPanel21.setLayout(new BorderLayout());

        jStandardWeekButton.setText("...");
        jStandardWeekButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Every edit button shares this one handler, and editPanel tells them apart by the
                // event source.
                jUserPropButtonActionPerformed(evt);
            }
        });
        jPanel21.add(jStandardWeekButton, BorderLayout.CENTER);

        jPanel8.add(jPanel21, BorderLayout.LINE_END);

        jPanel2.add(jPanel8);

        jPanel9.setLayout(new BorderLayout());

        jTimelockExceptions.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jTimelockExceptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTimelockExceptionsActionPerformed(evt);
            }
        });
        jPanel9.add(jTimelockExceptions, BorderLayout.CENTER);

        jPanel9.add(jTimeExcCombo, BorderLayout.PAGE_END);

        jLabel5.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText(bundle.getString("SPECIAL_EVENTS")); // NOI18N
        jLabel5.setPreferredSize(new Dimension(190, 25));
        jPanel9.add(jLabel5, BorderLayout.PAGE_START);

        jPanel22.setPreferredSize(new Dimension(40, 29));
        jPanel22.setLayout(new BorderLayout());

        jSpecialEventButton.setText("...");
        jSpecialEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUserPropButtonActionPerformed(evt);
            }
        });
        jPanel22.add(jSpecialEventButton, BorderLayout.CENTER);

        jPanel9.add(jPanel22, BorderLayout.LINE_END);

        jPanel2.add(jPanel9);

        jPanel10.setLayout(new BorderLayout());

        jLockConfiguration.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jLockConfiguration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jLockConfigurationActionPerformed(evt);
            }
        });
        jPanel10.add(jLockConfiguration, BorderLayout.CENTER);

        jPanel10.add(jLockConfigurationCombo, BorderLayout.PAGE_END);

        jLabel6.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText(bundle.getString("LOCKS_CONFIGURATION")); // NOI18N
        jLabel6.setPreferredSize(new Dimension(175, 25));
        jPanel10.add(jLabel6, BorderLayout.PAGE_START);

        jPanel23.setPreferredSize(new Dimension(40, 29));
        jPanel23.setLayout(new BorderLayout());

        jLockConfButton.setText("...");
        jLockConfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUserPropButtonActionPerformed(evt);
            }
        });
        jPanel23.add(jLockConfButton, BorderLayout.CENTER);

        jPanel10.add(jPanel23, BorderLayout.LINE_END);

        jPanel2.add(jPanel10);

        jPanel11.setLayout(new BorderLayout());

        jLeaderOptions.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jLeaderOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jLeaderOptionsActionPerformed(evt);
            }
        });
        jPanel11.add(jLeaderOptions, BorderLayout.CENTER);

        jPanel11.add(jLeaderOptionsCombo, BorderLayout.PAGE_END);

        jLabel7.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText(bundle.getString("PROGRAMMABLE_OPTIONS")); // NOI18N
        jLabel7.setPreferredSize(new Dimension(262, 25));
        jPanel11.add(jLabel7, BorderLayout.PAGE_START);

        jPanel24.setPreferredSize(new Dimension(40, 29));
        jPanel24.setLayout(new BorderLayout());

        jOptionButton.setText("...");
        jOptionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUserPropButtonActionPerformed(evt);
            }
        });
        jPanel24.add(jOptionButton, BorderLayout.CENTER);

        jPanel11.add(jPanel24, BorderLayout.LINE_END);

        jPanel2.add(jPanel11);

        jPanel12.setLayout(new BorderLayout());

        jDST.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jDST.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDSTActionPerformed(evt);
            }
        });
        jPanel12.add(jDST, BorderLayout.CENTER);

        jPanel12.add(jDSTCombo, BorderLayout.PAGE_END);

        jLabel8.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText(bundle.getString("DAYLIGHT_SAVING_TIME")); // NOI18N
        jLabel8.setPreferredSize(new Dimension(182, 25));
        jPanel12.add(jLabel8, BorderLayout.PAGE_START);

        jPanel2.add(jPanel12);

        jPanel13.setLayout(new BorderLayout());

        // The two language toggles, and below them the two language combos, sit side by side in
        // 1x2 grids, so each toggle lines up above its combo.
        jPanel5.setLayout(new GridLayout(1, 2, 10, 10));

        jFirstLanguage.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        jFirstLanguage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jFirstLanguageActionPerformed(evt);
            }
        });
        jPanel5.add(jFirstLanguage);

        jSecondLanguage.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        jSecondLanguage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jSecondLanguageActionPerformed(evt);
            }
        });
        jPanel5.add(jSecondLanguage);

        jPanel13.add(jPanel5, BorderLayout.CENTER);

        jPanel15.setLayout(new GridLayout(1, 2, 10, 10));
        jPanel15.add(jFirstLanguageCombo);
        jPanel15.add(jSecondLanguageCombo);

        jPanel13.add(jPanel15, BorderLayout.SOUTH);

        jPanel17.setLayout(new BorderLayout());

        jLabel9.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel9.setText(bundle.getString("LANGUAGE")); // NOI18N
        jLabel9.setPreferredSize(new Dimension(84, 25));
        jPanel17.add(jLabel9, BorderLayout.PAGE_START);

        jPanel18.setLayout(new GridLayout(1, 2));

        jLabel1.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("First");
        jPanel18.add(jLabel1);

        jLabel11.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel11.setText(bundle.getString("SECOND")); // NOI18N
        jPanel18.add(jLabel11);

        jPanel17.add(jPanel18, BorderLayout.CENTER);

        jPanel13.add(jPanel17, BorderLayout.NORTH);

        jPanel2.add(jPanel13);

        jPanel1.add(jPanel2, BorderLayout.CENTER);

        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jPanel3.setPreferredSize(new Dimension(10, 50));
        jPanel3.setLayout(new GridBagLayout());

        jLoadButton.setText(bundle.getString("READ")); // NOI18N
        jLoadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jLoadButtonActionPerformed(evt);
            }
        });
        // Default GridBagConstraints place the buttons in one centered row, in the order they are
        // added.
        jPanel3.add(jLoadButton, new GridBagConstraints());

        jStoreButton.setText(bundle.getString("WRITE")); // NOI18N
        jStoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jStoreButtonActionPerformed(evt);
            }
        });
        jPanel3.add(jStoreButton, new GridBagConstraints());

        jImportButton.setText(bundle.getString("IMPORT_TABLE")); // NOI18N
        jImportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jImportButtonActionPerformed(evt);
            }
        });
        jPanel3.add(jImportButton, new GridBagConstraints());

        jDeleteButton.setText(bundle.getString("DELETE_TABLE")); // NOI18N
        jDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDeleteButtonActionPerformed(evt);
            }
        });
        jPanel3.add(jDeleteButton, new GridBagConstraints());

        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel1.add(jPanel14, BorderLayout.WEST);
        jPanel1.add(jPanel16, BorderLayout.EAST);

        // Added before the constructor adds the editor tabs, so Main is index 0.
        jConfigTab.addTab("Main", jPanel1);

        add(jConfigTab, BorderLayout.CENTER);
    }

	/**
	 * Like the other reset-linked tables, this one cannot be deselected while factory reset is
	 * selected. The click is undone and the icon left unchanged.
	 */
	private void jTimelockExceptionsActionPerformed(ActionEvent evt) {
    	if (jResetTable.isSelected()) {
    		jTimelockExceptions.setSelected(true);
    	}
    	else buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jStandardWeekActionPerformed(ActionEvent evt) {
    	if (jResetTable.isSelected()) {
    		jStandardWeek.setSelected(true);
    	}
    	else buttonActionPerformed((JToggleButton)evt.getSource());			
    }

	private void jLoadButtonActionPerformed(ActionEvent evt) {
		loadData();	
	}

	private void jStoreButtonActionPerformed(ActionEvent evt) { 
		storeData();
	}

	private void jCombinationTableActionPerformed(ActionEvent evt) {
    	if (jResetTable.isSelected()) {
    		jCombinationTable.setSelected(true);
    	}
    	else buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jCodePropertiesActionPerformed(ActionEvent evt) {
    	if (jResetTable.isSelected()) {
    		jCodeProperties.setSelected(true);
    	}
    	else buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jLockConfigurationActionPerformed(ActionEvent evt) {
    	if (jResetTable.isSelected()) {
    		jLockConfiguration.setSelected(true);
    	}
    	else buttonActionPerformed((JToggleButton)evt.getSource());
    }

	/**
	 * Options, DST and the languages are not tied to factory reset, so a click only refreshes the
	 * icon.
	 */
	private void jLeaderOptionsActionPerformed(ActionEvent evt) {
    	buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jDSTActionPerformed(ActionEvent evt) {
    	buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jFirstLanguageActionPerformed(ActionEvent evt) {
    	buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jSecondLanguageActionPerformed(ActionEvent evt) {
    	buttonActionPerformed((JToggleButton)evt.getSource());
    }

	/**
	 * factoryResetSelected first sets and refreshes the dependent tables; then the reset button's
	 * own icon follows its new state.
	 */
	private void jResetTableActionPerformed(ActionEvent evt) {
    	factoryResetSelected();
		buttonActionPerformed((JToggleButton)evt.getSource());
    }

	private void jImportButtonActionPerformed(ActionEvent evt) {
		importTable();	
	}

	/**
	 * Shared by all edit buttons; the source button decides which tab opens.
	 */
	private void jUserPropButtonActionPerformed(ActionEvent evt) {
    	editPanel((JButton) evt.getSource());
    }

	/**
	 * Only opens TablesDialog; nothing else happens in this handler.
	 */
	private void jDeleteButtonActionPerformed(ActionEvent evt) {
    	deleteTable();
    }
   
}

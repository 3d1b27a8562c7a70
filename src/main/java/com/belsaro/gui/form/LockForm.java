/*
 * Panel for direct work on a single lock. Search asks the protocol layer for a lock and shows its
 * identity and state. The other commands (firmware, open, audit read, factory reset) then act on
 * the lock found by the last search. Each command runs on a Task thread while a non-modal wait
 * dialog sits over the owner window. When the protocol call returns, the result goes back to the
 * event thread, which beeps, disposes the dialog and shows the answer. Audit records read from the
 * lock are handed to the owner as an AuditList.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderDirectPacket;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LockForm extends javax.swing.JPanel implements FormWaitDialogInterface
{
	/**
	 * Action codes passed by the buttons. Task.run and showAnswer both switch on them, so a new
	 * command needs a case in each.
	 */
	private static final int SEARCH   = 0;
	private static final int FIRMWARE = 1;
	private static final int OPEN     = 2;
	private static final int AUDIT    = 3;
	private static final int RESET    = 4;

	private LeaderBuilder _owner = null;
	/**
	 * Set in startTask and cleared on the event thread when the task ends. It is non-null only
	 * while a command is running.
	 */
	private FormWaitDialog waitDialog = null;
	private Task task;
	/**
	 * Packet from the last search, or null when no lock answered. Its id and factory mode decide
	 * what every later command sends.
	 */
	private LeaderDirectPacket _lock = null;

	/** Creates new form LockForm */
	public LockForm(LeaderBuilder owner)
	{
		initComponents();
		_owner = owner;
		// Commands start disabled because no lock is known before the first search.
		disableAll();
	}

	/**
	 * Disable the commands on the lock until the next search
	 */
	public void disableAll()
	{
		jFirmwareButton.setEnabled( false );
		jOpenButton.setEnabled( false );
		jAuditButton.setEnabled( false );
		jResetButton.setEnabled( false );
		jCodeField.setEnabled( false );
	}

	private void enableAll()
	{
		jFirmwareButton.setEnabled( true );
		jOpenButton.setEnabled( true );
		jAuditButton.setEnabled( true );
		jResetButton.setEnabled( true );
		jCodeField.setEnabled( true );
	}

	private void startTask(int action)
	{
		jResultLabel.setText( " " );
		// The two-argument constructor makes the dialog non-modal, so setVisible below returns at
		// once and the task starts right after it.
		waitDialog = new FormWaitDialog( _owner, this );

		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();

		// Centres the dialog on the owner. For example, an 800×600 owner and a 320×140 dialog give
		// offsets x = 240 and y = 230 from the owner's corner.
		int x = (int)((dimension.getWidth() - waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight())/2);

		waitDialog.setLocation( rect.getLocation().x + x, rect.getLocation().y + y );
		waitDialog.setVisible( true );

		// No code is sent when no lock is known, or when opening a lock in factory mode. Otherwise
		// the field text is trimmed, so "  1234 " goes out as "1234". Search ignores the code.
		String code = _lock == null || (action == OPEN && _lock.isFactoryMode()) ? null : jCodeField.getText().trim();
		// With no lock the id is 0. Only Search is then reachable, because showLock(null) and the
		// constructor disable the command buttons.
		task = new Task( action, _lock == null ? 0 : _lock.getId(), code );
		// The thread is started and not joined, so this method returns while the device exchange
		// runs at minimum priority.
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}

	private void showLock(LeaderDirectPacket lock)
	{
		// The packet is stored even when null, so a failed search also forgets the previous lock.
		_lock = lock;
		if(lock == null)
		{
			disableAll();
			jIdValue.setText( "-" );
			jFamilyValue.setText( "-" );
			jSerialValue.setText( "-" );
			jFirmwareValue.setText( "-" );
			jCodeLengthValue.setText( "-" );
			jCodeIdValue.setText( "-" );
			jDiagnosticValue.setText( "-" );
			jStatusValue.setText( "-" );
			jFactoryValue.setText( "-" );
			jResultLabel.setText( Language.getString("DEVICE_NOT_ANSWER") );
			return;
		}

		jIdValue.setText( "" + lock.getId() );
		// Family, diagnostic and status show as two-digit upper-case hex; a value of 10 appears as
		// "0A".
		jFamilyValue.setText( String.format("%02X", lock.getFamilyCode()) );
		jSerialValue.setText( serialString(lock) );
		jFirmwareValue.setText( lock.getFirmwareVersion() );
		jCodeLengthValue.setText( "" + lock.getCodeLength() );
		jCodeIdValue.setText( "" + lock.getCodeID() );
		jDiagnosticValue.setText( String.format("%02X", lock.getDiagnostic()) );
		jStatusValue.setText( String.format("%02X", lock.getStatus()) );
		jFactoryValue.setText( Language.getString( lock.isFactoryMode() ? "YES" : "NO" ) );
		// A lock that answered still shows its own error text here, and the commands are enabled
		// either way.
		jResultLabel.setText( lock.getErrorString() );
		enableAll();
	}

	private static String serialString(LeaderDirectPacket lock)
	{
		// The first four entries are joined as hex. For example, {0x12, 0x3A, 0x05, 0xFF} gives
		// "123A05FF". The array must hold at least four entries.
		int[] sn = lock.getSerialNumber();
		if(sn == null)
			return "-";
		return String.format("%02X%02X%02X%02X", sn[0], sn[1], sn[2], sn[3]);
	}

	/**
	 * Show the answer of a command on the lock found
	 */
	private void showAnswer(int action, LeaderDirectPacket packet)
	{
		// Null means no packet came back, either because the device was silent or because the
		// protocol call threw in Task.run.
		if(packet == null)
		{
			jResultLabel.setText( Language.getString("DEVICE_NOT_ANSWER") );
			return;
		}
		if(packet.isError())
		{
			jResultLabel.setText( packet.getErrorString() );
			return;
		}

		switch(action)
		{
			case FIRMWARE :
				jFirmwareValue.setText( packet.getFirmwareVersion() );
				jResultLabel.setText( Language.getString("FIRMWARE") + " " + packet.getFirmwareVersion() );
				break;
			case AUDIT :
				int[] data = packet.getData();
				List<AuditItem> audits = new ArrayList<AuditItem>();
				// Records are 10 ints long and start at index 1. The bound k + 10 <= length keeps
				// only whole records: 25 entries give records at 1 and 11, and the last 4 are
				// dropped.
				for(int k = 1; k + 10 <= data.length; k += 10)
				{
					AuditItem item = new AuditItem(data, k, false);
					// Records that fail isValid are dropped without notice.
					if(item.isValid())
						audits.add( item );
				}
				if(audits.isEmpty())
				{
					jResultLabel.setText( Language.getString("NO_AUDIT_DATA_FOUND") );
				}
				else
				{
					jResultLabel.setText( packet.getErrorString() );
					// The list is labelled with the serial number of the lock from the last
					// search, not one read from this packet.
					_owner.loadCustomAudit( new AuditList( serialString(_lock), audits ) );
				}
				break;
			default :
				// Open and factory reset only report success; no lock fields are refreshed.
				jResultLabel.setText( Language.getString("OK") );
		}
	}

	/**
	 * Runs one protocol command off the event thread and also receives the protocol callbacks.
	 * Only serialError is acted on, by passing it to the owner; the wait and progress callbacks
	 * are left empty.
	 */
	private class Task extends Thread implements LeaderProtocolInterface
	{
		private int action;
		private int id;
		private String code;

		public Task(int action, int id, String code)
		{
			this.action = action;
			this.id = id;
			this.code = code;
		}

		public void run()
		{
			// This task is handed to getInstance as the listener for the callbacks below.
			LeaderProtocol leaderProtocol = LeaderProtocol.getInstance( this );
			LeaderDirectPacket packet = null;

			try
			{
				switch(action)
				{
					case SEARCH :   packet = leaderProtocol.searchLockDLP(); break;
					case FIRMWARE : packet = leaderProtocol.firmwareLockDLP( id ); break;
					case OPEN :     packet = leaderProtocol.openLockDLP( id, code ); break;
					case AUDIT :    packet = leaderProtocol.readAuditDLP( id ); break;
					case RESET :    packet = leaderProtocol.resetLockDLP( id, code ); break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			// A final copy is needed because the Runnable captures it.
			final LeaderDirectPacket answer = packet;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					Toolkit.getDefaultToolkit().beep();
					// The wait dialog is closed and cleared on the event thread before the answer
					// is shown, so the next startTask finds no dialog left over.
					waitDialog.dispose();
					waitDialog = null;
					// A search replaces the shown lock entirely. Other actions only update the
					// result label and, for firmware, the firmware field.
					if(action == SEARCH)
						showLock( answer );
					else
						showAnswer( action, answer );
				}
			});
		}

		public void serialWaitCode()
		{ }

		public void serialWarning(int warning)
		{ }

		public void serialError(int code)
		{ _owner.serialError( code ); }

		public void serialStartRead(double total)
		{ }

		public void serialStartWrite(double total)
		{ }

		public void serialPortProgress(double current, double total)
		{ }
	}

	public void cancel()
	{
		LeaderProtocol.getInstance();
	}

	/**
	 * Puts the label in column 0 and the value in column 1 of the given row. Only the value column
	 * takes spare width. The value starts as "-" until a search fills it.
	 */
	private void addRow(JPanel panel, int row, JLabel label, JLabel value)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 5, 2, 10);
		panel.add(label, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		panel.add(value, gridBagConstraints);
		value.setText( "-" );
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		GridBagConstraints gridBagConstraints;
		// Only the Open and Factory reset texts come from this bundle, and a missing key there
		// throws. Every other text goes through Language, which falls back to the key.
		ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");

		jSearchButton = new JButton();
		jLockPanel = new JPanel();
		jIdLabel = new JLabel();
		jIdValue = new JLabel();
		jFamilyLabel = new JLabel();
		jFamilyValue = new JLabel();
		jSerialLabel = new JLabel();
		jSerialValue = new JLabel();
		jFirmwareLabel = new JLabel();
		jFirmwareValue = new JLabel();
		jCodeLengthLabel = new JLabel();
		jCodeLengthValue = new JLabel();
		jCodeIdLabel = new JLabel();
		jCodeIdValue = new JLabel();
		jDiagnosticLabel = new JLabel();
		jDiagnosticValue = new JLabel();
		jStatusLabel = new JLabel();
		jStatusValue = new JLabel();
		jFactoryLabel = new JLabel();
		jFactoryValue = new JLabel();
		jCommandPanel = new JPanel();
		jCodeLabel = new JLabel();
		jCodeField = new JTextField();
		jOpenButton = new JButton();
		jFirmwareButton = new JButton();
		jAuditButton = new JButton();
		jResetButton = new JButton();
		jResultLabel = new JLabel();

		setLayout(new GridBagLayout());

		jSearchButton.setText(Language.getString("SEARCH"));
		jSearchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startTask(SEARCH);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 10, 5, 10);
		// The panel stacks four rows in column 0: Search at row 0, lock details at 1, commands at
		// 2 and the result label at 3.
		add(jSearchButton, gridBagConstraints);

		jLockPanel.setBorder(BorderFactory.createTitledBorder(Language.getString("LOCK")));
		jLockPanel.setLayout(new GridBagLayout());
		jIdLabel.setText(Language.getString("LOCK_ID"));
		addRow(jLockPanel, 0, jIdLabel, jIdValue);
		jFamilyLabel.setText(Language.getString("FAMILY"));
		addRow(jLockPanel, 1, jFamilyLabel, jFamilyValue);
		jSerialLabel.setText(Language.getString("SERIAL_NUMBER"));
		addRow(jLockPanel, 2, jSerialLabel, jSerialValue);
		jFirmwareLabel.setText(Language.getString("FIRMWARE"));
		addRow(jLockPanel, 3, jFirmwareLabel, jFirmwareValue);
		jCodeLengthLabel.setText(Language.getString("COMBO_LENGTH"));
		addRow(jLockPanel, 4, jCodeLengthLabel, jCodeLengthValue);
		jCodeIdLabel.setText(Language.getString("CODE_ID"));
		addRow(jLockPanel, 5, jCodeIdLabel, jCodeIdValue);
		jDiagnosticLabel.setText(Language.getString("DIAGNOSTIC"));
		addRow(jLockPanel, 6, jDiagnosticLabel, jDiagnosticValue);
		jStatusLabel.setText(Language.getString("STATUS"));
		addRow(jLockPanel, 7, jStatusLabel, jStatusValue);
		jFactoryLabel.setText(Language.getString("FACTORY_MODE"));
		addRow(jLockPanel, 8, jFactoryLabel, jFactoryValue);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		add(jLockPanel, gridBagConstraints);

		jCommandPanel.setLayout(new GridBagLayout());

		jCodeLabel.setText(Language.getString("CODE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(2, 0, 2, 5);
		jCommandPanel.add(jCodeLabel, gridBagConstraints);

		// Ten columns set only the field's preferred width; the length of the code is not limited.
		jCodeField.setColumns(10);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 0, 2, 5);
		jCommandPanel.add(jCodeField, gridBagConstraints);

		jOpenButton.setText(bundle.getString("OPEN")); // NOI18N
		jOpenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startTask(OPEN);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 0, 2, 0);
		jCommandPanel.add(jOpenButton, gridBagConstraints);

		jFirmwareButton.setText(Language.getString("FIRMWARE"));
		jFirmwareButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startTask(FIRMWARE);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 0, 2, 5);
		jCommandPanel.add(jFirmwareButton, gridBagConstraints);

		jAuditButton.setText(Language.getString("READ_AUDIT"));
		jAuditButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startTask(AUDIT);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 0, 2, 5);
		jCommandPanel.add(jAuditButton, gridBagConstraints);

		jResetButton.setText(bundle.getString("FACTORY_RESET")); // NOI18N
		jResetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				startTask(RESET);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 0, 2, 0);
		jCommandPanel.add(jResetButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		add(jCommandPanel, gridBagConstraints);

		// A single space keeps the result label at its full height while it is empty.
		jResultLabel.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		// Only the result cell takes spare space, so the rows above keep their natural height and
		// stay at the top left.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 10, 10, 10);
		add(jResultLabel, gridBagConstraints);
	}

	private JButton jSearchButton;
	private JPanel jLockPanel;
	private JLabel jIdLabel;
	private JLabel jIdValue;
	private JLabel jFamilyLabel;
	private JLabel jFamilyValue;
	private JLabel jSerialLabel;
	private JLabel jSerialValue;
	private JLabel jFirmwareLabel;
	private JLabel jFirmwareValue;
	private JLabel jCodeLengthLabel;
	private JLabel jCodeLengthValue;
	private JLabel jCodeIdLabel;
	private JLabel jCodeIdValue;
	private JLabel jDiagnosticLabel;
	private JLabel jDiagnosticValue;
	private JLabel jStatusLabel;
	private JLabel jStatusValue;
	private JLabel jFactoryLabel;
	private JLabel jFactoryValue;
	private JPanel jCommandPanel;
	private JLabel jCodeLabel;
	private JTextField jCodeField;
	private JButton jOpenButton;
	private JButton jFirmwareButton;
	private JButton jAuditButton;
	private JButton jResetButton;
	private JLabel jResultLabel;
}

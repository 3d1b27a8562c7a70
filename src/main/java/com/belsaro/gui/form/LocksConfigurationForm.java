/*
 * Shows the lock settings of a LockPropertiesList in an editable table and moves that list between
 * the table, the LoadBinary library and the device. Choosing a library name in the combo box
 * replaces the list with that stored table, and Save asks for a name and stores the current list.
 * Load from device opens a wait dialog and starts a Task thread, which reads from LeaderProtocol
 * and hands the result back on the event thread. The form listens to the library, so its combo box
 * follows added and removed tables.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryChangeListener;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.LockProperties;
import com.belsaro.leader.data.LockPropertiesList;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * LOCKS CONFIGURATION tab: standard, short and long time delay and open window of the 32 locks.
 */
public class LocksConfigurationForm extends JPanel implements FormWaitDialogInterface, LoadBinaryChangeListener {

	private FormWaitDialog waitDialog = null;
	private Task task;
	private LeaderBuilder _owner;
	/**
	 * Until a library table or the device replaces it, the table shows the list parsed from 160
	 * zero values.
	 */
	private LockPropertiesList _lockPropertiesList = LockPropertiesList.fromBuffer(new int[160]);
	private LocksTableModel _model;

	public LocksConfigurationForm(LeaderBuilder owner) {
		initComponents();
		_owner = owner;

		_model = new LocksTableModel();
		jLocksTable.setModel(_model);

		addComboData();
		LoadBinary.getInstance().addLoadBinaryChangeListener(this);
	}

	private void addComboData() {
		LoadBinary load = LoadBinary.getInstance();
		String[] tables = load.getLockproperties();
		// One slot more than the stored names, for the blank first entry that getTable turns into
		// null.
		String[] items = new String[tables.length+1];
		items[0] = "   --   ";
		System.arraycopy(tables, 0, items, 1, tables.length);
		jLocksCombo.setModel(new DefaultComboBoxModel<String>(items));
	}

	@Override
	public void binaryChanged(Integer table, int action) {
		// Rebuilds the combo box when everything was removed or when lock-property tables changed;
		// changes to other types leave it alone.
		if (action == 4 || table.equals(LoadBinary.LOCKPROP))
			addComboData();
	}

	public void updateContents(LockPropertiesList lockPropertiesList) {
		// An open editor is dropped, not committed, so its value is not written into the list
		// about to be replaced.
		if (jLocksTable.isEditing())
			jLocksTable.getCellEditor().cancelCellEditing();
		_lockPropertiesList = lockPropertiesList;
		_model.fireTableDataChanged();
	}

	private void handleDataChange(ActionEvent e) {
		LoadBinary load = LoadBinary.getInstance();
		// null for the blank entry or for a name no longer stored, and then the table keeps its
		// current list.
		int[] data = load.getLockproperty((String)jLocksCombo.getSelectedItem());
		if (data != null)
			updateContents(LockPropertiesList.fromBuffer(data));
	}

	private void saveActionPerformed(ActionEvent evt) {
		// Commits a cell still being edited, so the saved buffer holds the value shown on screen.
		if (jLocksTable.isEditing())
			jLocksTable.getCellEditor().stopCellEditing();
		LoadBinary load = LoadBinary.getInstance();
		String inputValue = JOptionPane.showInputDialog(Language.getString("INSERT_TABLE_NAME"));
		// null means the dialog was cancelled, and nothing is saved.
		if (inputValue != null) {
			try {
				load.saveLockProperties(inputValue, _lockPropertiesList.toBuffer());
			} catch (Exception ex) {
				// Any failure in the library, such as a name over 255 UTF-8 bytes or a write
				// error, ends in this message.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, Language.getString("SAVE_ERROR"), "Leader Builder", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public void cancel() {
		LeaderProtocol.getInstance();
	}

	private class Task extends Thread implements LeaderProtocolInterface {

		public void run() {
			// The task passes itself, so the protocol's code, progress and error callbacks come
			// back to it.
			final LeaderProtocol leaderProtocol = LeaderProtocol.getInstance(this);
			try {
				final LockPropertiesList lockProperties = leaderProtocol.getLockProperties();
				if (lockProperties != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The combo goes back to the blank entry first; if that fires its
							// action, handleDataChange finds no table for it and leaves the list
							// alone before the device list is shown.
							jLocksCombo.setSelectedIndex(0);
							updateContents(lockProperties);
						}
					});
				}
				else
					serialError(-2);
			} catch (Exception ex) {
				ex.printStackTrace();
				serialError(0);
			}

			// Runs after success and failure alike: it beeps and closes, on the event thread, the
			// wait dialog that loadData opened.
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
			// A zero total gives no percentage. Example: current 30 of total 120 gives 25, and
			// Math.min holds the bar at 100 if current runs past total.
			if (total == 0)
				return;
			final int progress = (int)(current/total*100);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					waitDialog.updatProgress(Math.min(progress, 100));
				}
			});
		}
	}

	/**
	 * Centres the dialog over the owner window: an owner 800 wide at x 100 with a dialog 300 wide
	 * gives x = 100 + 250 = 350. A new Task is made for each load, since a Thread can be started
	 * only once.
	 */
	private void loadData() {
		waitDialog = new FormWaitDialog(_owner, this);
		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();
		int x = (int)((dimension.getWidth() - waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight())/2);
		waitDialog.setLocation(rect.getLocation().x + x, rect.getLocation().y + y);
		waitDialog.setVisible(true);

		task = new Task();
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}

	// One row a lock: number, standard TD, short TD, long TD, open window (each one byte)
	private class LocksTableModel extends AbstractTableModel {

		private final String[] columns = { Language.getString("LOCK"), Language.getString("STANDARD_TD"),
				Language.getString("SHORT_TD"), Language.getString("LONG_TD"), Language.getString("OPEN_WINDOW") };

		public int getRowCount() {
			return _lockPropertiesList.getLocksProperties().size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return Integer.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Column 0 is the lock number taken from the row index, so only the four settings can
			// be edited.
			return column > 0;
		}

		public Object getValueAt(int row, int column) {
			LockProperties lock = _lockPropertiesList.getLocksProperties().get(row);
			switch (column) {
				// Rows are 0-based and lock numbers 1-based: row 0 shows lock 1.
				case 0: return row + 1;
				case 1: return lock.getStandardTD();
				case 2: return lock.getShortTD();
				case 3: return lock.getLongTD();
				default: return lock.getOw();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Each setting is one byte, so null and values outside 0..255 are ignored: typing 300
			// leaves the cell as it was.
			if (value == null || (Integer)value < 0 || (Integer)value > 255)
				return;
			int v = (Integer)value;
			LockProperties lock = _lockPropertiesList.getLocksProperties().get(row);
			switch (column) {
				case 1: lock.setStandardTD(v); break;
				case 2: lock.setShortTD(v); break;
				case 3: lock.setLongTD(v); break;
				case 4: lock.setOw(v); break;
			}
			fireTableCellUpdated(row, column);
		}
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		jButton2 = new javax.swing.JButton();
		jButton1 = new javax.swing.JButton();
		jLocksCombo = new javax.swing.JComboBox<String>();
		jScrollPane1 = new javax.swing.JScrollPane();
		jLocksTable = new javax.swing.JTable();

		setLayout(new java.awt.BorderLayout());

		jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));

		ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
		jButton2.setText(bundle.getString("SAVE_TO_FILE"));
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		jPanel1.add(jButton2);

		jButton1.setText(bundle.getString("LOAD_FROM_DEVICE"));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jPanel1.add(jButton1);

		jLocksCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jLocksComboActionPerformed(evt);
			}
		});
		jPanel1.add(jLocksCombo);

		add(jPanel1, java.awt.BorderLayout.PAGE_START);

		jLocksTable.setRowHeight(20);
		jLocksTable.getTableHeader().setReorderingAllowed(false);
		jScrollPane1.setViewportView(jLocksTable);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		loadData();
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		saveActionPerformed(evt);
	}

	private void jLocksComboActionPerformed(java.awt.event.ActionEvent evt) {
		handleDataChange(evt);
	}

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JComboBox<String> jLocksCombo;
	private javax.swing.JTable jLocksTable;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
}

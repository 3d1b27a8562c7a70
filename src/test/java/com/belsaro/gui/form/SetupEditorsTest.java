/*
 * Drives three SETUP editors through their Swing components: user properties, programmable options
 * and lock configuration. Private fields are reached by name with the SetupTesting helpers. Each
 * test edits values on screen and saves them with Save to file while a helper answers the name
 * dialog. It then selects another table and comes back to it in the form's combo, so the values
 * are read again from the library. The device tests open a controller from Devices, select its
 * port and press the read button, then wait until the form's wait dialog is gone; the library sits
 * under a temporary user.home set once per class.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsaro.binary.LoadBinary;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.data.UserStatus;
import com.belsaro.leader.data.UserStatusList;
import com.belsaro.testing.Devices;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** USER PROPERTIES, PROGRAMMABLE OPTIONS and LOCKS CONFIGURATION: edit, Save to file, reload. */
public class SetupEditorsTest {

	private LeaderBuilder leaderBuilder;

	/**
	 * Runs before any test so that LoadBinary, which reads user.home on first use, opens the
	 * temporary library.
	 */
	@BeforeClass
	public static void library() throws Exception {
		tempHome();
		// another options table first in the library: its hidden bytes must not reach a table read from the device
		LoadBinary.getInstance().saveOptions("e-other-options", OPTIONS);
	}

	@Before
	public void setUp() throws Exception {
		edt(() -> leaderBuilder = new LeaderBuilder());
	}

	/**
	 * Clearing the port undoes the selectPort of a device test, and disposing every window removes
	 * dialogs a failing test may have left open.
	 */
	@After
	public void tearDown() throws Exception {
		LeaderProtocol.selectPort("");
		disposeAll();
	}

	private static void select(Object form, String combo, String item) throws Exception {
		edt(() -> ((JComboBox<?>) field(form, combo)).setSelectedItem(item));
	}

	// Save to file, typing the name into the input dialog
	private static void save(Object form, String button, String name) throws Exception {
		// The click is queued rather than awaited because it opens a modal input dialog; waiting
		// for it here would block until that dialog is answered, which only the next line does.
		SwingUtilities.invokeLater(() -> ((JButton) field(form, button)).doClick());
		answer(name, JOptionPane.OK_OPTION);
		// An empty round on the event thread lets the save started by OK finish before the caller
		// reads the library or the form.
		edt(() -> { });
	}

	@Test
	public void userPropertiesSaveAndReload() throws Exception {
		LoadBinary.getInstance().saveUserStatus("e-factory-users", users());
		UserStatusForm form = new UserStatusForm(leaderBuilder);
		select(form, "jUserStatusCombo", "e-factory-users");
		assertTrue(((JCheckBox) field(form, "jActiveInstallerChec")).isSelected());
		// With users 4 and 5 selected, the active box, group index 2 and jLock03 apply to both,
		// while user 6 keeps its factory values.
		edt(() -> {
			((JList<?>) field(form, "jUserList")).setSelectedIndices(new int[]{4, 5});
			((JCheckBox) field(form, "jActiveCheckBox")).doClick();
			((JComboBox<?>) field(form, "jGroupComboBox")).setSelectedIndex(2);
			((JCheckBox) field(form, "jLock03")).doClick();
		});
		save(form, "jButton2", "e-edited-users");

		// Switching to the factory table first makes the edited table load from its file instead
		// of showing what was just typed.
		select(form, "jUserStatusCombo", "e-factory-users");
		select(form, "jUserStatusCombo", "e-edited-users");
		UserStatusList shown = field(form, "_userStatusList");
		// Indices 4 and 5 were selected and must read true for active, group 2 and lock 2 (set
		// through jLock03); index 6 was not selected and must read false.
		for (int i = 4; i <= 6; i++) {
			UserStatus user = shown.getUsers().get(i);
			assertEquals(i < 6, user.isActive());
			assertEquals(i < 6, user.isGroup(2));
			assertEquals(i < 6, user.isLockEnable(2));
		}
		assertTrue(shown.getInstaller().isActive());
		assertTrue(((JCheckBox) field(form, "jActiveInstallerChec")).isSelected());
	}

	/**
	 * Selecting several users or managers whose values differ must not copy one's values onto the
	 * others: user 2 stays active, user 3 stays inactive, and only manager 0 has its audit
	 * flipped.
	 */
	@Test
	public void selectingSeveralUsersChangesNone() throws Exception {
		LoadBinary.getInstance().saveUserStatus("e-factory-users", users());
		UserStatusForm form = new UserStatusForm(leaderBuilder);
		select(form, "jUserStatusCombo", "e-factory-users");
		UserStatusList shown = field(form, "_userStatusList");
		boolean audit = shown.getManagerService().get(1).isAudit();
		edt(() -> {
			JList<?> managers = field(form, "jManagerList");
			managers.setSelectedIndex(0);
			((JCheckBox) field(form, "jAuditCheckBox")).doClick();
			// user 3 is active, user 4 not; manager 1 now differs from manager 2 in audit
			((JList<?>) field(form, "jUserList")).setSelectedIndices(new int[]{2, 3});
			managers.setSelectedIndices(new int[]{0, 1});
		});
		assertTrue(shown.getUsers().get(2).isActive());
		assertFalse(shown.getUsers().get(3).isActive());
		assertEquals(!audit, shown.getManagerService().get(0).isAudit());
		assertEquals(audit, shown.getManagerService().get(1).isAudit());
	}

	@Test
	public void userPropertiesReadFromDeviceWhenTheLibraryIsEmpty() throws Exception {
		UserStatusForm form = new UserStatusForm(leaderBuilder);
		edt(() -> form.binaryChanged(LoadBinary.USERSTATUS, 4));
		try (Devices.Device device = Devices.controller(false, null)) {
			LeaderProtocol.selectPort(device.port());
			// Writes users() to the controller first, so the read has a known list to bring back,
			// with user index 2 active.
			LeaderProtocol.getInstance(null).setUserStatus(UserStatusList.fromBuffer(users()));
			runTask(form, () -> ((JButton) field(form, "jButton1")).doClick());
		}
		assertTrue(((UserStatusList) field(form, "_userStatusList")).getUsers().get(2).isActive());
	}

	/**
	 * e-other-options, saved before the class with nonzero bytes, is still selected when the
	 * device's table arrives; the saved bytes must come from the device with only the two edits,
	 * 15 at index 5 being the typed max time.
	 */
	@Test
	public void programmableOptionsFromDeviceSaveAndReload() throws Exception {
		LeaderProgrammableOptionsForm form = new LeaderProgrammableOptionsForm(leaderBuilder, new LeaderFixOptionsForm(leaderBuilder));
		select(form, "jOptionsCombo", "e-other-options");   // still chosen when the device's table comes in
		try (Devices.Device device = Devices.controller(false, null)) {
			LeaderProtocol.selectPort(device.port());
			runTask(form, () -> ((JButton) field(form, "jButton1")).doClick());
		}
		edt(() -> {
			((JCheckBox) field(form, "jDuressAlarmCheck")).doClick();
			((JTextField) field(form, "jMaxTimeTextField")).setText("15");
		});
		save(form, "jButton2", "e-device-options");
		// the device's (zero) hidden bytes, the two changes, skull message on
		assertArrayEquals(new int[]{0, 0, 0, 0x01, 0, 15, 0, 0, 0, 0, 0}, LoadBinary.getInstance().getOption("e-device-options"));

		select(form, "jOptionsCombo", "e-other-options");
		select(form, "jOptionsCombo", "e-device-options");
		assertTrue(((JCheckBox) field(form, "jDuressAlarmCheck")).isSelected());
		assertEquals("15", ((JTextField) field(form, "jMaxTimeTextField")).getText());
		assertEquals("0", ((JTextField) field(form, "jOpenExtensionField")).getText());
	}

	/**
	 * Each of the 32 locks takes five ints in the saved array. As the checks show, table column 1
	 * lands at offset 0, column 4 at offset 3, and column 0 shows the lock number (5 for row 4).
	 */
	@Test
	public void locksConfigurationFromDeviceSaveAndReload() throws Exception {
		LocksConfigurationForm form = new LocksConfigurationForm(leaderBuilder);
		try (Devices.Device device = Devices.controller(false, null)) {
			LeaderProtocol.selectPort(device.port());
			runTask(form, () -> ((JButton) field(form, "jButton1")).doClick());
		}
		JTable table = field(form, "jLocksTable");
		assertEquals(32, table.getRowCount());
		edt(() -> {
			table.setValueAt(30, 4, 1);
			table.setValueAt(200, 31, 4);
			table.setValueAt(300, 0, 2);   // more than a byte: refused
		});
		save(form, "jButton2", "e-edited-locks");
		int[] saved = LoadBinary.getInstance().getLockproperty("e-edited-locks");
		assertEquals(30, saved[4 * 5]);
		assertEquals(200, saved[31 * 5 + 3]);
		// Row 0's value of 300 was refused, so offset 1 of lock 0 keeps the device's 0.
		assertEquals(0, saved[1]);

		// Overwriting the cell after saving proves that the 30 checked below comes back from the
		// file.
		edt(() -> table.setValueAt(7, 4, 1));
		select(form, "jLocksCombo", "e-edited-locks");
		assertEquals(30, table.getValueAt(4, 1));
		assertEquals(200, table.getValueAt(31, 4));
		assertEquals(0, table.getValueAt(4, 3));
		assertEquals(5, table.getValueAt(4, 0));
	}
}

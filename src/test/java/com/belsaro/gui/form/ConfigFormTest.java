/*
 * Tests the configuration form writing five library tables to a controller or an iButton and
 * reading them back into the form's tabs. library() stores one table of each type under a
 * temporary home before any test runs, and chooseFiveTables picks those names in the combos and
 * toggles each table's button. Writes are checked by the ok icon on each button, reads by
 * comparing each tab's model with the SetupTesting data (users, periods, events, OPTIONS, locks).
 * The iButton tests also decode or build raw memory images to check frame and page layout.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belsaro.app.Constants;
import com.belsaro.binary.LoadBinary;
import com.belsaro.leader.LeaderError;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.data.LeaderOptionsTable;
import com.belsaro.leader.data.LockPropertiesList;
import com.belsaro.leader.data.TimePeriod;
import com.belsaro.leader.data.UserStatusList;
import com.belsaro.testing.Devices;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFormTest {

	/**
	 * The three arrays are parallel: index i pairs a table's toggle button, its combo and the
	 * library name it is saved under.
	 */
	private static final String[] BUTTONS = {"jCodeProperties", "jStandardWeek", "jTimelockExceptions", "jLeaderOptions", "jLockConfiguration"};
	private static final String[] COMBOS = {"jCodePropertiesCombo", "jStandardWeekCombo", "jTimeExcCombo", "jLeaderOptionsCombo", "jLockConfigurationCombo"};
	private static final String[] TABLES = {"e-users", "e-week", "e-events", "e-options", "e-locks"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LeaderBuilder leaderBuilder;
	private ConfigForm form;

	@BeforeClass
	public static void library() throws Exception {
		// The home is set before the library instance is first obtained, and the five tables are
		// saved once for all tests.
		tempHome();
		LoadBinary load = LoadBinary.getInstance();
		load.saveUserStatus(TABLES[0], users());
		load.saveTimePeriods(TABLES[1], periods());
		load.saveTimeExceptions(TABLES[2], events());
		load.saveOptions(TABLES[3], OPTIONS);
		load.saveLockProperties(TABLES[4], locks());
	}

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			leaderBuilder = new LeaderBuilder();
			Constants.READ_ONLY = false;   // as for an activated read-write product
			form = new ConfigForm(leaderBuilder);
		});
	}

	@After
	public void tearDown() throws Exception {
		Devices.iButton(null);
		LeaderProtocol.selectPort("");
		disposeAll();
	}

	private void chooseFiveTables() throws Exception {
		edt(() -> {
			for (int i = 0; i < BUTTONS.length; i++) {
				((JComboBox<?>) field(form, COMBOS[i])).setSelectedItem(TABLES[i]);
				((JToggleButton) field(form, BUTTONS[i])).doClick();
			}
		});
	}

	// Write, five ok marks, "No" to the repeat question
	private void writeFiveTables() throws Exception {
		chooseFiveTables();
		edt(() -> ((JButton) field(form, "jStoreButton")).doClick());
		// Waits until a question pane shows or the wait dialog has closed, so a failed write ends
		// the wait instead of hanging.
		waitFor(() -> pane() != null || field(form, "waitDialog") == null);
		for (String b : BUTTONS)
			assertSame(b, field(form, "ok_icon"), ((JToggleButton) field(form, b)).getIcon());
		answer(null, JOptionPane.NO_OPTION);
		// The wait dialog closes only once the question has been answered.
		waitFor(() -> field(form, "waitDialog") == null);
	}

	private void read() throws Exception {
		// runTask waits for the form's background task and the EDT before the tab models are read.
		runTask(form, () -> ((JButton) field(form, "jLoadButton")).doClick());
	}

	private void assertTabsShowTheTables() {
		// toBuffer turns a tab's model back into raw bytes, so the round trip compares what was
		// written with what came back.
		assertArrayEquals(users(), ((UserStatusList) field(field(form, "userStatusForm"), "_userStatusList")).toBuffer());
		List<TimePeriod> periods = ((TimePeriodForm) field(form, "timePeriodForm")).getTimePeriodList().getTimePeriods();
		assertEquals(1, periods.size());
		// Time periods and exceptions are compared by content, the other tabs byte for byte.
		assertEquals(new LocalTime(8, 0), periods.get(0).getStartTime());
		assertEquals(120, periods.get(0).getMinutes());
		assertEquals(1, ((List<?>) field(field(form, "timeExceptionsForm"), "timeExceptionsModels")).size());
		assertArrayEquals(OPTIONS, ((LeaderOptionsTable) field(field(form, "leaderProgrammableOptionsForm"), "_leaderOptionsTable")).toBuffer());
		assertEquals("42", ((JTextField) field(field(form, "leaderFixOptionsForm"), "jSpecialOptionsField")).getText());
		assertArrayEquals(locks(), ((LockPropertiesList) field(field(form, "locksConfigurationForm"), "_lockPropertiesList")).toBuffer());
	}

	@Test
	public void writesAndReadsBackOverSerial() throws Exception {
		// try-with-resources closes the controller device even when an assertion fails.
		try (Devices.Device device = Devices.controller(false, null)) {
			LeaderProtocol.selectPort(device.port());
			writeFiveTables();
			read();
			assertTabsShowTheTables();
		}
	}

	@Test
	public void factoryResetRefusedOutsideFactoryModeGetsTheErrorMark() throws Exception {
		// One FACTORY record in the import layout: type byte, name length 9 for "e-factory", then
		// a length of 16 and 16 zero bytes.
		File lbb = tmp.newFile("factory.lbb");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(lbb));
		out.writeByte(LoadBinary.FACTORY);
		out.writeByte(9);
		out.writeBytes("e-factory");
		out.writeShort(16);
		out.write(new byte[16]);
		out.close();
		LoadBinary.getInstance().saveData(lbb);
		try (Devices.Device device = Devices.controller(false, null)) {
			LeaderProtocol.selectPort(device.port());
			edt(() -> {
				((JComboBox<?>) field(form, "jResetCombo")).setSelectedItem("e-factory");
				((JToggleButton) field(form, "jResetTable")).doClick();
			});
			// Choosing a reset table also toggles these other tables on.
			for (String b : new String[]{"jCombinationTable", "jCodeProperties", "jStandardWeek", "jTimelockExceptions", "jLockConfiguration"})
				assertTrue(b, ((JToggleButton) field(form, b)).isSelected());
			runTask(form, () -> ((JButton) field(form, "jStoreButton")).doClick());
			JToggleButton reset = field(form, "jResetTable");
			// The controller refuses the reset, and the button gets the bad icon and the message
			// for error 8.
			assertSame(field(form, "bad_icon"), reset.getIcon());
			assertEquals(LeaderError.getErrorMessage(8), reset.getText());
		}
	}

	@Test
	public void writesTheFramesOnTheIButton() throws Exception {
		File image = Devices.iButton(Devices.writeImage(tmp.newFile("blank.txt"), new int[0]));
		LeaderProtocol.selectPort("iButton");
		writeFiveTables();
		int[] m = Devices.readImage(image);
		Map<Integer, int[]> frames = new HashMap<Integer, int[]>();
		// Frames are walked from address 0 while each starts with A5 5A; bytes 2 and 3 are a
		// big-endian length, the next frame begins 4 + length on, byte 8 is the table code and
		// data runs from byte 10 to 3 + length, so a length of 507 gives 500 data bytes.
		for (int a = 0; m[a] == 0xA5 && m[a + 1] == 0x5A; a += 4 + m[a + 2] * 256 + m[a + 3])
			frames.put(m[a + 8], Arrays.copyOfRange(m, a + 10, a + 3 + m[a + 2] * 256 + m[a + 3]));
		// Each table is looked up by the frame code it is written under: 0x02 users, 0x05 periods,
		// 0x06 exceptions, 0x0E options, 0x08 locks.
		assertArrayEquals(users(), frames.get(0x02));
		assertArrayEquals(periods(), frames.get(0x05));
		assertArrayEquals(events(), frames.get(0x06));
		assertArrayEquals(OPTIONS, frames.get(0x0E));
		assertArrayEquals(locks(), frames.get(0x08));
	}

	@Test
	public void readsAFullIButtonIntoTheTabs() throws Exception {
		// 8192 bytes is 256 pages of 32.
		int[] m = new int[8192];
		m[0] = 0xB5;
		m[1] = 0x5B;
		m[32 + 0x0C] = 0x50;   // time periods + exceptions, users + locks + options
		// Options go into page 4 at the positions listed in OPTION_POSITIONS.
		for (int i = 0; i < OPTIONS.length; i++)
			m[4 * 32 + OPTION_POSITIONS[i]] = OPTIONS[i];
		// Page 6 holds 32 lock entries of 8 bytes: byte 0 is the entry index, and bytes 2 to 5
		// take four bytes of each 5-byte lock record.
		for (int i = 0; i < 32; i++) {
			m[6 * 32 + i * 8] = i;
			System.arraycopy(locks(), i * 5, m, 6 * 32 + i * 8 + 2, 4);
		}
		// Users, periods and events start at pages 14, 30 and 46, so users begin at byte 14 * 32 =
		// 448.
		System.arraycopy(users(), 0, m, 14 * 32, 500);
		System.arraycopy(periods(), 0, m, 30 * 32, 480);
		System.arraycopy(events(), 0, m, 46 * 32, 504);
		Devices.iButton(Devices.writeImage(tmp.newFile("full.txt"), m));
		LeaderProtocol.selectPort("iButton");
		read();
		assertTabsShowTheTables();
	}
}

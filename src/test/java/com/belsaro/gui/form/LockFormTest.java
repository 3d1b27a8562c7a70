/*
 * Tests LockForm and SatelliteForm against devices opened with Devices.lock, driving them through
 * their buttons. One window is shared by all tests; if its main tab set lacks the audit tab, one
 * is added so reading a lock's audit has a tab to switch to. Each test opens a lock device with
 * try-with-resources, and searched() selects its port and runs a Search before the checks. click()
 * returns the first non-blank text of the result label, polling for up to 15 seconds.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.edt;
import static com.belsaro.gui.form.SetupTesting.edtResult;
import static com.belsaro.gui.form.SetupTesting.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsaro.app.Language;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.testing.Devices;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.LockStandIn;

/** LOCK and SATELLITE tabs against the lock stand-in, run through their buttons as a user does. */
public class LockFormTest {

	private static LeaderBuilder leaderBuilder;

	@BeforeClass
	public static void createOwner() throws Exception {
		leaderBuilder = edtResult(() -> new LeaderBuilder()); // never shown: no activation prompt
		JTabbedPane tabs = (JTabbedPane) field(leaderBuilder, "jMainTab");
		if (tabs.getTabCount() < 2) { // not activated: the AUDIT tab loadCustomAudit switches to is missing
			edt(() -> tabs.addTab("AUDIT", (Component) field(leaderBuilder, "auditForm")));
		}
	}

	@AfterClass
	public static void disposeOwner() throws Exception {
		edt(() -> leaderBuilder.dispose());
	}

	@Test
	public void searchShowsTheLockAndEnablesItsCommandsUntilDisableAll() throws Exception {
		// The arguments are the lock id, its code and whether it is in factory mode, as the checks
		// in these tests show.
		try (Devices.Device lock = Devices.lock(0, "123456", false)) {
			LockForm form = searched(lock);
			assertEquals("0", text(form, "jIdValue"));
			assertEquals("81", text(form, "jFamilyValue"));
			assertEquals("00102000", text(form, "jSerialValue"));
			assertEquals("2.3", text(form, "jFirmwareValue"));
			assertEquals("6", text(form, "jCodeLengthValue"));
			assertEquals(Language.getString("NO"), text(form, "jFactoryValue"));
			assertTrue(((JComponent) field(form, "jOpenButton")).isEnabled());

			// disableAll has to turn off all four command buttons that Search enabled.
			edt(() -> form.disableAll());
			for (String b : new String[]{"jFirmwareButton", "jOpenButton", "jAuditButton", "jResetButton"}) {
				assertFalse(b, ((JComponent) field(form, b)).isEnabled());
			}
		}
	}

	@Test
	public void searchWithNoLockAnsweringSaysTheDeviceDoesNotAnswer() throws Exception {
		try (Devices.Device lock = Devices.lock(42, "123456", false)) { // ids 0..9 searched: all silent
			LeaderProtocol.selectPort(lock.port());
			LockForm form = edtResult(() -> new LockForm(leaderBuilder));
			assertEquals(Language.getString("DEVICE_NOT_ANSWER"), click(form, "jSearchButton"));
			assertFalse(((JComponent) field(form, "jOpenButton")).isEnabled());
		}
	}

	@Test
	public void openWithTheRightCodeSaysOkAndWithAWrongCodeWrongCode() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "123456", false)) {
			LockForm form = searched(lock);
			setCode(form, "123456");
			assertEquals(Language.getString("OK"), click(form, "jOpenButton"));
			setCode(form, "123457");
			assertEquals(Language.getString("WRONG_CODE"), click(form, "jOpenButton"));
		}
	}

	@Test
	public void openWithASevenDigitCode() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "1234567", false)) {
			LockForm form = searched(lock);
			setCode(form, "1234567");
			assertEquals(Language.getString("OK"), click(form, "jOpenButton"));
		}
	}

	@Test
	public void openInFactoryModeSendsNoCode() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "123456", true)) {
			LockForm form = searched(lock);
			assertEquals(Language.getString("YES"), text(form, "jFactoryValue"));
			setCode(form, "999999");
			assertEquals(Language.getString("OK"), click(form, "jOpenButton"));
		}
	}

	@Test
	public void firmwareShowsTheLocksVersion() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "123456", false)) {
			LockForm form = searched(lock);
			edt(() -> ((JLabel) field(form, "jFirmwareValue")).setText("-"));
			assertEquals(Language.getString("FIRMWARE") + " 2.3", click(form, "jFirmwareButton"));
			assertEquals("2.3", text(form, "jFirmwareValue"));
		}
	}

	@Test
	public void readAuditShowsTheLocksValidRecordsInTheAuditTab() throws Exception {
		File records = File.createTempFile("lock-audit", ".txt");
		PrintWriter w = new PrintWriter(records);
		w.println("1,41,2014-10-20 08:30,2,0");
		w.println("2,1,2014-10-20 09:00,18,0");
		w.println("65535,0,2014-10-20 09:00,0,0"); // FF FF: an empty slot of the lock's memory
		w.println("3,49,2014-10-21 17:45,28,5");
		w.close();
		try (Devices.Device lock = Devices.lock(0, "123456", false, records)) {
			LockForm form = searched(lock);
			click(form, "jAuditButton");
			AuditForm auditForm = (AuditForm) field(leaderBuilder, "auditForm");
			assertEquals(1, edtResult(() -> ((JTabbedPane) field(leaderBuilder, "jMainTab")).getSelectedIndex()).intValue());
			// Only three of the four lines count, because the 65535 slot is dropped.
			assertEquals(3, edtResult(() -> auditForm.numberOfRecords()).intValue());
		} finally {
			records.delete();
		}
	}

	@Test
	public void factoryResetWithTheLocksCode() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "1234567", false)) {
			LockForm form = searched(lock);
			setCode(form, "1234567");
			assertEquals(Language.getString("OK"), click(form, "jResetButton"));
			// The LockStandIn state confirms that the reset reached the device.
			assertTrue(lock.<LockStandIn>standIn().isFactoryMode());
		}
	}

	@Test
	public void satelliteProgramSendsTheTickedInputsAndOutputs() throws Exception {
		try (Devices.Device lock = Devices.lock(0, "123456", false)) {
			LeaderProtocol.selectPort(lock.port());
			SatelliteForm form = edtResult(() -> new SatelliteForm(leaderBuilder));
			JCheckBox[] inputs = (JCheckBox[]) field(form, "inputs");
			JCheckBox[] outputs = (JCheckBox[]) field(form, "outputs");
			edt(() -> { inputs[0].setSelected(true); inputs[2].setSelected(true); outputs[7].setSelected(true); });
			assertEquals(Language.getString("DONE"), click(form, "jProgramButton"));
			int[] masks = lock.<LockStandIn>standIn().getSatelliteMasks();
			// Inputs 0 and 2 set bits 0 and 2 of the first mask (1 + 4 = 0x05), and output 7 sets
			// bit 7 of the second (0x80).
			assertEquals(0x05, masks[0]);
			assertEquals(0x80, masks[1]);
		}
	}

	// --- helpers ---

	/** A new LOCK tab on the device's port, after a Search that found the lock. */
	private static LockForm searched(Devices.Device lock) throws Exception {
		LeaderProtocol.selectPort(lock.port());
		LockForm form = edtResult(() -> new LockForm(leaderBuilder));
		assertEquals(Language.getString("NO_ERROR"), click(form, "jSearchButton"));
		return form;
	}

	private static void setCode(LockForm form, String code) throws Exception {
		edt(() -> ((JTextField) field(form, "jCodeField")).setText(code));
	}

	/** Clicks the button and returns the answer shown once the task has ended. */
	private static String click(Object form, String button) throws Exception {
		AbstractButton b = (AbstractButton) field(form, button);
		edt(() -> b.doClick());
		long until = System.currentTimeMillis() + 15000;
		String answer = text(form, "jResultLabel");
		// Polls every 20 ms; after the timeout it returns whatever is there, and a blank answer
		// then fails the caller's assertEquals.
		while (answer.trim().isEmpty() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			answer = text(form, "jResultLabel");
		}
		return answer;
	}

	private static String text(Object form, String label) throws Exception {
		// Labels are read on the EDT, where Swing components are updated.
		return edtResult(() -> ((JLabel) field(form, label)).getText());
	}
}

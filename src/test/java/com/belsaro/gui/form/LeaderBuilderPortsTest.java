/*
 * Runs against a pseudo-terminal pair made with socat, so it needs socat and a /dev where the link
 * can be created. setUp starts socat linking PTY to a temporary device end, waits up to five
 * seconds for the link, then builds the window on the EDT and takes its device combo. tearDown
 * disposes the window, stops socat and deletes both links.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.edt;
import static com.belsaro.gui.form.SetupTesting.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsaro.leader.LeaderProtocol;
import java.io.File;
import java.util.Collections;
import javax.swing.JComboBox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Device list: LeaderProtocol.getPortsList fills the window's device combo, a choice there selects the port. */
public class LeaderBuilderPortsTest {

	private static final String PTY = "/dev/ttyUSB97";

	private Process socat;
	private File deviceEnd;
	private LeaderBuilder leaderBuilder;
	private JComboBox<?> combo;

	@Before
	public void setUp() throws Exception {
		// nanoTime keeps the device-side link name unique for each run.
		deviceEnd = new File(System.getProperty("java.io.tmpdir"), "ttyUSB97-device-" + System.nanoTime());
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PTY, "pty,raw,echo=0,link=" + deviceEnd).start();
		long until = System.currentTimeMillis() + 5000;
		// Polls every 20 ms; if the link never appears the test goes on and fails at the "pty
		// listed" check.
		while (!new File(PTY).exists() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
		}
		edt(new Runnable() {
			public void run() {
				leaderBuilder = new LeaderBuilder(); // never shown: no activation prompt
			}
		});
		combo = field(leaderBuilder, "jComboBox1");
	}

	@After
	public void tearDown() throws Exception {
		leaderBuilder.dispose();
		socat.destroy();
		socat.waitFor();
		new File(PTY).delete();
		deviceEnd.delete();
	}

	@Test
	public void portListFillsComboAndChoiceSelectsPort() throws Exception {
		edt(new Runnable() {
			public void run() {
				LeaderProtocol.getPortsList(leaderBuilder);
			}
		});
		assertEquals("iButton", combo.getItemAt(0));
		int pty = -1;
		for (int i = 1; i < combo.getItemCount(); i++) {
			if (PTY.equals(combo.getItemAt(i))) pty = i;
		}
		assertTrue("pty listed", pty > 0);
		assertTrue(combo.isEnabled());
		// with serial ports in the list the first one is chosen
		assertEquals(combo.getItemAt(1), selectedPort());

		select(0);
		assertEquals("iButton", selectedPort());
		select(pty);
		assertEquals(PTY, selectedPort());
	}

	@Test
	public void onlyIButtonSelectsIButton() throws Exception {
		// The port is set to the pty first, so the check shows that a list holding only iButton
		// switches it to iButton.
		LeaderProtocol.selectPort(PTY);
		edt(new Runnable() {
			public void run() {
				leaderBuilder.serialPortListDone(Collections.singletonList("iButton"));
			}
		});
		assertEquals(1, combo.getItemCount());
		assertEquals("iButton", selectedPort());
	}

	private void select(final int index) throws Exception {
		edt(new Runnable() {
			public void run() {
				combo.setSelectedIndex(index);
			}
		});
	}

	private static String selectedPort() throws Exception {
		// Reads LeaderProtocol's private static current port name by reflection.
		return field(LeaderProtocol.class, "_currentPortName");
	}
}

/*
 * Tests the Help menu of the main window: activation against ActivationServerStandIn or with no
 * server, and the info box. setUp points user.home at an empty temporary folder, and tearDown
 * restores it and clears the activation URL property, so each test starts unactivated. helpMenu
 * clicks an item, answers the input prompt when a value is given, and returns the message of the
 * plain pane that follows.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belsaro.app.ActivationManager;
import com.belsaro.app.Language;
import com.belsaro.gui.FormWaitDialog;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ActivationServerStandIn;

public class HelpMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;
	private LeaderBuilder leaderBuilder;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());   // no stored activation
		edt(() -> leaderBuilder = new LeaderBuilder());
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		System.setProperty("user.home", home);
		System.clearProperty("leader.activation.url");
	}

	/** clicks Help > item i and returns the message of the option pane that follows, closing it */
	private Object helpMenu(int item, String input) throws Exception {
		// invokeLater rather than edt, because the click opens modal dialogs that would block a
		// waiting call.
		SwingUtilities.invokeLater(() -> leaderBuilder.getJMenuBar().getMenu(1).getItem(item).doClick());
		if (input != null)
			answer(input, JOptionPane.OK_OPTION);
		// Waits for a pane that takes no input, which is the result rather than the code prompt.
		waitFor(() -> pane() != null && !pane().getWantsInput());
		Object message = pane().getMessage();
		answer(null, JOptionPane.OK_OPTION);
		return message;
	}

	@Test
	public void activateAsksTheStandInAndShowsCodeNotFound() throws Exception {
		// Port 0 lets the server pick a free port, read back through getPort.
		ActivationServerStandIn server = new ActivationServerStandIn(0);
		server.start();
		try {
			System.setProperty("leader.activation.url", "http://localhost:" + server.getPort() + "/activate");
			assertEquals(Language.getString("ACTIVATION_CODE_NOT_FOUND"), helpMenu(0, "123456"));
		} finally {
			server.stop();
		}
		// No wait dialog may still be showing once the result pane has been closed.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof FormWaitDialog && w.isShowing());
		assertFalse(new ActivationManager(null).isActivated());
	}

	@Test
	public void activateWithoutAServerShowsTheError() throws Exception {
		assertEquals(Language.getString("ACTIVATION_ERROR"), helpMenu(0, ""));
	}

	@Test
	public void infoShowsTheVersion() throws Exception {
		assertEquals("Leader Builder\nVer. 1.0.46 20/10/2014", helpMenu(1, null));
	}
}

/*
 * Checks that activation requests end in one listener call with the expected code and store
 * nothing, once against a local HTTP server and once against a port with nothing behind it. For
 * each test user.home points at a temporary folder, so the activation file is read and written
 * only there.
 */
package com.belsaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ActivationServerStandIn;

public class ActivationManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;
	private final List<Integer> results = new ArrayList<Integer>();
	private final ActivationManagerInterface listener = new ActivationManagerInterface() {
		public void activationProcess(int retCode) {
			results.add(retCode);
		}
	};

	@Before
	public void setUp() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
		// Cleared so that each test starts without an activation server address.
		System.clearProperty("leader.activation.url");
	}

	@Test
	public void theStandInRefusesEveryCode() throws Exception {
		// Port 0 lets the server take any free port, which is read back with getPort.
		ActivationServerStandIn server = new ActivationServerStandIn(0);
		server.start();
		try {
			System.setProperty("leader.activation.url", "http://localhost:" + server.getPort() + "/activate");
			new ActivationManager(listener).activationRequestWithCode("123456");
			new ActivationManager(listener).activationRequestWithCode("");
		} finally {
			server.stop();
		}
		// Both codes are refused, the empty one included; since no 101 came, no file was written
		// and a new manager is not activated.
		assertEquals("[1002, 1002]", results.toString());
		assertFalse(new ActivationManager(null).isActivated());
		assertFalse(new ActivationManager(null).isReadWrite());
	}

	@Test
	public void noServerEndsInAnErrorNotAHang() throws Exception {
		// Without leader.activation.url, request gives 1001 before making any connection.
		new ActivationManager(listener).activationRequestWithCode("123456"); // no address set
		int port;
		// Binding to port 0 and closing again yields a port where connections are refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = s.getLocalPort();
		s.close(); // nothing listens there now
		System.setProperty("leader.activation.url", "http://localhost:" + port + "/activate");
		long start = System.currentTimeMillis();
		new ActivationManager(listener).activationRequestWithCode("123456");
		// The refusal comes at once, rather than after the 5000 ms connect timeout.
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals("[1001, 1001]", results.toString());
		assertFalse(new ActivationManager(null).isActivated());
	}
}

package com.belsaro.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Product activation. The activation code goes to the activation server named by the system property
 * {@code leader.activation.url} as {@code GET <url>?code=<code>}; the server answers a text line with the
 * result code (100 already activated, 101 done, 1001 error, 1002 code not found), for 101 followed by the
 * licence level: {@code audit} (audit only), {@code read} (audit and setup, read only), {@code readwrite}
 * (audit and setup) or {@code full} (all tabs). An accepted activation is stored in the user's home folder.
 */
public class ActivationManager {

	private static final String URL_PROPERTY = "leader.activation.url";

	private static final int ACTIVATION_DONE = 101;
	private static final int ACTIVATION_ERROR = 1001;

	private static final String LEVEL_AUDIT = "audit";
	private static final String LEVEL_READ = "read";
	private static final String LEVEL_READWRITE = "readwrite";
	private static final String LEVEL_FULL = "full";

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 15000;

	private final ActivationManagerInterface listener;
	private String level = null;

	public ActivationManager(ActivationManagerInterface l) {
		listener = l;
		Properties p = new Properties();
		File f = activationFile();
		if (f.isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (isLevel(p.getProperty("level"))) {
			level = p.getProperty("level");
		}
	}

	public boolean isActivated() {
		return level != null;
	}

	public boolean isReadWrite() {
		return LEVEL_READWRITE.equals(level) || LEVEL_FULL.equals(level);
	}

	public boolean isOnlyAudit() {
		return LEVEL_AUDIT.equals(level);
	}

	public boolean isLockSatellite() {
		return LEVEL_FULL.equals(level);
	}

	/** Asks the activation server; always ends by calling activationProcess of the listener. */
	public void activationRequestWithCode(String code) {
		int result = ACTIVATION_ERROR;
		try {
			result = request(code);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (listener != null) {
			listener.activationProcess(result);
		}
	}

	private int request(String code) throws IOException {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null || url.trim().length() == 0) {
			System.err.println("No activation server: set -D" + URL_PROPERTY);
			return ACTIVATION_ERROR;
		}
		URL u = new URL(url.trim() + (url.indexOf('?') < 0 ? "?" : "&") + "code="
				+ URLEncoder.encode(code == null ? "" : code, "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) u.openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ACTIVATION_ERROR;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String answer;
			try {
				answer = in.readLine();
			} finally {
				in.close();
			}
			if (answer == null) {
				return ACTIVATION_ERROR;
			}
			String[] words = answer.trim().split("\\s+");
			int result = Integer.parseInt(words[0]);
			if (result == ACTIVATION_DONE) {
				if (words.length < 2 || !isLevel(words[1])) {
					return ACTIVATION_ERROR;
				}
				store(code, words[1]);
				level = words[1];
			}
			return result;
		} catch (NumberFormatException ex) {
			return ACTIVATION_ERROR;
		} finally {
			con.disconnect();
		}
	}

	private static void store(String code, String level) throws IOException {
		File f = activationFile();
		f.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("code", code);
		p.setProperty("level", level);
		OutputStream out = new FileOutputStream(f);
		try {
			p.store(out, "Leader Builder activation");
		} finally {
			out.close();
		}
	}

	private static boolean isLevel(String s) {
		return LEVEL_AUDIT.equals(s) || LEVEL_READ.equals(s) || LEVEL_READWRITE.equals(s) || LEVEL_FULL.equals(s);
	}

	private static File activationFile() {
		return new File(new File(System.getProperty("user.home"), ".leaderbuilder"), "activation.properties");
	}
}

/*
 * Stand-in (for tests and hand checks): the serial side shared by the stand-ins of the Leader controller and of a
 * single lock. It owns one end of a pseudo-terminal pair made by socat (the program opens the other end with jssc),
 * reads it byte by byte in its own thread and writes whole frames back. Not product code.
 */
package standin;

import com.belsaro.util.CRC8;
import com.belsaro.util.DateTimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class SerialStandIn {

	private final String portPath;
	private FileInputStream in;
	private FileOutputStream out;
	private Thread thread;
	private volatile boolean running;

	protected SerialStandIn(String portPath) {
		this.portPath = portPath;
	}

	/** Opens the pty end and starts answering in a thread of its own. */
	public synchronized void start() throws IOException {
		in = new FileInputStream(portPath);
		out = new FileOutputStream(portPath);
		running = true;
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					serve();
				} catch (InterruptedIOException stopped) {
				} catch (IOException ex) {
					if (running) {
						System.err.println(getClass().getSimpleName() + ": " + ex);
					}
				}
			}
		}, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops answering and closes the pty end. */
	public synchronized void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join(2000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		try {
			if (in != null) in.close();
			if (out != null) out.close();
		} catch (IOException ex) {
		}
	}

	/** Answers requests until stopped. */
	protected abstract void serve() throws IOException;

	protected int readByte() throws IOException {
		while (running) {
			if (in.available() > 0) {
				int b = in.read();
				if (b < 0) throw new IOException("port closed");
				return b;
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException ex) {
				break;
			}
		}
		throw new InterruptedIOException("stopped");
	}

	/** Reads up to the sequence A5 5A that starts every request. */
	protected void readStart() throws IOException {
		int previous = -1;
		int b = readByte();
		while (!(previous == 0xA5 && b == 0x5A)) {
			previous = b;
			b = readByte();
		}
	}

	protected int[] readBytes(int n) throws IOException {
		int[] data = new int[n];
		for (int i = 0; i < n; i++) data[i] = readByte();
		return data;
	}

	/** Writes the frame and its CRC-8 (computed from the first byte on). */
	protected void writeFrame(int[] frame) throws IOException {
		byte[] bytes = new byte[frame.length + 1];
		int crc = 0;
		for (int i = 0; i < frame.length; i++) {
			bytes[i] = (byte) frame[i];
			crc = CRC8.compute(frame[i], crc);
		}
		bytes[frame.length] = (byte) crc;
		write(bytes);
	}

	protected synchronized void write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	/**
	 * Audit records file: one record a line, logId,user,yyyy-MM-dd HH:mm,operation,parameter (decimal, # = comment).
	 * Each record becomes 10 bytes: log id (big-endian for the controller, low byte first for a lock), user,
	 * minutes since the Leader epoch (as DateTimeUtils.hostTimeToLeaderTime gives them), operation, parameter, 0.
	 */
	protected static List<int[]> readAuditRecords(File file, boolean bigEndianId) throws IOException {
		List<int[]> records = new ArrayList<int[]>();
		if (file == null) return records;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				String[] f = line.split(",");
				int id = Integer.parseInt(f[0].trim());
				int time = DateTimeUtils.hostTimeToLeaderTime(format.parse(f[2].trim()).getTime());
				int[] r = new int[10];
				r[0] = bigEndianId ? (id >> 8) & 0xFF : id & 0xFF;
				r[1] = bigEndianId ? id & 0xFF : (id >> 8) & 0xFF;
				r[2] = Integer.parseInt(f[1].trim());
				r[3] = (time >> 24) & 0xFF;
				r[4] = (time >> 16) & 0xFF;
				r[5] = (time >> 8) & 0xFF;
				r[6] = time & 0xFF;
				r[7] = Integer.parseInt(f[3].trim());
				r[8] = Integer.parseInt(f[4].trim());
				records.add(r);
			}
		} catch (java.text.ParseException ex) {
			throw new IOException("bad date in " + file + ": " + ex.getMessage());
		} finally {
			reader.close();
		}
		return records;
	}

	protected static String hex(int[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int b : bytes) sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** Runs a stand-in from the command line until the process is ended. */
	protected static void runForever(SerialStandIn standIn) throws Exception {
		standIn.start();
		System.out.println(standIn.getClass().getSimpleName() + " answering on " + standIn.portPath + " (Ctrl-C ends)");
		while (true) Thread.sleep(60000);
	}
}

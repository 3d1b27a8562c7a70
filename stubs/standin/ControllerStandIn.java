/*
 * Stand-in (for tests and hand checks) for the Belsaro "Leader" safe-lock controller on its serial line
 * (19200 8N1, here one end of a socat pty pair). It does what LeaderProtocol expects of the real controller:
 * sends one "SSS?" per session (as after a code entered at its keypad: at start and after each STOP), answers
 * START/STOP, keeps the tables that are set and answers the gets from them, refuses a factory reset with error 8
 * unless in factory mode, answers the audit count and streams the audit blocks from a records file.
 *
 * Start:  socat pty,raw,echo=0,link=/dev/ttyUSB9 pty,raw,echo=0,link=/tmp/leader-dev &
 *         java -cp target/classes standin.ControllerStandIn /tmp/leader-dev [--factory]
 *              [--audit <records file>] [--serial 12345678]
 * then pick /dev/ttyUSB9 in the program.
 */
package standin;

import com.belsaro.leader.data.UserStatusList;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerStandIn extends SerialStandIn {

	private static final int[] SSS = {'S', 'S', 'S', '?'};
	private static final int FRAME_DATA = 512;
	/** get layout positions of the 11 option bytes a set sends */
	private static final int[] OPTION_POSITIONS = {4, 5, 6, 7, 25, 26, 27, 28, 29, 30, 31};

	private final boolean factoryMode;
	private final File auditRecords;
	private final int[] serial;
	/** get tables by get command (0x82 users, 0x88 locks, 0x85 time periods, 0x86 exceptions, 0x83 options) */
	private final Map<Integer, int[]> tables = new HashMap<Integer, int[]>();
	/** data of every set by (cmd << 8 | param), multi-frame sets joined */
	private final Map<Integer, int[]> received = new HashMap<Integer, int[]>();
	private int lastKey = -1;
	private int lastFrameLength = 0;

	public ControllerStandIn(String portPath, boolean factoryMode, File auditRecords, String serial) {
		super(portPath);
		this.factoryMode = factoryMode;
		this.auditRecords = auditRecords;
		this.serial = new int[4];
		for (int i = 0; i < 4; i++) this.serial[i] = Integer.parseInt(serial.substring(i * 2, i * 2 + 2), 16);

		UserStatusList users = new UserStatusList();
		users.initUsers();
		tables.put(0x82, users.toBuffer());
		int[] locks = new int[256];
		for (int i = 0; i < 32; i++) locks[i * 8] = i;
		locks[1] = 0x81;
		tables.put(0x88, locks);
		int[] periods = new int[480];
		Arrays.fill(periods, 0xFF);
		tables.put(0x85, periods);
		int[] exceptions = new int[504];
		Arrays.fill(exceptions, 0xFF);
		tables.put(0x86, exceptions);
		int[] options = new int[32];
		options[1] = 4;     // max wrong tries
		options[2] = 5;     // penalty minutes
		options[9] = 60;    // open window s
		options[23] = 1;    // installed locks
		options[24] = 6;    // combination length
		tables.put(0x83, options);
	}

	public ControllerStandIn(String portPath, boolean factoryMode, File auditRecords) {
		this(portPath, factoryMode, auditRecords, "12345678");
	}

	/** A copy of a get table as the controller would answer it (cmd 0x82, 0x88, 0x85, 0x86 or 0x83). */
	public synchronized int[] getTable(int getCommand) {
		int[] t = tables.get(getCommand);
		return t == null ? null : t.clone();
	}

	/** The data last set with this command and parameter (frames joined), or null. */
	public synchronized int[] getReceived(int command, int param) {
		int[] d = received.get((command << 8) | param);
		return d == null ? null : d.clone();
	}

	@Override
	public synchronized void start() throws IOException {
		super.start();
		sendSessionRequest();
	}

	private void sendSessionRequest() throws IOException {
		byte[] b = new byte[SSS.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) SSS[i];
		write(b);
	}

	@Override
	protected void serve() throws IOException {
		while (true) {
			readStart();
			int[] len = readBytes(2);
			int n = len[0] * 256 + len[1] - 7;
			int[] head = readBytes(6);   // serial (4), cmd, param
			int[] data = readBytes(Math.max(0, n));
			readByte();                  // CRC
			answer(head[4], head[5], data);
		}
	}

	protected void answer(int cmd, int param, int[] data) throws IOException {
		switch (cmd) {
			case 0x0D:   // START
				reply(cmd, param, 0, null);
				break;
			case 0x0F:   // STOP: the session ends, the next one starts with a new code
				reply(cmd, param, 0, null);
				lastKey = -1;
				sendSessionRequest();
				break;
			case 0x82: case 0x88: case 0x85: case 0x86: case 0x83:
				reply(cmd, param, 0, getTable(cmd));
				break;
			case 0x0A:
				if (param == 0x00) {
					int count = readAuditRecords(auditRecords, true).size();
					reply(cmd, param, 0, new int[]{(count >> 8) & 0xFF, count & 0xFF});
				} else {
					streamAudit(cmd, param);
				}
				break;
			case 0x03:   // factory reset
				if (!factoryMode) {
					reply(cmd, param, 0xFF, new int[]{8});
					break;
				}
				// fall through
			case 0x02: case 0x08: case 0x05: case 0x06: case 0x0E: case 0x07: case 0x01: case 0x09:
				store(cmd, param, data);
				reply(cmd, param, 0, null);
				break;
			default:
				reply(cmd, param, 0xFF, new int[]{1});
		}
	}

	private synchronized void store(int cmd, int param, int[] frame) {
		int key = (cmd << 8) | param;
		int[] all = frame;
		int[] before = received.get(key);
		if (key == lastKey && lastFrameLength == FRAME_DATA && before != null) {
			all = Arrays.copyOf(before, before.length + frame.length);
			System.arraycopy(frame, 0, all, before.length, frame.length);
		}
		lastKey = key;
		lastFrameLength = frame.length;
		received.put(key, all);

		switch (cmd) {
			case 0x02:
				tables.put(0x82, Arrays.copyOf(all, 500));
				break;
			case 0x08: {
				int[] locks = tables.get(0x88);
				for (int i = 0; i < 32 && i * 5 + 3 < all.length; i++) {
					System.arraycopy(all, i * 5, locks, i * 8 + 2, 4);
				}
				break;
			}
			case 0x05:
				tables.put(0x85, Arrays.copyOf(all, 480));
				break;
			case 0x06:
				tables.put(0x86, Arrays.copyOf(all, 504));
				break;
			case 0x0E: {
				int[] options = tables.get(0x83);
				for (int i = 0; i < OPTION_POSITIONS.length && i < all.length; i++) {
					options[OPTION_POSITIONS[i]] = all[i];
				}
				break;
			}
			default:
		}
	}

	/** Reply: B5 5B LH LL serial CMD PARAM ACK DATA CRC, L = 8 + data length. */
	protected void reply(int cmd, int param, int ack, int[] data) throws IOException {
		int m = data == null ? 0 : data.length;
		int[] frame = new int[11 + m];
		frame[0] = 0xB5;
		frame[1] = 0x5B;
		frame[2] = ((8 + m) >> 8) & 0xFF;
		frame[3] = (8 + m) & 0xFF;
		System.arraycopy(serial, 0, frame, 4, 4);
		frame[8] = cmd;
		frame[9] = param;
		frame[10] = ack;
		if (m > 0) System.arraycopy(data, 0, frame, 11, m);
		writeFrame(frame);
	}

	/** The audit records in blocks of at most 50, one reply frame each. */
	private void streamAudit(int cmd, int param) throws IOException {
		List<int[]> records = readAuditRecords(auditRecords, true);
		for (int from = 0; from < records.size(); from += 50) {
			int k = Math.min(50, records.size() - from);
			int[] data = new int[k * 10];
			for (int i = 0; i < k; i++) System.arraycopy(records.get(from + i), 0, data, i * 10, 10);
			reply(cmd, param, 0, data);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ControllerStandIn <pty path> [--factory] [--audit <records file>] [--serial 12345678]");
			System.exit(2);
		}
		boolean factory = false;
		File audit = null;
		String serial = "12345678";
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--factory")) factory = true;
			else if (args[i].equals("--audit")) audit = new File(args[++i]);
			else if (args[i].equals("--serial")) serial = args[++i];
		}
		runForever(new ControllerStandIn(args[0], factory, audit, serial));
	}
}

/*
 * Stand-in (for tests and hand checks) for a single Belsaro lock on the serial line (19200 8N1, here one end of a
 * socat pty pair), spoken to with the direct packets of LeaderProtocol (LOCK tab), and for the satellite I/O box
 * (id A0) that the SATELLITE tab programs. Request: FF FF A5 5A LH LL ID CMD S0..S3 DATA CRC; reply:
 * A5 5A LH LL ID CMD S0..S3 DATA CRC with DATA[0] = status (0 ok, 80 invalid command, 81 wrong code).
 * It answers its own id only: search (B0), firmware (B6), open (B2 with its code, D2 without one in factory mode),
 * read audit (B5, records from a records file), factory reset (BF with its code); satellite B0 to id A0.
 *
 * Start:  socat pty,raw,echo=0,link=/dev/ttyUSB9 pty,raw,echo=0,link=/tmp/leader-dev &
 *         java -cp target/classes standin.LockStandIn /tmp/leader-dev --id 3 --code 123456
 *              [--factory] [--audit <records file>] [--firmware 23]
 * then pick /dev/ttyUSB9 in the program.
 */
package standin;

import com.belsaro.util.ConvUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LockStandIn extends SerialStandIn {

	private static final int SATELLITE_ID = 0xA0;

	private final int id;
	private final String code;
	private final File auditRecords;
	private final int firmware;
	private final int[] serial;
	private volatile boolean factoryMode;
	private volatile int[] satelliteMasks;

	/** firmware as its BCD byte, e.g. 0x23 for "2.3" */
	public LockStandIn(String portPath, int id, String code, boolean factoryMode, File auditRecords, int firmware) {
		super(portPath);
		this.id = id;
		this.code = code;
		this.factoryMode = factoryMode;
		this.auditRecords = auditRecords;
		this.firmware = firmware;
		this.serial = new int[]{0x00, 0x10, 0x20, id & 0xFF};
	}

	public LockStandIn(String portPath, int id, String code, boolean factoryMode) {
		this(portPath, id, code, factoryMode, null, 0x23);
	}

	/** The last satellite masks received, {inputs, outputs}, or null. */
	public int[] getSatelliteMasks() {
		int[] m = satelliteMasks;
		return m == null ? null : m.clone();
	}

	public boolean isFactoryMode() {
		return factoryMode;
	}

	@Override
	protected void serve() throws IOException {
		while (true) {
			readStart();
			int[] len = readBytes(2);
			int n = len[0] * 256 + len[1] - 7;
			int[] head = readBytes(6);   // id, cmd, serial (4)
			int[] data = readBytes(Math.max(0, n));
			readByte();                  // CRC
			answer(head[0], head[1], data);
		}
	}

	private void answer(int to, int cmd, int[] data) throws IOException {
		if (to == SATELLITE_ID && cmd == 0xB0) {
			satelliteMasks = new int[]{data.length > 0 ? data[0] : 0, data.length > 1 ? data[1] : 0};
			System.out.println(String.format("LockStandIn: satellite programmed, inputs %02X outputs %02X",
					satelliteMasks[0], satelliteMasks[1]));
			reply(to, cmd, new int[]{0});
			return;
		}
		if (to != id) return;   // another lock's id: silent
		switch (cmd) {
			case 0xB0:   // search
			case 0xB6:   // firmware
				reply(to, cmd, info(0));
				break;
			case 0xB2:   // open with code
				if (codeMatches("0000", data)) {
					System.out.println("LockStandIn: lock " + id + " opened");
					reply(to, cmd, info(0));
				} else {
					reply(to, cmd, info(0x81));
				}
				break;
			case 0xD2:   // open, factory mode
				if (factoryMode) {
					System.out.println("LockStandIn: lock " + id + " opened (factory mode)");
					reply(to, cmd, info(0));
				} else {
					reply(to, cmd, info(0x80));
				}
				break;
			case 0xB5:   // read audit: status, then 10-byte records
				List<int[]> records = readAuditRecords(auditRecords, false);
				int[] audit = new int[1 + records.size() * 10];
				for (int i = 0; i < records.size(); i++) System.arraycopy(records.get(i), 0, audit, 1 + i * 10, 10);
				reply(to, cmd, audit);
				break;
			case 0xBF:   // factory reset
				if (factoryMode || codeMatches("0101", data)) {
					factoryMode = true;
					System.out.println("LockStandIn: lock " + id + " reset to factory mode");
					reply(to, cmd, info(0));
				} else {
					reply(to, cmd, info(0x81));
				}
				break;
			default:
				reply(to, cmd, info(0x80));
		}
	}

	/** The code as the program sends it: ConvUtil.putStringIntoArray(prefix + code). */
	private boolean codeMatches(String prefix, int[] data) {
		try {
			return Arrays.equals(ConvUtil.putStringIntoArray(prefix + code), data);
		} catch (RuntimeException ex) {   // a code the program cannot put into BCD either
			return false;
		}
	}

	/** status, family, diagnostic, code id, -, firmware, serial (4), code length, -, -, factory mode (55) */
	private int[] info(int status) {
		return new int[]{status, 0x81, 0x00, 0x00, 0x00, firmware,
				serial[0], serial[1], serial[2], serial[3], code.length(), 0x00, 0x00, factoryMode ? 0x55 : 0x00};
	}

	/** Reply: A5 5A LH LL ID CMD S0..S3 DATA CRC, L = 7 + data length. */
	private void reply(int to, int cmd, int[] data) throws IOException {
		int m = data.length;
		int[] frame = new int[10 + m];
		frame[0] = 0xA5;
		frame[1] = 0x5A;
		frame[2] = ((7 + m) >> 8) & 0xFF;
		frame[3] = (7 + m) & 0xFF;
		frame[4] = to;
		frame[5] = cmd;
		System.arraycopy(serial, 0, frame, 6, 4);
		System.arraycopy(data, 0, frame, 10, m);
		writeFrame(frame);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: LockStandIn <pty path> --id N --code 123456 [--factory] [--audit <records file>] [--firmware 23]");
			System.exit(2);
		}
		int id = 0;
		String code = "123456";
		boolean factory = false;
		File audit = null;
		int firmware = 0x23;
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--id")) id = Integer.parseInt(args[++i]);
			else if (args[i].equals("--code")) code = args[++i];
			else if (args[i].equals("--factory")) factory = true;
			else if (args[i].equals("--audit")) audit = new File(args[++i]);
			else if (args[i].equals("--firmware")) firmware = Integer.parseInt(args[++i], 16);
		}
		runForever(new LockStandIn(args[0], id, code, factory, audit, firmware));
	}
}

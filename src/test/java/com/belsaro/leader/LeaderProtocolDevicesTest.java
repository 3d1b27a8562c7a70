package com.belsaro.leader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;
import com.belsaro.leader.data.FactoryReset;
import com.belsaro.leader.data.LanguageConfig;
import com.belsaro.leader.data.LeaderConfig;
import com.belsaro.leader.data.LeaderOptionsTable;
import com.belsaro.leader.data.LockPropertiesList;
import com.belsaro.leader.data.UserStatusList;
import com.belsaro.testing.Devices;
import com.belsaro.util.DateTimeUtils;

import com.dalsemi.onewire.container.MemoryBank;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/** Audit and configuration transfers of LeaderProtocol, through the iButton and the serial controller stand-ins. */
public class LeaderProtocolDevicesTest {

	/**
	 * Minute precision matches the date column of the records files, so times compared against
	 * those files are cut to whole minutes.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final long START = 1709280000000L;   // 2024-03-01 08:00 UTC, whole minutes

	/**
	 * Gives each test fresh files for iButton images and records files, removed once the test
	 * ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Codes passed to serialError, in the order they were reported; tests compare this list with
	 * the codes they expect or check that it is empty.
	 */
	private final List<Integer> errors = new ArrayList<Integer>();
	private LeaderProtocol protocol;

	@Before
	public void setUp() {
		// Only serialError records anything; warnings, progress and the other callbacks are
		// ignored here.
		protocol = LeaderProtocol.getInstance(new LeaderProtocolInterface() {
			public void serialWarning(int warningCode) { }
			public void serialError(int errorCode) { errors.add(errorCode); }
			public void serialWaitCode() { }
			public void serialStartRead(double dimension) { }
			public void serialStartWrite(double dimension) { }
			public void serialPortProgress(double max, double progress) { }
		});
	}

	@After
	public void tearDown() {
		// Clears the image property, so a later test sees no iButton unless it sets one itself.
		Devices.iButton(null);
	}

	/** An iButton image as the controller leaves it: B5 5B, serial 12345678, flags, tables and audit records. */
	private File controllerImage(int flags, int records) throws Exception {
		// Addresses are 32-byte pages plus an offset, over 8192 bytes. For records = 40, bytes 45
		// and 46 hold 0 and 40, the big-endian record count.
		int[] m = new int[8192];
		m[0] = 0xB5;
		m[1] = 0x5B;
		System.arraycopy(new int[]{0x12, 0x34, 0x56, 0x78}, 0, m, 32, 4);
		m[32 + 0x0C] = flags;
		m[32 + 0x0D] = records >> 8;
		m[32 + 0x0E] = records & 0xFF;
		m[4 * 32 + 1] = 3;                 // options: max wrong tries
		m[4 * 32 + 5] = 0x01;              // main door
		m[4 * 32 + 24] = 7;                // combination length
		// Lock 2's slot sits at page 6 offset 16, in slots of 8 bytes; its fifth value, 20, is
		// read back as lock 2's long TD in the first test.
		System.arraycopy(new int[]{2, 0x82, 10, 5, 20, 3}, 0, m, 6 * 32 + 2 * 8, 6);   // lock 2
		// The user table produced by initUsers fills 500 bytes from page 14 and is read back as 40
		// users.
		UserStatusList users = new UserStatusList();
		users.initUsers();
		System.arraycopy(users.toBuffer(), 0, m, 14 * 32, 500);
		// Unused time-period slots must read as empty, so the 480 bytes are 0xFF before the one
		// period goes in. Its start 1920 is split big-endian into 0x07 and 0x80.
		Arrays.fill(m, 30 * 32, 30 * 32 + 480, 0xFF);
		System.arraycopy(new int[]{(1440 + 480) >> 8, (1440 + 480) & 0xFF, (1440 + 600) >> 8, (1440 + 600) & 0xFF, 0, 0x20},
				0, m, 30 * 32, 6);          // one time period, Monday 08:00-10:00
		// An all-0xFF exceptions area is read back as zero special events.
		Arrays.fill(m, 46 * 32, 46 * 32 + 504, 0xFF);
		// Each record is 10 bytes from page 80: the log id k+1 big-endian, 41, a 4-byte controller
		// time, then 28, 5 and 0. For k = 39 the id bytes are 0x00 and 0x28. The unsigned shift
		// keeps the top time byte within 0..255. The fixed bytes decode to user "Manager 1" and
		// parameter "Time periods".
		for (int k = 0; k < records; k++) {
			int time = DateTimeUtils.hostTimeToLeaderTime(START + k * 60000L);
			int[] r = {(k + 1) >> 8, (k + 1) & 0xFF, 41, time >>> 24, (time >> 16) & 0xFF, (time >> 8) & 0xFF, time & 0xFF, 28, 5, 0};
			System.arraycopy(r, 0, m, 80 * 32 + k * 10, 10);
		}
		// The image file is returned so the caller can pass it to Devices.iButton.
		return Devices.writeImage(tmp.newFile(), m);
	}

	@Test
	public void iButtonAuditAndFullConfigReadBack() throws Exception {
		Devices.iButton(controllerImage(0x70, 40));
		// The name "iButton" stands in for a pty path, so the transfers below go to the image set
		// just above.
		LeaderProtocol.selectPort("iButton");

		AuditList audit = protocol.getAudits();
		// The serial number comes from bytes 32 to 35, read as hex digits.
		assertEquals("12345678", audit.getSerialNumber());
		assertEquals(40, audit.getAudits().size());
		AuditItem last = audit.getAudits().get(39);
		assertEquals(Integer.valueOf(40), last.getLogId());
		assertEquals("Manager 1", last.getUser());
		// An exact match holds because START is a whole minute and records are one minute apart.
		assertEquals(new Date(START + 39 * 60000L), last.getDatetime());
		assertEquals("Time periods", last.getParam());

		LeaderConfig config = protocol.loadConfig();
		assertEquals(3, config.getLeaderOptionsTable().getMaxWrongTry());
		assertTrue(config.getLeaderOptionsTable().isMainDoor());
		assertEquals(20, config.getLocksProperties().getLocksProperties().get(2).getLongTD());
		assertEquals(40, config.getUsersStatus().getUsers().size());
		assertEquals(1, config.getTimePeriods().getTimePeriods().size());
		assertEquals(0, config.getExceptionsTables().getExceptionsTable().size());
		// Neither the audit read nor the configuration load reported an error.
		assertTrue(errors.isEmpty());
	}

	@Test
	public void iButtonWithAuditOnlyOrNoneGivesNoConfiguration() throws Exception {
		// With flags 0x20 instead of 0x70, the image carries no configuration for loadConfig.
		Devices.iButton(controllerImage(0x20, 1));
		LeaderProtocol.selectPort("iButton");

		LeaderConfig config = protocol.loadConfig();
		assertNull(config.getLeaderOptionsTable());
		assertNull(config.getUsersStatus());
		// A single -2 is reported for the missing configuration.
		assertEquals(Arrays.asList(-2), errors);
		assertNull(protocol.getLeaderOptionsTable());

		// Clearing first leaves only the codes from the next load in the list; with no iButton
		// present that code is -5.
		errors.clear();
		Devices.iButton(null);   // the button taken off the reader
		protocol.loadConfig();
		assertEquals(Arrays.asList(-5), errors);
	}

	@Test
	public void storeConfigWritesTheFramesToTheIButton() throws Exception {
		File image = Devices.iButton(controllerImage(0x70, 0));
		LeaderProtocol.selectPort("iButton");
		// Only the options and lock tables are set, and the image receives exactly these two
		// frames.
		LeaderConfig config = new LeaderConfig();
		LeaderOptionsTable options = new LeaderOptionsTable(new int[32], 0);
		options.setDuress(true);
		config.setLeaderOptionsTable(options);
		config.setLocksProperties(LockPropertiesList.fromBuffer(new int[160]));

		protocol.storeConfig(config);

		int[] m = Devices.readImage(image);
		// Byte 3 is the data count plus 7: 11 option bytes give 18, and the lock frame's 160 bytes
		// give 167.
		assertArrayEquals(new int[]{0xA5, 0x5A, 0x00, 18, 0, 0, 0, 0, 0x0E, 0x00}, Arrays.copyOf(m, 10));
		assertEquals(0x01, m[10 + 3]);                       // duress, option byte 7
		// The second frame starts after 10 header bytes, 11 option bytes and one CRC byte.
		int second = 10 + 11 + 1;
		assertArrayEquals(new int[]{0xA5, 0x5A, 0x00, 167, 0, 0, 0, 0, 0x08, 0x00}, Arrays.copyOfRange(m, second, second + 10));
		// 22 + 10 + 160 + 1 = 193, where two 0xFF bytes close the written frames.
		int end = second + 10 + 160 + 1;
		assertArrayEquals(new int[]{0xFF, 0xFF}, Arrays.copyOfRange(m, end, end + 2));
		assertEquals(0, config.getOptionsResponse());
	}

	@Test
	public void buttonReaderWritesOnlyWhatWasSentSinceItsLastStore() throws Exception {
		File image = Devices.iButton(controllerImage(0x70, 0));
		LeaderButtonReader reader = new LeaderButtonReader(null);
		reader.sendPacket(new LeaderPacket(0x0E, 0x00));
		assertTrue(reader.storeData());
		reader.sendPacket(new LeaderPacket(0x08, 0x00));
		assertTrue(reader.storeData());
		int[] m = Devices.readImage(image);
		// Only the second frame is in the image, starting at address 0, so the first store's frame
		// was overwritten rather than kept. A frame with no data has 7 in byte 3 and its CRC at
		// byte 10.
		assertArrayEquals(new int[]{0xA5, 0x5A, 0x00, 7, 0, 0, 0, 0, 0x08, 0x00}, Arrays.copyOf(m, 10));
		assertArrayEquals(new int[]{0xFF, 0xFF}, Arrays.copyOfRange(m, 11, 13));

		// a write that fails (the button taken off mid-write) reaches storeData's caller
		MemoryBank removed = (MemoryBank) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MemoryBank.class},
				(proxy, method, args) -> { throw new IOException("iButton removed"); });
		// fail throws an AssertionError, which is not an Exception, so the catch below cannot
		// swallow it.
		try {
			reader.bankWriteBlock(removed, new byte[2], 2, 0);
			fail("write error dropped");
		} catch (Exception expected) {
		}
	}

	/** A records file of n audit records, one a minute, log ids 1..n. */
	private File records(int n) throws Exception {
		File records = tmp.newFile();
		PrintWriter w = new PrintWriter(records);
		w.println("# logId,user,date,operation,parameter");
		for (int k = 1; k <= n; k++) {
			// For k = 55 this writes user 6 and parameter 3, which serialAuditReadInBlocks expects
			// back as "User 6" and "Lock 3".
			w.println(k + "," + (k % 50 + 1) + "," + DATE.format(new Date(START + k * 60000L)) + ",1," + k % 4);
		}
		w.close();
		return records;
	}

	/**
	 * Concatenates the 10-int records from index from up to, but not including, to, as the data of
	 * one reply. For example, block(all, 100, 120) is 200 ints, log ids 101 to 120.
	 */
	private static int[] block(List<int[]> records, int from, int to) {
		int[] data = new int[(to - from) * 10];
		for (int i = from; i < to; i++)
			System.arraycopy(records.get(i), 0, data, (i - from) * 10, 10);
		return data;
	}

	@Test
	public void serialAuditReadInBlocks() throws Exception {
		Devices.Device controller = Devices.controller(false, records(60));
		try {
			LeaderProtocol.selectPort(controller.port());
			AuditList audit = protocol.getAudits();
			assertEquals("12345678", audit.getSerialNumber());
			assertEquals(60, audit.getAudits().size());
			// Log ids start at 1, so index 54 holds id 55.
			AuditItem item = audit.getAudits().get(54);
			assertEquals(Integer.valueOf(55), item.getLogId());
			assertEquals("User 6", item.getUser());
			assertEquals(DATE.parse(DATE.format(new Date(START + 55 * 60000L))), item.getDatetime());
			assertEquals("Lock 3", item.getParam());
			assertTrue(errors.isEmpty());
		} finally {
			controller.close();
		}
	}

	@Test
	public void serialAuditBlockGarbledOnTheLineLeavesNoGap() throws Exception {
		File records = records(120);
		try (Devices.Device controller = Devices.serial(path -> new ControllerStandIn(path, false, records) {
			@Override
			protected void answer(int cmd, int param, int[] data) throws IOException {
				if (cmd != 0x0A || param != 0xFF) {
					super.answer(cmd, param, data);
					return;
				}
				List<int[]> all = readAuditRecords(records, true);
				// Indices 0 to 49 (ids 1 to 50) arrive intact, ids 51 to 100 are never sent, and
				// 101 to 120 follow the two stray bytes.
				reply(cmd, param, 0, block(all, 0, 50));
				write(new byte[]{0, 0});   // the second block is lost: two bytes that start no reply
				reply(cmd, param, 0, block(all, 100, 120));
			}
		})) {
			LeaderProtocol.selectPort(controller.port());
			List<AuditItem> audit = protocol.getAudits().getAudits();
			// 50 + 20 = 70: both good blocks are kept, and index 50 holds id 101, so the lost
			// block leaves no placeholder.
			assertEquals(70, audit.size());
			assertEquals(Integer.valueOf(50), audit.get(49).getLogId());
			assertEquals(Integer.valueOf(101), audit.get(50).getLogId());
			assertEquals(Integer.valueOf(120), audit.get(69).getLogId());
		}
	}

	@Test
	public void serialTableFrameLeftUnansweredIsAnError() throws Exception {
		try (Devices.Device controller = Devices.serial(path -> new ControllerStandIn(path, false, null) {
			private int languageFrames;

			@Override
			protected void answer(int cmd, int param, int[] data) throws IOException {
				// The counter only advances on 0x09 frames, because the left-hand test
				// short-circuits for any other command.
				if (cmd != 0x09 || ++languageFrames != 2)   // no answer to the second of three frames
					super.answer(cmd, param, data);
			}
		})) {
			LeaderProtocol.selectPort(controller.port());
			LeaderConfig config = new LeaderConfig();
			config.setFirstLanguageConfig(new LanguageConfig(new int[1300]));
			protocol.storeConfig(config);
			// Leaving one frame of the table unanswered makes the first-language response -1.
			assertEquals(-1, config.getFirstLanguageResponse());
		}
	}

	@Test
	public void serialConfigSetThenGet() throws Exception {
		Devices.Device controller = Devices.controller(false, null);
		try {
			LeaderProtocol.selectPort(controller.port());
			LeaderConfig config = new LeaderConfig();
			config.setFactoryReset(new FactoryReset(new int[20]));
			// Options are read from the controller before main door is changed, so the other
			// options keep the controller's values, such as combination length 6.
			LeaderOptionsTable options = protocol.getLeaderOptionsTable();
			options.setMainDoor(true);
			config.setLeaderOptionsTable(options);
			int[] locks = new int[160];
			// Index 3 × 5 + 2 = 17 is read back as lock 3's long TD of 30.
			locks[3 * 5 + 2] = 30;
			config.setLocksProperties(LockPropertiesList.fromBuffer(locks));
			config.setFirstLanguageConfig(new LanguageConfig(new int[1300]));

			protocol.storeConfig(config);

			// storeConfig records each table's response in the config: 8 for factory reset, 0 for
			// options and the language table.
			assertEquals(8, config.getFactoryResetResponse());
			assertEquals(0, config.getOptionsResponse());
			assertEquals(0, config.getFirstLanguageResponse());
			assertEquals(1300, ((ControllerStandIn) controller.standIn()).getReceived(0x09, 1).length);
			LeaderConfig read = protocol.loadConfig();
			assertTrue(read.getLeaderOptionsTable().isMainDoor());
			assertEquals(6, read.getLeaderOptionsTable().getComboLength());
			assertEquals(30, read.getLocksProperties().getLocksProperties().get(3).getLongTD());
			assertTrue(errors.isEmpty());
		} finally {
			controller.close();
		}
	}
}

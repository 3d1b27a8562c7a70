/*
 * Tests the audit form end to end: reading records from a serial controller and from an iButton
 * memory image, saving and reopening .lb files, exporting to Excel, and filtering the table by
 * user, operation and time range. All sources are built from the same generator, record(i), so
 * assertAllRecordsShown can check any of them by record id. Device jobs run on a background thread
 * kept in the form's task field; runTask waits for it and then flushes the event queue so results
 * handed back to the EDT are visible. setUp builds a fresh window and form on the EDT, and
 * tearDown resets the iButton image and port selection, which are static and shared across tests.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.edt;
import static com.belsaro.gui.form.SetupTesting.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsaro.app.Language;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;
import com.belsaro.testing.Devices;
import com.belsaro.util.DateTimeUtils;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;

import net.sourceforge.jdatepicker.JDatePicker;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuditFormTest {

	// 120 records: id i+1, users 1..50 in turn, one an hour from 06/01/2014 00:00, the operations in turn, param i%10
	private static final int N = 120;
	/**
	 * Twenty operation codes taken in turn, so across 120 records each code occurs exactly six
	 * times, which the per-operation filter check expects.
	 */
	private static final int[] OPS = {0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 28};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LeaderBuilder leaderBuilder;
	private AuditForm form;

	/**
	 * clear() drops the current time's fields, seconds and milliseconds included, so each call
	 * gives an exact hour-aligned instant in the default time zone; month 0 is January.
	 */
	private static Calendar time(int i) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2014, 0, 6, 0, 0);
		c.add(Calendar.HOUR_OF_DAY, i);
		return c;
	}

	private static int[] record(int i) {
		// Ten ints in the device layout: id as high and low byte, user, the leader-time value
		// split into four bytes from the most significant, operation, parameter and a trailing
		// zero; i = 0 gives id bytes 0, 1 and user 1.
		int t = DateTimeUtils.hostTimeToLeaderTime(time(i).getTimeInMillis());
		return new int[]{(i + 1) >> 8, (i + 1) & 0xFF, i % 50 + 1,
				t >>> 24, (t >> 16) & 0xFF, (t >> 8) & 0xFF, t & 0xFF, OPS[i % OPS.length], i % 10, 0};
	}

	private static AuditList audits() {
		List<AuditItem> list = new ArrayList<AuditItem>();
		for (int i = 0; i < N; i++)
			list.add(new AuditItem(record(i), 0));
		// These header bytes are the serial 12345678 that the status message is checked against.
		return new AuditList(new int[]{0x12, 0x34, 0x56, 0x78}, list);
	}

	private File recordsFile() throws Exception {
		// Each line is id, user, time as yyyy-MM-dd HH:mm, operation and parameter, the same
		// values record(i) encodes, for the controller device to serve.
		File file = tmp.newFile("audit.txt");
		PrintWriter out = new PrintWriter(file);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < N; i++)
			out.println((i + 1) + "," + (i % 50 + 1) + "," + format.format(time(i).getTime()) + "," + OPS[i % OPS.length] + "," + (i % 10));
		out.close();
		return file;
	}

	// DS1996 image: page 0 B5 5B, page 1 serial 12345678 + audit flag + count, records from page 80
	private File iButtonImage(boolean withAudit) throws Exception {
		// 256 pages of 32 bytes; without audit the image stays all zero, and setIButtonToAudit has
		// to write its marks into it.
		int[] memory = new int[256 * 32];
		if (withAudit) {
			memory[0] = 0xB5;
			memory[1] = 0x5B;
			int[] header = {0x12, 0x34, 0x56, 0x78};
			System.arraycopy(header, 0, memory, 32, 4);
			// Offsets are relative to page 1 at byte 32: the serial at its start, the flag at 0x0C
			// and the record count at 0x0E, where N = 120 fits in one byte.
			memory[32 + 0x0C] = 0x20;
			memory[32 + 0x0E] = N;
			// Records are packed 10 bytes each from page 80 (byte 2560), so the last one ends at
			// byte 2560 + 1200 = 3760.
			for (int i = 0; i < N; i++)
				System.arraycopy(record(i), 0, memory, 80 * 32 + i * 10, 10);
		}
		return Devices.writeImage(tmp.newFile("ibutton.txt"), memory);
	}

	private JTable table() throws Exception {
		return field(form, "jAuditTable");
	}

	private String status() throws Exception {
		return ((JLabel) field(leaderBuilder, "jStatusMessage")).getText();
	}

	// start a device job as the form does, then wait for its task and the EDT
	private void runTask(Runnable start) throws Exception {
		edt(start);
		Thread task = field(form, "task");
		// The form's task field must already hold the started thread when the click returns on the
		// EDT; join waits at most 30 seconds.
		task.join(30000);
		// Two empty EDT runs let the work the task posted run, and then whatever that work queued
		// in turn, before the checks read the table.
		edt(new Runnable() { public void run() { } });
		edt(new Runnable() { public void run() { } });
	}

	private void readAudit() throws Exception {
		runTask(new Runnable() {
			public void run() {
				((JButton) field(form, "jAuditButton")).doClick();
			}
		});
	}

	private void assertAllRecordsShown() throws Exception {
		JTable table = table();
		assertEquals(N, table.getRowCount());
		assertEquals(5, table.getColumnCount());
		List<Integer> ids = new ArrayList<Integer>();
		// Rows need not be in id order: each row's id picks its expected record, and the loop
		// after checks that every id from 1 to N appears.
		for (int row = 0; row < N; row++) {
			int id = (Integer) table.getValueAt(row, 0);
			ids.add(id);
			AuditItem expected = new AuditItem(record(id - 1), 0);
			assertEquals(expected.getUser(), table.getValueAt(row, 1));
			assertEquals(time(id - 1).getTime(), table.getValueAt(row, 2));
			assertEquals(expected.getOperation(), table.getValueAt(row, 3));
			assertEquals(expected.getParam(), table.getValueAt(row, 4));
		}
		for (int id = 1; id <= N; id++)
			assertTrue(ids.contains(id));
		// The status bar must report N records along with the serial from the header bytes.
		assertEquals(Language.getString("NUMBER_OF_RECORDS", new Object[]{N, "12345678"}), status());
	}

	@Before
	public void setUp() throws Exception {
		edt(new Runnable() {
			public void run() {
				leaderBuilder = new LeaderBuilder();
				form = new AuditForm(leaderBuilder);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Device image and port are static, so each test clears them to keep one test's source
		// from reaching the next.
		Devices.iButton(null);
		LeaderProtocol.selectPort("");
		edt(new Runnable() {
			public void run() {
				leaderBuilder.dispose();
			}
		});
	}

	@Test
	public void readsAuditFromController() throws Exception {
		Devices.Device device = Devices.controller(false, recordsFile());
		try {
			LeaderProtocol.selectPort(device.port());
			readAudit();
		} finally {
			device.close();
		}
		assertAllRecordsShown();
	}

	@Test
	public void readsAuditFromIButton() throws Exception {
		Devices.iButton(iButtonImage(true));
		LeaderProtocol.selectPort("iButton");
		readAudit();
		assertAllRecordsShown();
	}

	@Test
	public void readWithoutPortAsksForValidPort() throws Exception {
		readAudit();
		String message = null;
		// The error dialog appears on its own schedule, so windows are polled every 100 ms for
		// about five seconds; the pane's message is recorded and its dialog disposed so it cannot
		// block later tests.
		for (int k = 0; k < 50 && message == null; k++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					for (java.awt.Component c : ((JDialog) window).getContentPane().getComponents()) {
						if (c instanceof JOptionPane) {
							message = String.valueOf(((JOptionPane) c).getMessage());
							window.dispose();
						}
					}
				}
			}
			Thread.sleep(100);
		}
		assertEquals(Language.getString("SELECT_VALID_SERIAL_PORT"), message);
		// The failed read leaves the table empty.
		assertEquals(0, table().getRowCount());
	}

	@Test
	public void setsIButtonToAudit() throws Exception {
		File image = Devices.iButton(iButtonImage(false));
		runTask(new Runnable() {
			public void run() {
				form.setIButtonToAudit();
			}
		});
		// The image file is read back after the task has ended, so the checks see what was written
		// to the device, not form state.
		int[] memory = Devices.readImage(image);
		assertEquals(0xB5, memory[0]);
		assertEquals(0x5B, memory[1]);
		assertEquals(0, memory[2]);
	}

	@Test
	public void savesAndOpensLbFile() throws Exception {
		// loadAudit fills the form directly, with no device involved.
		form.loadAudit(audits());
		File file = new File(tmp.getRoot(), "audit.lb");
		form.saveFile(file);
		// A new form on the same window proves that openFile restores everything from the file
		// alone.
		edt(new Runnable() {
			public void run() {
				form = new AuditForm(leaderBuilder);
			}
		});
		form.openFile(file);
		assertAllRecordsShown();
	}

	@Test
	public void exportsExcel() throws Exception {
		form.loadAudit(audits());
		File file = new File(tmp.getRoot(), "audit.xls");
		form.saveExcelFile(file);
		FileInputStream in = new FileInputStream(file);
		Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
		in.close();
		// Header rows come first: column titles in row 2 and records from row 4, so N records end
		// at row N + 3, which getLastRowNum reports.
		assertEquals("Date/Time", sheet.getRow(2).getCell(2).getStringCellValue());
		assertEquals(N + 3, sheet.getLastRowNum());
		for (int i = 0; i < N; i++) {
			Row row = sheet.getRow(4 + i);
			AuditItem item = audits().getAudits().get(i);
			assertEquals(i + 1, (int) row.getCell(0).getNumericCellValue());
			assertEquals(item.getUser(), row.getCell(1).getStringCellValue());
			assertEquals(time(i).getTime(), row.getCell(2).getDateCellValue());
			assertEquals(item.getOperation(), row.getCell(3).getStringCellValue());
			assertEquals(item.getParam(), row.getCell(4).getStringCellValue());
		}

		// a file that cannot be written is an error for the caller, not a silent success
		try {
			// The parent directory gone does not exist, so the write fails and must reach the
			// caller as an IOException.
			form.saveExcelFile(new File(tmp.getRoot(), "gone/audit.xls"));
			fail("write error dropped");
		} catch (IOException expected) {
		}
	}

	// press the filter button with the given user / operation index, From / To (null = unchecked)
	private int filter(final int user, final int op, final int[] from, final int[] to) throws Exception {
		// All widget changes and clicks run on the EDT, and the row count is read only after this
		// call returns.
		edt(new Runnable() {
			public void run() {
				((JComboBox) field(form, "jUserComboBox")).setSelectedIndex(user);
				((JComboBox) field(form, "jOpComboBox")).setSelectedIndex(op);
				setRangeEnd("jFromCheckBox", "fromDatePicker", "fromTimePicker", from);
				setRangeEnd("jToCheckBox", "toDatePicker", "toTimePicker", to);
				JToggleButton button = field(form, "jFilterButton");
				// If the filter is already on, one click turns it off first, so the second click
				// applies the new criteria instead of switching them off.
				if (button.isSelected())
					button.doClick(0);
				button.doClick(0);
			}
		});
		return table().getRowCount();
	}

	// end = {day of January 2014, hours, minutes, seconds}
	private void setRangeEnd(String check, String date, String time, int[] end) {
		((JCheckBox) field(form, check)).setSelected(end != null);
		// An unchecked end leaves its date and time pickers as they are.
		if (end == null)
			return;
		JDatePicker picker = field(form, date);
		picker.getModel().setDate(2014, 0, end[0]);
		picker.getModel().setSelected(true);
		// The date comes from the picker above; only the time of day in this Calendar is used by
		// the spinner.
		Calendar c = Calendar.getInstance();
		c.set(2014, 0, 1, end[1], end[2], end[3]);
		((JSpinner) ((JPanel) field(form, time)).getComponent(0)).setValue(c.getTime());
	}

	@Test
	public void filtersByUserOperationAndRangeAndTogglesOff() throws Exception {
		form.loadAudit(audits());
		JComboBox users = field(form, "jUserComboBox");
		JComboBox ops = field(form, "jOpComboBox");
		// every user: managers, service, master and installer as well as users
		for (int u = 1; u < users.getItemCount(); u++) {
			// Index 0 of each combo is skipped, since the filter calls below use index 0 for "no
			// restriction".
			int expected = 0;
			// The expected count comes from matching each generated record's user text to the
			// combo entry, and must be non-zero so every entry is really exercised.
			for (AuditItem item : audits().getAudits())
				if (item.getUser().equals(users.getItemAt(u).toString()))
					expected++;
			assertTrue(expected > 0);
			assertEquals(users.getItemAt(u).toString(), expected, filter(u, 0, null, null));
		}
		// every operation
		for (int o = 1; o < ops.getItemCount(); o++)
			assertEquals(ops.getItemAt(o).toString(), 6, filter(0, o, null, null));
		// user and operation together: Manager 1 (41) has records 40 (operation 0) and 90 (operation 12)
		assertEquals(1, filter(41, 1, null, null));
		// Operation index 2 finds nothing for that user, so user and operation filters combine as
		// an intersection.
		assertEquals(0, filter(41, 2, null, null));
		// range edges: 06/01 09:00:00 .. 12:00:00 holds 09:00, 10:00, 11:00, 12:00
		assertEquals(4, filter(0, 0, new int[]{6, 9, 0, 0}, new int[]{6, 12, 0, 0}));
		// The first row has id 10, record index 9 at 09:00, so the start of the range is
		// inclusive.
		assertEquals(9, (int) (Integer) table().getValueAt(0, 0) - 1);
		// Moving both ends back one second keeps 09:00, 10:00 and 11:00 and drops 12:00: 3 rows,
		// inclusive to the second.
		assertEquals(3, filter(0, 0, new int[]{6, 8, 59, 59}, new int[]{6, 11, 59, 59}));
		// A start of 08:59:59 with no end drops records 0 to 8 (00:00 to 08:00), leaving 111.
		assertEquals(N - 9, filter(0, 0, new int[]{6, 8, 59, 59}, null));
		// An end of 12:00:00 with no start keeps records 0 to 12, hours 00:00 to 12:00, so 13.
		assertEquals(13, filter(0, 0, null, new int[]{6, 12, 0, 0}));
		// filter off: every record again
		edt(new Runnable() {
			public void run() {
				((JToggleButton) field(form, "jFilterButton")).doClick(0);
			}
		});
		// Turning the filter off brings back all N rows even though the criteria are still set.
		assertEquals(N, table().getRowCount());
	}
}

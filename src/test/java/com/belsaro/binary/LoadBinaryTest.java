/*
 * Tests the LoadBinary table library. It covers saving named tables of several types to a store
 * file, reading them back through a fresh instance, importing .lbb record files and deleting
 * tables, with change listeners watched on the Swing event thread. The lbb helper builds import
 * files in the record layout the importer reads, and table builds predictable byte tables to
 * compare against. Each test keeps its store under a temporary folder, so two instances on the
 * same File share state only through that file.
 */
package com.belsaro.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadBinaryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a .lbb file: records of {type, name, data}. */
	public static File lbb(File f, Object[]... records) throws IOException {
		// Each record is a type byte, a name-length byte, the UTF-8 name, a big-endian two-byte
		// data length and then one byte per data value; writeByte keeps only the low 8 bits of
		// each int it gets.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object[] r : records) {
			byte[] name = ((String) r[1]).getBytes("UTF-8");
			int[] data = (int[]) r[2];
			out.writeByte((Integer) r[0]);
			out.writeByte(name.length);
			out.write(name);
			out.writeShort(data.length);
			for (int b : data) out.writeByte(b);
		}
		// The whole buffer goes out in one write, so the file holds exactly these records and
		// nothing left over from earlier contents.
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());
		fo.close();
		return f;
	}

	public static int[] table(int length, int seed) {
		int[] d = new int[length];
		// Each value is (i * 7 + seed) masked to a byte, so different seeds give different tables;
		// table(3, 5) is {5, 12, 19}, and with seed 3 index 37 gives 262 & 0xFF = 6.
		for (int i = 0; i < length; i++) d[i] = (i * 7 + seed) & 0xFF;
		return d;
	}

	@Test
	public void savedTableSurvivesANewInstanceAndUnknownNamesGiveNull() throws Exception {
		// The store sits in a subdirectory that does not exist yet, so the first save has to
		// create it.
		File store = new File(tmp.getRoot(), "home/tables.lbb");
		int[] users = table(500, 3);
		LoadBinary lb = new LoadBinary(store);
		lb.saveUserStatus("night", users);
		lb.saveTimePeriods("week", table(480, 5));
		lb.saveUserStatus("night", users); // same name replaces, no duplicate

		// A second instance on the same file sees only what was persisted, so these checks test
		// the stored format rather than memory.
		LoadBinary again = new LoadBinary(store);
		assertArrayEquals(new String[] { "night" }, again.getUsersStatus());
		assertArrayEquals(users, again.getUserStatus("night"));
		assertArrayEquals(new String[] { "week" }, again.getTimePeriods());
		// No options table was saved, and the list for that type is empty rather than null.
		assertEquals(0, again.getOptions().length);

		assertNull(again.getUserStatus("day"));
		assertNull(again.getUserStatus("   --   "));
		assertNull(again.getUserStatus(null));
		assertNull(again.getTimePeriod("night")); // names are per type

		// a library damaged on disk is kept aside, not overwritten by the next save
		FileOutputStream damage = new FileOutputStream(store, true);
		// This appends a record header that claims a 20-byte name but supplies one byte, so the
		// file can no longer be parsed to its end.
		damage.write(new byte[] { 2, 20, 'x' });
		damage.close();
		byte[] damaged = Files.readAllBytes(store.toPath());
		// The fresh instance has to load the damaged file before saving; the check is that the old
		// bytes reappear unchanged under the .damaged suffix.
		new LoadBinary(store).saveOptions("options", table(11, 1));
		assertArrayEquals(damaged, Files.readAllBytes(new File(store.getPath() + ".damaged").toPath()));
	}

	@Test
	public void importAddsTablesOfEachTypeAndFiresOncePerType() throws Exception {
		File store = new File(tmp.getRoot(), "tables.lbb");
		int[] language = table(1300, 1);
		// Records come out of type order (6, 7, 1, 7), with two of type 7, so the event check
		// below shows one event per type, ordered by type.
		File file = lbb(tmp.newFile("import.lbb"),
				new Object[] { 6, "Reset A", table(64, 2) },
				new Object[] { 7, "Europe", table(20, 4) },
				new Object[] { 1, "Italiano", language },
				new Object[] { 7, "USA", table(20, 6) });
		LoadBinary lb = new LoadBinary(store);
		// The list is synchronized because listeners run on the event thread while the test thread
		// reads the list.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		lb.addLoadBinaryChangeListener(new LoadBinaryChangeListener() {
			public void binaryChanged(Integer table, int action) {
				events.add(table + "/" + action + (SwingUtilities.isEventDispatchThread() ? "" : " off EDT"));
			}
		});

		lb.saveData(file); // called off the EDT: listeners still run on it
		// An empty invokeAndWait returns only after every event already queued on the EDT,
		// listener calls included, has run.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

		// Each entry is type/action; a listener run off the EDT would add the " off EDT" suffix
		// and break the match.
		assertEquals(Arrays.asList("1/0", "6/0", "7/0"), events);
		assertArrayEquals(new String[] { "Reset A" }, lb.getFactories());
		assertArrayEquals(new String[] { "Europe", "USA" }, lb.getDsts());
		assertArrayEquals(new String[] { "Italiano" }, lb.getLanguages());
		// Changing the returned array must not change the stored table: the next get and a fresh
		// instance both still return the original values.
		lb.getLanguage("Italiano")[2] = 0x99; // LP writes the CRC into the table it gets
		assertArrayEquals(language, lb.getLanguage("Italiano"));
		assertArrayEquals(language, new LoadBinary(store).getLanguage("Italiano"));

		File bad = tmp.newFile("bad.lbb");
		lbb(bad, new Object[] { 6, "Reset B", table(64, 2) });
		FileOutputStream cut = new FileOutputStream(bad, true);
		cut.write(new byte[] { 6, 20, 'x' }); // record cut short
		cut.close();
		// The failed import has to leave the library as it was, without even the complete "Reset
		// B" record that came before the cut.
		try {
			lb.saveData(bad);
			fail("a truncated file must not import");
		} catch (IOException expected) {
		}
		assertArrayEquals(new String[] { "Reset A" }, lb.getFactories());
	}

	@Test
	public void deleteRemovesTheTableForGoodAndTellsTheListeners() throws Exception {
		File store = new File(tmp.getRoot(), "tables.lbb");
		LoadBinary lb = new LoadBinary(store);
		lb.saveUserStatus("night", table(500, 1));
		lb.saveUserStatus("day", table(500, 2));
		final List<String> events = new ArrayList<String>();
		lb.addLoadBinaryChangeListener(new LoadBinaryChangeListener() {
			public void binaryChanged(Integer table, int action) {
				events.add(table + "/" + action);
			}
		});

		// Only the named table of the given type is removed; "day" of the same type stays.
		lb.deleteTable(LoadBinary.USERSTATUS, "night");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

		// One event, type 2 with action 0, is reported for the user-status delete.
		assertEquals(Arrays.asList("2/0"), events);
		assertNull(lb.getUserStatus("night"));
		// A fresh instance confirms that the delete reached the store file.
		assertArrayEquals(new String[] { "day" }, new LoadBinary(store).getUsersStatus());
	}
}

/*
 * Keeps named byte tables of nine types in memory, one insertion-ordered map per type, and mirrors
 * them into one binary file that is read once when the instance is built. Each change (a save, a
 * .lbb import or a delete) first updates the maps and rewrites the whole file under the object's
 * lock. Only then, outside the lock, does it tell the listeners on the Swing event thread. Tables
 * go in and come out as copies, so callers cannot change what is stored.
 */
package com.belsaro.binary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Library of named Leader tables (int[] of byte values), kept in one file in the user's home folder.
 * The file and the imported .lbb files hold repeated records:
 * [type: 1 byte][name length: 1 byte][name: UTF-8][data length: 2 bytes big-endian][data bytes].
 * A stored file that cannot be read is kept aside as tables.lbb.damaged, so the next save does not overwrite it.
 */
public class LoadBinary {

	/**
	 * Type codes: each is the first byte of a record on disk and the key of its map; read accepts
	 * only 1 through 9, and the constructor creates one map for each value in that range.
	 */
	public static final Integer LANGUAGES = Integer.valueOf(1);
	public static final Integer USERSTATUS = Integer.valueOf(2);
	public static final Integer TIMEPERIOD = Integer.valueOf(3);
	public static final Integer TIMEEXCEPTION = Integer.valueOf(4);
	public static final Integer OPTIONS = Integer.valueOf(5);
	public static final Integer FACTORY = Integer.valueOf(6);
	public static final Integer DST = Integer.valueOf(7);
	public static final Integer COMBINATION = Integer.valueOf(8);
	public static final Integer LOCKPROP = Integer.valueOf(9);

	private static final String NONE = "   --   ";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static LoadBinary instance = null;

	private final File file;
	/**
	 * Sorted by type, so store writes all tables of type 1, then of type 2, and so on; within a
	 * type the LinkedHashMap keeps the order in which names were first added.
	 */
	private final Map<Integer, Map<String, int[]>> tables = new TreeMap<Integer, Map<String, int[]>>();
	private final List<LoadBinaryChangeListener> listeners = new CopyOnWriteArrayList<LoadBinaryChangeListener>();

	/**
	 * Builds the one shared instance on the first call; the lock keeps two threads from each
	 * building one and reading the file twice.
	 */
	public static synchronized LoadBinary getInstance() {
		if (instance == null) {
			instance = new LoadBinary(new File(new File(System.getProperty("user.home"), ".leaderbuilder"), "tables.lbb"));
		}
		return instance;
	}

	LoadBinary(File file) {
		this.file = file;
		// A map for every type 1..9 exists from the start, so tables.get never returns null for
		// these types, even with no file.
		for (int t = LANGUAGES.intValue(); t <= LOCKPROP.intValue(); t++) {
			tables.put(Integer.valueOf(t), new LinkedHashMap<String, int[]>());
		}
		if (file.exists()) {
			try {
				// read parses the whole file before put runs, so a file that fails part way leaves
				// every map empty rather than half filled.
				put(read(file));
			} catch (IOException ex) {
				ex.printStackTrace();
				// Moved aside because store always rewrites tables.lbb from the maps, which would
				// otherwise replace the unreadable content.
				file.renameTo(new File(file.getPath() + ".damaged"));
			}
		}
	}

	public void addLoadBinaryChangeListener(LoadBinaryChangeListener l) {
		listeners.add(l);
	}

	public String[] getFactories() { return getNames(FACTORY); }
	public String[] getCombinations() { return getNames(COMBINATION); }
	public String[] getDsts() { return getNames(DST); }
	public String[] getLanguages() { return getNames(LANGUAGES); }
	public String[] getTimePeriods() { return getNames(TIMEPERIOD); }
	public String[] getTimeexceptions() { return getNames(TIMEEXCEPTION); }
	public String[] getUsersStatus() { return getNames(USERSTATUS); }
	public String[] getOptions() { return getNames(OPTIONS); }
	public String[] getLockproperties() { return getNames(LOCKPROP); }

	public int[] getFactory(String name) { return getTable(FACTORY, name); }
	public int[] getCombinations(String name) { return getTable(COMBINATION, name); }
	public int[] getDST(String name) { return getTable(DST, name); }
	public int[] getLanguage(String name) { return getTable(LANGUAGES, name); }
	public int[] getTimePeriod(String name) { return getTable(TIMEPERIOD, name); }
	public int[] getTimeexception(String name) { return getTable(TIMEEXCEPTION, name); }
	public int[] getUserStatus(String name) { return getTable(USERSTATUS, name); }
	public int[] getOption(String name) { return getTable(OPTIONS, name); }
	public int[] getLockproperty(String name) { return getTable(LOCKPROP, name); }

	public void saveTimePeriods(String name, int[] data) throws IOException { save(TIMEPERIOD, name, data); }
	public void saveTimeExceptions(String name, int[] data) throws IOException { save(TIMEEXCEPTION, name, data); }
	public void saveUserStatus(String name, int[] data) throws IOException { save(USERSTATUS, name, data); }
	public void saveOptions(String name, int[] data) throws IOException { save(OPTIONS, name, data); }
	public void saveLockProperties(String name, int[] data) throws IOException { save(LOCKPROP, name, data); }

	/** The names of the stored tables of one type, in the order they were added. */
	public synchronized String[] getNames(Integer table) {
		return tables.get(table).keySet().toArray(new String[0]);
	}

	/** Imports the tables of a .lbb file (same names are replaced). */
	public void saveData(File lbbFile) throws IOException {
		// Parsed before taking the lock, so a truncated file or one with an unknown type throws
		// before anything in the library changes.
		List<Record> records = read(lbbFile);
		// Each type is collected once, in ascending order: importing three tables of type 9 and
		// one of type 3 fires type 3, then type 9, once each.
		TreeSet<Integer> touched = new TreeSet<Integer>();
		for (Record r : records) {
			touched.add(r.type);
		}
		synchronized (this) {
			put(records);
			store();
		}
		for (Integer t : touched) {
			fire(t, 0);
		}
	}

	/** Removes one stored table. */
	public void deleteTable(Integer table, String name) throws IOException {
		synchronized (this) {
			// A name that is not stored returns at once: the file is not rewritten and no listener
			// is told.
			if (tables.get(table).remove(name) == null) {
				return;
			}
			store();
		}
		fire(table, 0);
	}

	private synchronized int[] getTable(Integer table, String name) {
		// null for no name or for the blank entry the forms put first in their combo boxes, so
		// callers can pass the selected item directly.
		if (name == null || name.equals(NONE)) {
			return null;
		}
		int[] data = tables.get(table).get(name);
		return data == null ? null : data.clone();
	}

	private void save(Integer table, String name, int[] data) throws IOException {
		List<Record> records = new ArrayList<Record>();
		records.add(new Record(table, name, data));
		synchronized (this) {
			put(records);
			store();
		}
		fire(table, 0);
	}

	/**
	 * All records are checked before any is added, so one oversized record leaves every map
	 * unchanged. The limits follow the file format: a one-byte name length (at most 255 UTF-8
	 * bytes) and a two-byte data length (at most 65535 values). A name already stored under that
	 * type is replaced but keeps its place in the order.
	 */
	private void put(List<Record> records) throws IOException {
		for (Record r : records) {
			if (r.name.getBytes(UTF8).length > 255 || r.data.length > 0xFFFF) {
				throw new IOException("Table too large for the library: " + r.name);
			}
		}
		for (Record r : records) {
			tables.get(r.type).put(r.name, r.data.clone());
		}
	}

	/**
	 * Callers hold the lock, so the maps cannot change while the whole file is rewritten from
	 * them.
	 */
	private void store() throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			for (Map.Entry<Integer, Map<String, int[]>> type : tables.entrySet()) {
				for (Map.Entry<String, int[]> t : type.getValue().entrySet()) {
					byte[] name = t.getKey().getBytes(UTF8);
					int[] data = t.getValue();
					out.writeByte(type.getKey().intValue());
					out.writeByte(name.length);
					out.write(name);
					// Example record: type 9, name "A" and data {1, 2} are written as the bytes 09
					// 01 41 00 02 01 02.
					out.writeShort(data.length);
					for (int b : data) {
						out.writeByte(b);
					}
				}
			}
		} finally {
			out.close();
		}
	}

	private static List<Record> read(File f) throws IOException {
		List<Record> records = new ArrayList<Record>();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
		try {
			int type;
			// -1 from in.read() at a record boundary is a normal end; an end inside a record
			// throws EOFException from the read calls below.
			while ((type = in.read()) != -1) {
				if (type < LANGUAGES.intValue() || type > LOCKPROP.intValue()) {
					throw new IOException("Unknown table type " + type + " in " + f);
				}
				byte[] name = new byte[in.readUnsignedByte()];
				in.readFully(name);
				int[] data = new int[in.readUnsignedShort()];
				for (int i = 0; i < data.length; i++) {
					data[i] = in.readUnsignedByte();
				}
				records.add(new Record(Integer.valueOf(type), new String(name, UTF8), data));
			}
		} catch (EOFException ex) {
			throw new IOException("Truncated table file " + f, ex);
		} finally {
			in.close();
		}
		return records;
	}

	/**
	 * The listeners are copied now, on the calling thread; the Runnable then calls each one with
	 * the same type and action.
	 */
	private void fire(final Integer table, final int action) {
		final Object[] told = listeners.toArray();
		Runnable r = new Runnable() {
			public void run() {
				for (Object l : told) {
					((LoadBinaryChangeListener) l).binaryChanged(table, action);
				}
			}
		};
		// On the event thread the listeners run before fire returns; from any other thread they
		// run later on the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private static class Record {
		final Integer type;
		final String name;
		final int[] data;

		Record(Integer type, String name, int[] data) {
			this.type = type;
			this.name = name;
			this.data = data;
		}
	}
}

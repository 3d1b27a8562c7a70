package com.belsaro.gui.form;

import com.belsaro.leader.data.ExceptionsTable;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.leader.data.UserStatusList;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;

/** Tables of the SETUP tests, and the reflection and Swing helpers shared by the form tests. */
final class SetupTesting {

	/** 11 option bytes as written: duress, special options 42, door open 10 min, lock polling 9 s, extension 3 h */
	static final int[] OPTIONS = {0, 0, 0, 0x01, 0x2A, 10, 0, 0, 9, 0, 3};
	/** get-layout positions of the 11 option bytes */
	static final int[] OPTION_POSITIONS = {4, 5, 6, 7, 25, 26, 27, 28, 29, 30, 31};

	/** the table library (LoadBinary reads user.home on first use) goes to a temp folder */
	static void tempHome() throws Exception {
		// Switches only once per JVM. Later test classes keep the same folder, since LoadBinary
		// has already read user.home.
		if (!System.getProperty("user.home").contains("leader-home"))
			System.setProperty("user.home", Files.createTempDirectory("leader-home").toString());
	}

	/** factory users, user 3 active with lock 2 */
	static int[] users() {
		UserStatusList list = new UserStatusList();
		list.initUsers();
		// Index 2 is user 3 and lock index 1 is lock 2; both are zero-based.
		list.getUsers().get(2).setActive(true);
		list.getUsers().get(2).setLockEnable(1, true);
		return list.toBuffer();
	}

	/** one period, leader day 1, 08:00 for 120 minutes */
	static int[] periods() {
		// All 480 bytes start as 0xFF and only the first 6-byte entry is written.
		int[] d = new int[480];
		Arrays.fill(d, 0xFF);
		// Day 1 adds 1440 minutes and 08:00 adds 480: start 1920 gives bytes 0x07 0x80, end 2040
		// gives 0x07 0xF8, high byte first.
		int start = 1440 + 480, end = start + 120;
		int[] first = {start >> 8, start & 0xFF, end >> 8, end & 0xFF, 0, 0x10};
		System.arraycopy(first, 0, d, 0, first.length);
		return d;
	}

	/** one closed day next year */
	static int[] events() {
		// Next year keeps the closed day in the future whatever day the tests run.
		int year = DateTime.now().getYear() + 1;
		ExceptionsTable e = new ExceptionsTable();
		e.setStartTime(new DateTime(year, 3, 10, 0, 0));
		e.setEndTime(new DateTime(year, 3, 11, 0, 0));
		e.setClose(true);
		return new ExceptionsTableList(Arrays.asList(e)).toBuffer();
	}

	/** lock i: standard TD i+1, short 2, long i+3, open window 4 */
	static int[] locks() {
		int[] d = new int[160];
		// 32 locks of 5 bytes fill the 160 ints. The fifth byte of each record stays 0.
		for (int i = 0; i < 32; i++) {
			d[i * 5] = i + 1;
			d[i * 5 + 1] = 2;
			d[i * 5 + 2] = i + 3;
			d[i * 5 + 3] = 4;
		}
		return d;
	}

	/** the value of a (private) field of the object; given a Class, of that class's static field */
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		try {
			// getDeclaredField finds fields of that exact class only, not inherited ones. For a
			// static field, f.get ignores its argument.
			Field f = (object instanceof Class ? (Class<?>) object : object.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(object);
		} catch (Exception ex) {
			// Checked reflection errors become unchecked, so callers can use this inside lambdas.
			throw new IllegalStateException(ex);
		}
	}

	/** runs on the event dispatch thread and waits */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** runs on the event dispatch thread, waits and returns the value */
	static <T> T edtResult(Callable<T> c) throws Exception {
		// A FutureTask makes an exception thrown by c come back from get wrapped in
		// ExecutionException.
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 30 s. The condition runs on the calling thread, not the EDT.
		long until = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > until)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
		// Lets EDT work queued while the condition turned true finish before the caller goes on.
		edt(() -> { });
	}

	/** the option pane of the showing message/input/confirm dialog, or null */
	static JOptionPane pane() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	/** answers the next option pane as a user would: types the input (if any) and presses the button */
	static void answer(final Object input, final int option) throws Exception {
		// The input value must be set before setValue, because setting the value closes the
		// dialog.
		waitFor(() -> pane() != null);
		edt(() -> {
			JOptionPane p = pane();
			if (input != null)
				p.setInputValue(input);
			p.setValue(option);
		});
	}

	/** starts a device job of a form and waits until its wait dialog is gone */
	static void runTask(Object form, Runnable click) throws Exception {
		edt(click);
		// The job counts as finished when the form clears its waitDialog field.
		waitFor(() -> field(form, "waitDialog") == null);
	}

	static void disposeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}

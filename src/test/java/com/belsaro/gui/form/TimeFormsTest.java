/*
 * Exercises the standard week form and the special events form as a user would. Synthetic mouse
 * events on the scheduler or the month view open the add dialogs, whose fields are then set by
 * name and confirmed. Each editing test saves the result with Save to file, empties the form and
 * selects the saved name in the form's combo. It then compares sorted text summaries taken before
 * and after. The device test puts one period into a controller through LeaderProtocol and reads it
 * back with the form's read button. Because the dialogs are modal, clicks that open them are
 * queued with invokeLater and the test thread polls Window.getWindows until they show.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.edt;
import static com.belsaro.gui.form.SetupTesting.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsaro.app.Language;
import com.belsaro.binary.LoadBinary;
import com.belsaro.gui.controls.LeaderMonthView;
import com.belsaro.gui.controls.TimeExceptionsDialog;
import com.belsaro.gui.controls.TimeExceptionsModel;
import com.belsaro.gui.scheduler.LeaderPeriodComponent;
import com.belsaro.gui.scheduler.LeaderResource;
import com.belsaro.gui.scheduler.LeaderScheduleModel;
import com.belsaro.gui.scheduler.PeriodDialog;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;
import com.belsaro.leader.data.ExceptionsTable;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.leader.data.TimePeriod;
import com.belsaro.leader.data.TimePeriodList;
import com.belsaro.testing.Devices;
import com.thirdnf.resourceScheduler.Scheduler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** STANDARD WEEK (TimePeriodForm) and SPECIAL EVENTS (TimeExceptionsForm) used as a user does. */
public class TimeFormsTest {

	/**
	 * Points user.home at a fresh temporary folder before any test, so saved tables land there.
	 */
	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("time-forms-home").toString());
	}

	/**
	 * Clears the port chosen by the device test and disposes every window, including the frames
	 * the tests show.
	 */
	@After
	public void tearDown() throws Exception {
		LeaderProtocol.selectPort("");
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** The form (built as ConfigForm does) in a shown frame. */
	private static <T extends JComponent> T show(Class<T> type) throws Exception {
		List<T> made = new ArrayList<T>();
		edt(() -> {
			LeaderBuilder owner = new LeaderBuilder();
			// A TimeExceptionsForm is always built because TimePeriodForm takes one; when that
			// type is asked for, this same instance is returned.
			TimeExceptionsForm tef = new TimeExceptionsForm(owner);
			made.add(type.cast(type == TimeExceptionsForm.class ? tef : new TimePeriodForm(owner, tef)));
			JFrame frame = new JFrame();
			frame.add(made.get(0));
			// A large frame gives the scheduler and the month view room for the pixel positions
			// computed below.
			frame.setSize(1400, 900);
			frame.setVisible(true);
		});
		return made.get(0);
	}

	/** The showing dialog of this class, or (type null) the JOptionPane dialog asking this message. */
	private static JDialog dialog(Class<?> type, String message) throws Exception {
		// Polls up to 200 times, 50 ms apart, about ten seconds. With type null it matches a
		// JDialog whose first content component is a JOptionPane carrying exactly this message.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (type != null ? type.isInstance(w) : w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
						&& message.equals(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage())))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + type + " " + message);
	}

	private static void mouse(Component c, int id, Point p, int modifiers, int clicks) {
		// dispatchEvent delivers the event at once on the calling thread, so callers run this on
		// the event thread.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
	}

	/** Save to file, answering the name asked for. */
	private static void saveAs(Object form, String button, String ask, String name) throws Exception {
		AbstractButton save = field(form, button);
		SwingUtilities.invokeLater(save::doClick);
		// Blocks until the dialog asking the localized text of ask shows; the name is then typed
		// and OK pressed.
		JOptionPane pane = (JOptionPane) dialog(null, Language.getString(ask)).getContentPane().getComponent(0);
		edt(() -> {
			pane.setInputValue(name);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// Two empty rounds let events posted while the first round ran, such as those after the
		// dialog closes, also finish.
		edt(() -> { });
		edt(() -> { });
	}

	private static void click(Object form, String button) throws Exception {
		AbstractButton b = field(form, button);
		edt(b::doClick);
	}

	private static void choose(Object form, String combo, String name) throws Exception {
		JComboBox<?> c = field(form, combo);
		edt(() -> c.setSelectedItem(name));
	}

	// ---------------------------------------------------------------- STANDARD WEEK

	private static List<String> periods(TimePeriodList list) {
		// Each period becomes its day, start, length in minutes, TP and td, and the list is sorted
		// so comparisons do not depend on list order.
		List<String> s = new ArrayList<String>();
		for (TimePeriod tp : list.getTimePeriods())
			s.add(tp.getDay() + " " + tp.getStartTime().toString("HH:mm") + " " + tp.getMinutes() + " TP" + tp.getTimePeriod() + " td" + tp.getTdOption());
		Collections.sort(s);
		return s;
	}

	private static List<LeaderPeriodComponent> blocks(Scheduler s) {
		List<LeaderPeriodComponent> list = new ArrayList<LeaderPeriodComponent>();
		for (Component c : s.getComponents())
			if (c instanceof LeaderPeriodComponent)
				list.add((LeaderPeriodComponent) c);
		return list;
	}

	/** Clicks the column at this minute of the day and gives the Add Period dialog that opens. */
	private static JDialog openPeriod(Scheduler s, int column, int minute) throws Exception {
		// The child at index column gives the x centre and the header height, and y maps the
		// minute onto the height below the header. For example, with a 900 px scheduler and a 20
		// px header, minute 490 (8:10) gives 21 + 490 * 879 / 1440 = 21 + 299 = 320.
		Component header = s.getComponent(column);
		Point p = new Point(header.getX() + header.getWidth() / 2,
				header.getHeight() + 1 + minute * (s.getHeight() - 1 - header.getHeight()) / 1440);
		// Press, release and click are queued together because the click opens the modal period
		// dialog.
		SwingUtilities.invokeLater(() -> {
			mouse(s, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(s, MouseEvent.MOUSE_RELEASED, p, 0, 1);
			mouse(s, MouseEvent.MOUSE_CLICKED, p, 0, 1);
		});
		return dialog(PeriodDialog.class, null);
	}

	/** In Add Period opened at this minute checks the day and start, picks days and end, OK. */
	private static void addPeriod(Scheduler s, int column, int minute, int day, LocalTime start, LeaderResource days,
			LocalTime end) throws Exception {
		JDialog d = openPeriod(s, column, minute);
		// The dialog is expected to preselect the clicked day and the half-hour slot before the
		// clicked minute: 8:10 gives 08:00 and 13:40 gives 13:30. A null days keeps the
		// preselected day.
		edt(() -> {
			JComboBox<?> resources = field(d, "_resourceCombo");
			assertEquals(day, ((LeaderResource) resources.getSelectedItem()).getDayOfWeek());
			assertEquals(start, ((JComboBox<?>) field(d, "_startTimeCombo")).getSelectedItem());
			if (days != null)
				resources.setSelectedItem(days);
			((JComboBox<?>) field(d, "_endTimeCombo")).setSelectedItem(end);
			((AbstractButton) field(d, "okButton")).doClick();
		});
	}

	@Test
	public void clickedPeriodsShowAndSurviveSaveToFileAndReload() throws Exception {
		TimePeriodForm form = show(TimePeriodForm.class);
		click(form, "button4");
		Scheduler s = field(form, "_scheduler");
		assertEquals(7, s.getComponentCount());
		// As the checks show, column 0 is day 2 and column 2 is day 4; choosing LUN_VEN spreads
		// the period over five blocks.
		addPeriod(s, 0, 8 * 60 + 10, 2, new LocalTime(8, 0), LeaderScheduleModel.LUN_VEN, new LocalTime(12, 0));
		assertEquals(5, blocks(s).size());
		addPeriod(s, 2, 13 * 60 + 40, 4, new LocalTime(13, 30), null, new LocalTime(17, 0));
		assertEquals(6, blocks(s).size());

		// an end before the start is refused and the dialog stays open
		JDialog d = openPeriod(s, 3, 10 * 60);
		edt(() -> ((JComboBox<?>) field(d, "_endTimeCombo")).setSelectedItem(new LocalTime(9, 0)));
		// OK is queued because it opens a modal END_BEFORE_START message; disposing that message
		// returns to the period dialog, which must still show.
		SwingUtilities.invokeLater(((AbstractButton) field(d, "okButton"))::doClick);
		dialog(null, Language.getString("END_BEFORE_START")).dispose();
		edt(() -> { });
		assertTrue(d.isShowing());
		edt(d::dispose);
		assertEquals(6, blocks(s).size());

		// Clicking the block that starts in hour 13 fills the details pane with its start and end.
		for (LeaderPeriodComponent b : blocks(s))
			if (b.getAppointment().getTime().getHourOfDay() == 13)
				edt(() -> mouse(b, MouseEvent.MOUSE_CLICKED, new Point(3, 3), 0, 1));
		String details = ((JTextPane) field(form, "_detailsPane")).getText();
		assertTrue(details, details.contains("13:30") && details.contains("17:00"));

		// 08:00 to 12:00 gives 240 minutes on days 2 to 6, and 13:30 to 17:00 gives 210 minutes on
		// day 4.
		List<String> shown = periods(form.getTimePeriodList());
		assertEquals(Arrays.asList("2 08:00 240 TP0 td0", "3 08:00 240 TP0 td0", "4 08:00 240 TP0 td0",
				"4 13:30 210 TP0 td0", "5 08:00 240 TP0 td0", "6 08:00 240 TP0 td0"), shown);
		// A nanoTime suffix keeps the table name new on each run.
		String name = "week" + System.nanoTime();
		saveAs(form, "button2", "INSERT_TABLE_NAME", name);
		// Emptying the week first makes the blocks and list checked below come from the saved
		// table.
		click(form, "button4");
		assertEquals(0, blocks(s).size());
		choose(form, "periodCombo", name);
		assertEquals(shown, periods(form.getTimePeriodList()));
		assertEquals(6, blocks(s).size());
	}

	@Test
	public void readFillsTheWeeksFromTheController() throws Exception {
		// The device is closed in finally, so a failing check still releases it.
		Devices.Device device = Devices.controller(false, null);
		try {
			LeaderProtocol.selectPort(device.port());
			TimePeriod sunday = new TimePeriod();
			sunday.setDay(1);
			sunday.setStartTime(new LocalTime(22, 30));
			sunday.setMinutes(90);
			sunday.setTimePeriod(1);
			sunday.setTdOption(2);
			sunday.setValidWeek(5);
			// serialError raises an AssertionError, so a protocol error fails the test.
			LeaderProtocol.getInstance(new LeaderProtocolInterface() {
				public void serialWarning(int w) { }
				public void serialError(int e) { throw new AssertionError("error " + e); }
				public void serialWaitCode() { }
				public void serialStartRead(double d) { }
				public void serialStartWrite(double d) { }
				public void serialPortProgress(double m, double p) { }
			}).setTimePeriods(new TimePeriodList(Arrays.asList(sunday)));

			TimePeriodForm form = show(TimePeriodForm.class);
			// The events form is reached through the form's _model and that model's exceptions
			// field.
			TimeExceptionsForm events = field(field(form, "_model"), "exceptions");
			ExceptionsTable event = new ExceptionsTable();
			event.setValidWeek(5);   // the special event the stored period keeps as its category
			edt(() -> events.updateContents(new ExceptionsTableList(Arrays.asList(event))));
			click(form, "button4");
			edt(() -> form.binaryChanged(LoadBinary.TIMEPERIOD, 4));   // the library emptied: no table to choose
			// The click starts the read on the form's task thread, which is joined for up to 30 s;
			// an empty event round then lets its results reach the form.
			click(form, "button1");
			((Thread) field(form, "task")).join(30000);
			edt(() -> { });
			assertEquals(Arrays.asList("1 22:30 90 TP1 td2"), periods(form.getTimePeriodList()));
			assertEquals(5, form.getTimePeriodList().getTimePeriods().get(0).getValidWeek());
			Scheduler s = field(form, "_scheduler");
			// The period read from the device is not drawn until _tp02Radio is chosen, after which
			// it shows as one block.
			assertEquals(0, blocks(s).size());
			click(form, "_tp02Radio");
			assertEquals(1, blocks(s).size());
		} finally {
			device.close();
		}
	}

	// ---------------------------------------------------------------- SPECIAL EVENTS

	private static final Color CLOSE = new Color(227, 91, 216);

	private static Point dayPoint(LeaderMonthView view, LocalDate day) throws Exception {
		// getDayAt is compared with the day's start in milliseconds. The scan steps two pixels at
		// a time and stops at the first hit, and the assert fails if the day is not in view.
		long time = day.toDate().getTime();
		List<Point> found = new ArrayList<Point>();
		edt(() -> {
			for (int y = 0; y < view.getHeight() && found.isEmpty(); y += 2)
				for (int x = 0; x < view.getWidth() && found.isEmpty(); x += 2)
					if (view.getDayAt(x, y) == time)
						found.add(new Point(x, y));
		});
		assertEquals(day + " shown", 1, found.size());
		return found.get(0);
	}

	/** Shift+drag from one day to another; in Add Special TP checks the days, ticks the kind, OK. */
	private static void addEvent(LeaderMonthView view, LocalDate from, LocalDate to, String kind) throws Exception {
		Point a = dayPoint(view, from);
		Point b = dayPoint(view, to);
		// Shift is held through press and drag; the release carries only shift because the button
		// is up.
		int shift = InputEvent.SHIFT_DOWN_MASK;
		SwingUtilities.invokeLater(() -> {
			mouse(view, MouseEvent.MOUSE_PRESSED, a, shift | InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(view, MouseEvent.MOUSE_DRAGGED, b, shift | InputEvent.BUTTON1_DOWN_MASK, 0);
			mouse(view, MouseEvent.MOUSE_RELEASED, b, shift, 1);
		});
		// The dialog shows both ends in the short date format; a null kind ticks no box, which
		// leaves the event special.
		JDialog d = dialog(TimeExceptionsDialog.class, null);
		edt(() -> {
			assertEquals(from.toString(DateTimeFormat.shortDate()), ((JTextField) field(d, "fromField")).getText());
			assertEquals(to.toString(DateTimeFormat.shortDate()), ((JTextField) field(d, "toField")).getText());
			if (kind != null)
				((AbstractButton) field(d, kind)).setSelected(true);
			((AbstractButton) field(d, "okButton")).doClick();
		});
	}

	private static List<String> events(List<TimeExceptionsModel> models) {
		List<String> s = new ArrayList<String>();
		// Close is checked before open, and any other event shows its identifier as special.
		for (TimeExceptionsModel m : models)
			s.add(m.getStartDate() + ".." + m.getEndDate() + (m.isClose() ? " close" : m.isOpen() ? " open" : " special " + m.getIdentifier()));
		Collections.sort(s);
		return s;
	}

	private static void assertPainted(LeaderMonthView view, LocalDate day, Color color) throws Exception {
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			// The selection is cleared before painting so a highlight does not cover the day's
			// colour; the pixel search then looks in a 17 by 11 box around the day's point.
			view.clearSelection();
			view.paint(image.getGraphics());
		});
		Point p = dayPoint(view, day);
		for (int x = p.x - 8; x <= p.x + 8; x++)
			for (int y = p.y - 5; y <= p.y + 5; y++)
				if (image.getRGB(x, y) == color.getRGB())
					return;
		throw new AssertionError(day + " not painted in " + color);
	}

	@Test
	public void shiftDraggedEventsAreFlaggedAndSurviveSaveToFileAndReload() throws Exception {
		TimeExceptionsForm form = show(TimeExceptionsForm.class);
		click(form, "jClearButton");
		LeaderMonthView view = field(form, "leaderMonthView");
		int year = new LocalDate().getYear();
		// the special event first: a first id of 0 ("Never") would come back as a Close day
		addEvent(view, new LocalDate(year, 12, 28), new LocalDate(year, 12, 28), null);
		addEvent(view, new LocalDate(year, 12, 24), new LocalDate(year, 12, 26), "closeCheck");
		addEvent(view, new LocalDate(year, 12, 30), new LocalDate(year, 12, 31), "openCheck");
		List<String> shown = events(form.getTimeExceptions());
		assertEquals(3, shown.size());
		// After sorting, index 1 is the 12-28 entry, which must be special with an identifier of 1
		// or more.
		assertTrue(shown.toString(), shown.get(1).matches(year + "-12-28\\.\\." + year + "-12-28 special [1-9][0-9]*"));
		// Dec 25 lies inside the 24 to 26 close range and Dec 31 inside the open range.
		assertPainted(view, new LocalDate(year, 12, 25), CLOSE);
		assertPainted(view, new LocalDate(year, 12, 31), Color.GREEN);

		String name = "events" + System.nanoTime();
		saveAs(form, "jButton2", "PLEASE_INSERT_TABLE_NAME", name);
		click(form, "jClearButton");
		assertEquals(0, form.getTimeExceptions().size());
		choose(form, "jExceptionCombo", name);
		assertEquals(shown, events(form.getTimeExceptions()));
		// After the reload, the first day of each range is checked for its colour.
		assertPainted(view, new LocalDate(year, 12, 24), CLOSE);
		assertPainted(view, new LocalDate(year, 12, 30), Color.GREEN);
	}
}

/*
 * Round-trips TimePeriodList, ExceptionsTableList and LeaderOptionsTable through their int
 * buffers. It checks byte positions, fill values, and what fromBuffer restores. The builder
 * helpers set every field a table entry needs.
 */
package com.belsaro.leader.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

/** The table layouts the STANDARD WEEK and SPECIAL EVENTS editors save, reload and exchange with the controller. */
public class TimeTablesBufferTest {

	private static TimePeriod period(int day, LocalTime start, int minutes, int tp, int td) {
		TimePeriod p = new TimePeriod();
		p.setDay(day);
		p.setStartTime(start);
		p.setMinutes(minutes);
		p.setTimePeriod(tp);
		p.setTdOption(td);
		return p;
	}

	@Test
	public void periodsStoreWeekMinutesFromMondayPeriodBitAndTdAndSkipEmptySlots() {
		// Two periods in 6-byte slots, 480 bytes in all. Day 2 at 08:00 for 240 minutes gives
		// start 480 and end 720, with last byte 0x10 for period 0 and TD 0. Day 1 at 22:30 lands
		// at 6 × 1440 + 1350 = 9990 with 0x82 for period 3 and TD 2. Slots follow list order, and
		// the first unused slot begins 0xFF.
		int[] buf = new TimePeriodList(Arrays.asList(period(2, new LocalTime(8, 0), 240, 0, 0),
				period(1, new LocalTime(22, 30), 89, 3, 2))).toBuffer();
		assertEquals(480, buf.length);
		assertArrayEquals(new int[]{480 >> 8, 480 & 0xFF, 720 >> 8, 720 & 0xFF, 0, 0x10}, Arrays.copyOfRange(buf, 0, 6));
		int sunday = 6 * 1440 + 22 * 60 + 30;
		assertArrayEquals(new int[]{sunday >> 8, sunday & 0xFF, (sunday + 89) >> 8, (sunday + 89) & 0xFF, 0, 0x82},
				Arrays.copyOfRange(buf, 6, 12));
		assertEquals(0xFF, buf[12]);

		List<TimePeriod> back = TimePeriodList.fromBuffer(buf).getTimePeriods();
		assertEquals(2, back.size());
		TimePeriod p = back.get(1);
		// fromBuffer restores all five fields of the day 1 entry.
		assertEquals(Arrays.asList(1, new LocalTime(22, 30), 89, 3, 2),
				Arrays.<Object>asList(p.getDay(), p.getStartTime(), p.getMinutes(), p.getTimePeriod(), p.getTdOption()));
	}

	private static ExceptionsTable event(LocalDate from, LocalDate to, int id, boolean close, boolean open, boolean repeat) {
		ExceptionsTable e = new ExceptionsTable();
		e.setStartTime(from.toDateTime(new LocalTime(0, 0)));
		e.setEndTime(to.toDateTime(new LocalTime(23, 59)));
		e.setValidWeek(id);
		e.setClose(close);
		e.setOpen(open);
		e.setRepeat(repeat);
		return e;
	}

	@Test
	public void eventsStoreKindByteFromSlotZeroRepeatInAnyYearAndDropPastOnes() {
		// Dates are built in the current year so they are not in the past when the test runs.
		int year = new LocalDate().getYear();
		LocalDate xmas = new LocalDate(year, 12, 24);
		// Slots are 9 bytes, and byte 8 of each holds the kind: 0xFF for the close event, 0xAA for
		// the open one, and the id, here 1, otherwise. Bytes from 54 on, after six slots, stay
		// 0xFF.
		int[] buf = new ExceptionsTableList(Arrays.asList(
				event(xmas, xmas.plusDays(2), 3, true, false, false),
				event(xmas.plusDays(6), xmas.plusDays(7), 4, false, true, false),
				event(xmas.plusDays(4), xmas.plusDays(4), 1, false, false, false),
				event(xmas.plusDays(5), xmas.plusDays(5), 0, false, false, false),
				event(new LocalDate(year - 5, 8, 15), new LocalDate(year - 5, 8, 15), 2, false, false, true),
				event(new LocalDate(year - 1, 5, 1), new LocalDate(year - 1, 5, 1), 5, false, false, false))).toBuffer();
		assertEquals(504, buf.length);
		for (int i = 54; i < 504; i++)
			assertEquals(0xFF, buf[i]);
		assertEquals(0xFF, buf[8]);
		assertEquals(0xAA, buf[9 + 8]);
		assertEquals(1, buf[18 + 8]);
		// Bytes 36 and 40, in the fifth slot holding the repeating event, have bit 7 set.
		assertTrue((buf[36] & 0x80) != 0 && (buf[40] & 0x80) != 0);

		List<ExceptionsTable> back = ExceptionsTableList.fromBuffer(buf).getExceptionsTable();
		// The event dated last year is not read back, leaving five.
		assertEquals(5, back.size());
		assertTrue(back.get(0).isClose());
		assertEquals(xmas, back.get(0).getStartTime().toLocalDate());
		assertEquals(xmas.plusDays(2), back.get(0).getEndTime().toLocalDate());
		assertTrue(back.get(1).isOpen());
		assertFalse(back.get(2).isClose() || back.get(2).isOpen());
		assertEquals(1, back.get(2).getValidWeek());
		// id 0 is "Never": a special event with it is read back as a Close day
		assertTrue(back.get(3).isClose());
		DateTime repeated = back.get(4).getStartTime();
		// Though written five years back, the repeating event is read back in the current year.
		assertEquals(new LocalDate(year, 8, 15), repeated.toLocalDate());
		assertTrue(back.get(4).isRepeat());

		// a full table (56 events, as read from the controller) fits and comes back whole
		List<ExceptionsTable> full = new ArrayList<ExceptionsTable>();
		// 56 events of 9 bytes each take all 504 bytes of the buffer.
		for (int i = 0; i < 56; i++)
			full.add(event(xmas, xmas, i + 1, false, false, false));
		assertEquals(56, ExceptionsTableList.fromBuffer(new ExceptionsTableList(full).toBuffer()).getExceptionsTable().size());
	}

	@Test
	public void optionsKeepSpecialOptionsPollingTimeAndSkullBitThroughTheElevenBytes() {
		// In the 11-byte form, index 4 holds special options (0x2A = 42) and index 8 holds the
		// polling time (9).
		int[] written = {0, 0, 0, 0x01, 0x2A, 10, 0, 0, 9, 0x02, 3};
		LeaderOptionsTable stored = LeaderOptionsTable.fromBuffer(written);
		assertEquals(42, stored.getSpecialOptions());
		assertEquals(9, stored.getLocksPollingTimeInSeconds());
		stored.setSpecialOptions(7);
		stored.setLocksPollingTimeInSeconds(30);
		int[] edited = stored.toBuffer();
		// Both edits land back at indices 4 and 8.
		assertEquals(7, edited[4]);
		assertEquals(30, edited[8]);

		// as read from the controller (32 bytes): byte 30 with bit 0 clear is the skull message, whatever its other bits
		int[] read = new int[32];
		// Maps each of the 11 stored bytes to its place in the 32-byte device table. written[9] =
		// 0x02 goes to byte 30, where bit 0 is clear, and toBuffer must reproduce the 11 bytes
		// exactly.
		int[] positions = {4, 5, 6, 7, 25, 26, 27, 28, 29, 30, 31};
		for (int i = 0; i < positions.length; i++)
			read[positions[i]] = written[i];
		LeaderOptionsTable fromDevice = new LeaderOptionsTable(read, 0);
		assertTrue(fromDevice.isSkullOnErrorMessage());
		assertArrayEquals(written, fromDevice.toBuffer());
	}
}

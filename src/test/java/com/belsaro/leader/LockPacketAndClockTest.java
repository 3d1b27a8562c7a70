/*
 * Checks small pieces of the lock side: packing a decimal code into bytes, where
 * LeaderDirectPacket finds its code id and status, how SerialLockReaderThread ends with its
 * stream, and AuditRTC's minute count across years.
 */
package com.belsaro.leader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belsaro.util.ConvUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** What the LOCK tab sends and reads (code digits, status byte), the lock line reader and the controller clock. */
public class LockPacketAndClockTest {

	@Test
	public void lockCodeGoesTwoDigitsAByte() {
		// Two decimal digits go into each byte, one per nibble. An odd digit count pads the last
		// low nibble with 0, so the trailing "7" becomes 0x70.
		assertArrayEquals(new int[]{0x00, 0x00, 0x12, 0x34, 0x56}, ConvUtil.putStringIntoArray("0000123456"));
		assertArrayEquals(new int[]{0x01, 0x01, 0x12, 0x34, 0x56, 0x70}, ConvUtil.putStringIntoArray("01011234567"));
	}

	@Test
	public void directPacketStatusIsItsOwnByte() {
		LeaderDirectPacket lock = new LeaderDirectPacket();
		// The code id comes from data index 3 and the status from index 4.
		lock.setData(new int[]{0x00, 0x81, 0x00, 0x07, 0x12, 0x23});
		assertEquals(0x07, lock.getCodeID());
		assertEquals(0x12, lock.getStatus());
	}

	@Test
	public void lockReaderEndsWithItsStream() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		SerialLockReaderThread reader = new SerialLockReaderThread(new SerialLockEventListener() {
			public int serialData(int type, int data) {
				got.add(data);
				return 0;
			}
		}, new ByteArrayInputStream(new byte[]{0x0A, 0x0B}));
		// As a daemon thread, a reader that never stops cannot keep the JVM alive, and the
		// 2-second join lets isAlive fail the test instead of hanging it.
		reader.setDaemon(true);
		reader.start();
		reader.join(2000);
		assertFalse(reader.isAlive());
		assertEquals(Arrays.asList(0x0A, 0x0B), got);
	}

	@Test
	public void clockMinutesCountEveryLeapDay() {
		AuditRTC rtc = new AuditRTC(null);
		// year 4 after the (leap) base year is a leap year too: 366 days to year 5
		assertEquals(366 * 1440, rtc.getTotalMinuteFromRTC(5, 1, 1, 0, 0) - rtc.getTotalMinuteFromRTC(4, 1, 1, 0, 0));
		assertEquals(365 * 1440, rtc.getTotalMinuteFromRTC(6, 1, 1, 0, 0) - rtc.getTotalMinuteFromRTC(5, 1, 1, 0, 0));
	}
}

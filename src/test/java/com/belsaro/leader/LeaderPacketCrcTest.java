package com.belsaro.leader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsaro.leader.data.UserStatus;
import com.belsaro.util.CRC8;
import org.junit.Test;

/** Frame CRC: Dallas/Maxim CRC-8 from A5 to the last data byte (DEVICES.md frames). */
public class LeaderPacketCrcTest {

	@Test
	public void calcCrcGivesKnownFrameCrc() {
		// Fixed expected values; any change to the range or polynomial changes them.
		assertEquals(0x41, new LeaderPacket(0x0D, 0x00).calcCrc()); // CMD_START
		assertEquals(0xB2, new LeaderPacket(0x83, 0x00).calcCrc()); // get options
		assertEquals(0x2F, new LeaderPacket(0x0A, 0x00).calcCrc()); // audit count

		LeaderDirectPacket search = new LeaderDirectPacket(0xB0, 0x00);
		// The id is fixed before calcCrc so the expected value matches.
		search.setId(0);
		assertEquals(0x87, search.calcCrc());
	}

	@Test
	public void receivedCrcIsChecked() {
		LeaderPacket p = new LeaderPacket(0x83, 0x00);
		p.setCrc(0xB2);
		assertTrue(p.checkCrc());
		// A CRC one off must fail.
		p.setCrc(0xB3);
		assertFalse(p.checkCrc());
	}

	@Test
	public void eachUserRecordGetsItsOwnCrc() {
		// UserStatus reuses one CRC object for every record: each must start afresh
		int[] buffer = new int[20];
		// Each record is 10 ints: 9 data bytes and then the CRC at index 9.
		new UserStatus(1).toBuffer(0, buffer);
		new UserStatus(2).toBuffer(10, buffer);
		for (int si = 0; si < 20; si += 10) {
			byte[] record = new byte[9];
			for (int i = 0; i < 9; i++) record[i] = (byte) buffer[si + i];
			assertEquals(CRC8.compute(record), buffer[si + 9]);
		}
	}
}

/*
 * Models one packet of the Leader serial protocol: command, param, four serial bytes, an ack
 * value, a data array and a received CRC. Data longer than 512 entries is split into numbered
 * packets. setPacketIndex picks the slice that getData, getLength and calcCrc work on, and setData
 * resets the index to 0. checkCrc compares the stored crc with one recomputed over the start
 * bytes, length, serial number, command, param and the current slice.
 */
package com.belsaro.leader;

import com.belsaro.util.CRC;

public class LeaderPacket {

	int[] serialNumber ;
	int command ;
	int param ;

	int ack ;

	boolean request ;
	int[] data ;

	int crc ;
	/**
	 * Selects the 512-entry slice of data that getData, getLength and calcCrc use.
	 */
	int packetIndex = 0 ; 

	private static final int PACKET_LENGTH = 512 ;

	/**
	 * Starts in the error state, because ack 0xFF makes isError true and getError then reports the
	 * -1 in data[0], until setAck and setData change them; serialNumber is left null.
	 */
	public LeaderPacket() {
		ack = 0xFF ;
		data = new int[1] ;
		data[0] = -1 ;
	}

	public LeaderPacket(int command, int param) {
		this.command = command ;
		this.param = param ;
		serialNumber = new int[] {0x00,0x00, 0x00,0x00} ;
	}

	public int[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public boolean checkAck() {
		return ack == 0;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public boolean isError() {
		// Only the low byte of ack is tested, so 0x1FF also counts as an error.
		return (ack & 0xff) == 0xFF ;
	}

	public int getError() {
		if (isError() && data != null)
			return data[0] ;
		else
			return 0 ;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public int[] getData() {

		return getData(packetIndex) ;
	}

	// Returns the slice of data belonging to the given packet index when data spans several packets
	private int[] getData(int idx) {


		int[] mdata = null ;


		if (data != null && data.length > PACKET_LENGTH) {

			// With 1100 entries, indexes 0 and 1 each get 512 entries, from offsets 0 and 512.
			// Index 2 would end at 1536, past the array, so it gets 1100 % 512 = 76 entries from
			// offset 1024.
			if ((idx+1) * PACKET_LENGTH > data.length) {
				mdata = new int[ data.length % PACKET_LENGTH ] ;
			} else {
				mdata = new int[ PACKET_LENGTH ] ;
			}

			System.arraycopy(data, idx*PACKET_LENGTH, mdata, 0, mdata.length);

			return mdata ;
		}

		// Arrays of 512 entries or fewer are returned as they are, whatever the index.
		return data ;
	}

	public int packetCount() {
		// Rounds up, so 1100 entries give 2 + 1 = 3 packets; data must be non-null here.
		return (data.length / PACKET_LENGTH) + (data.length % PACKET_LENGTH > 0 ? 1 : 0) ;
	}

	public boolean isMultiplePacket() {
		if (data == null)
			return false ;

		return data.length > PACKET_LENGTH ;
	}

	public void setPacketIndex(int index) {
		packetIndex = index ;
	}


	public void setData(int[] data) {
		packetIndex = 0 ;
		this.data = data;
	}

	public boolean checkCrc() {
		return calcCrc() == crc ;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public int getLength() {

		// Adds 7 to the slice length, so a 10-entry slice gives 17, which calcCrc feeds as 0 and
		// 17.
		int[] dd = getData(packetIndex) ;

		if (dd != null)
			return 7 + dd.length ;
		else
			return 7 ;

	}

	public int calcCrc() {

		int length = getLength() ;
		CRC crcCalc = new CRC();
		crcCalc.initCRC();
		crcCalc.computeCRC(LeaderProtocol.COMMAND_START_1);
		crcCalc.computeCRC(LeaderProtocol.COMMAND_START_2);
		crcCalc.computeCRC(length / 256);
		crcCalc.computeCRC(length % 256);
		crcCalc.computeCRC(serialNumber[0]);
		crcCalc.computeCRC(serialNumber[1]);
		crcCalc.computeCRC(serialNumber[2]);
		crcCalc.computeCRC(serialNumber[3]);
		crcCalc.computeCRC(command);
		crcCalc.computeCRC(param);

		int[] idata = getData() ;
		if (idata != null && idata.length > 0) {
			for (int val : idata) {
				crcCalc.computeCRC(val);
			}
		}


		return crcCalc.getCrc();
	}

	/**
	 * The copy takes only command and param, with a zeroed serial number and no data, ack or CRC.
	 */
	public LeaderPacket copy() {
		return new LeaderPacket(command, param);
	}

	/**
	 * Compares command only, and this overloads Object.equals rather than overriding it, so it is
	 * chosen only when the argument's static type is LeaderPacket.
	 */
	public boolean equals(LeaderPacket p) {
		return command == p.command ;
	}

	@Override
	public String toString() {
		return "LeaderPacket{" +
				"serialNumber=" + serialNumber +
				", command=" + command +
				", param=" + param +
				", ack=" + ack +
				", request=" + request +
				", data=" + data +
				", crc=" + crc +
				'}';
	}
}

/*
 * Reads a direct-reply packet whose data array holds fixed fields by position: a status value at
 * index 0, then family code, diagnostic, code ID, status, firmware, serial number, code length and
 * a factory flag at indexes 1 to 13. Each getter checks that the array is long enough and
 * otherwise returns a neutral default, so short or null data never throws. calcCrc builds a
 * different checksum layout from the base class, adding the id value and leaving out param. copy
 * keeps id along with command and param.
 */
package com.belsaro.leader;

import com.belsaro.app.Language;
import com.belsaro.util.CRC;

public class LeaderDirectPacket extends LeaderPacket {


	/**
	 * Sent in the checksum right after the two length bytes and before the command; copy carries
	 * it over.
	 */
	int id = 0;

	public LeaderDirectPacket() {
		super();
	}


	public LeaderDirectPacket(int command, int param) {
		super(command, param);
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public int[] getData() {
		return data;
	}

	public int getFamilyCode() {
		if (data != null && data.length > 1)
			return data[0x01];
		else
			return 0;
	}

	public int getDiagnostic() {
		if (data != null && data.length > 2)
			return data[0x02];
		else
			return 0;
	}

	public int getCodeID() {
		if (data != null && data.length > 3)
			return data[0x03];
		else
			return 0;
	}

	public int getStatus() {
		if (data != null && data.length > 4)
			return data[0x04];
		else
			return 0;
	}



	/**
	 * Unlike the base class, an error here means data[0] is non-zero, and a null array also counts
	 * as an error.
	 */
	public boolean isError() {
		if (data != null)
			return data[0] != 0;
		else
			return true;
	}

	public String getErrorString() {
		int binCode = super.getError();
		if (binCode == 0) {
			return Language.getString("NO_ERROR");
		}
		// The mask keeps bit 7 and the two low bits, so 0x86 becomes 0x82, which is 130 and maps
		// to WRONG_DATA; a non-zero code without bit 7 set falls to the default.
		switch (binCode & 0x83) {
			case 128:
				return Language.getString("NOT_VALID_COMMAND");
			case 129:
				return Language.getString("WRONG_CODE");
			case 130:
				return Language.getString("WRONG_DATA");
			case 131:
				return Language.getString("PENALTY");
			default:
				return Language.getString("UNKNOW_ERROR");
		}
	}

	public String getFirmwareVersion() {
		// The high nibble is the major and the low nibble the minor number, so 0x23 gives "2.3".
		if (data != null && data.length > 5)
			return "" + ((data[5] & 0xf0) >> 4) + "." + (data[5] & 0x0f);
		else
			return "-.-";
	}


	public int[] getSerialNumber() {

		if (data != null && data.length > 9)
			return new int[]{data[6], data[7], data[8], data[9]};
		else
			return super.getSerialNumber();
	}

	public int getCodeLength() {
		if (data != null && data.length > 10) {
			int len = data[10];
			// Any length outside 6 to 8 is replaced by 6.
			return (len < 6 || len > 8) ? 6 : len;
		} else
			return 0;
	}

	public boolean isFactoryMode() {
		if (data != null && data.length > 13)
			return data[13] == 0x55;
		else
			return false;
	}


	public int calcCrc() {
		int length = getLength();
		CRC crcCalc = new CRC();
		crcCalc.initCRC();
		crcCalc.computeCRC(LeaderProtocol.COMMAND_START_1);
		crcCalc.computeCRC(LeaderProtocol.COMMAND_START_2);
		crcCalc.computeCRC(length / 256);
		crcCalc.computeCRC(length % 256);
		// Unlike the base class, id follows the length and the serial number follows the command,
		// param is not hashed, and the whole data array is used rather than a packet slice.
		crcCalc.computeCRC(id);
		crcCalc.computeCRC(command);
		crcCalc.computeCRC(serialNumber[0]);
		crcCalc.computeCRC(serialNumber[1]);
		crcCalc.computeCRC(serialNumber[2]);
		crcCalc.computeCRC(serialNumber[3]);
		if (data != null && data.length > 0) {
			for (int val : data)
				crcCalc.computeCRC(val);
		}
		return crcCalc.getCrc();
	}

	@Override
	public LeaderDirectPacket copy() {

		LeaderDirectPacket packet = new LeaderDirectPacket(command, param);
		packet.setId(id);

		return packet;
	}

}

/*
 * Models one user record of ten ints and converts it both ways: the (int[], int) constructor
 * parses a record, toBuffer writes one back with a checksum, and getters and setters edit the
 * fields in between. By offset the record holds 0 the user id, 1 to 4 the lock bits with offset 1
 * most significant, 5 the status in the low nibble and the time-period bits in the high nibble, 6
 * the option flags, 7 the group bits, 8 disable and 9 the checksum. The static factories build
 * default records by passing fixed arrays through the parsing constructor. User id ranges decide
 * the role, the label and some of the bits written.
 */
package com.belsaro.leader.data;

import com.belsaro.util.CRC;

public class UserStatus {

	private static final int[] MASK = new int[]{1,2,4,8,16,32,64,128};
	private static final int[] TPMASK = new int[]{16,32,64,128};
	/**
	 * One static checksum object is shared by every instance, so toBuffer restarts it with initCRC
	 * before feeding in each record's nine bytes.
	 */
	private static final CRC _CRC = new CRC(); 
	
	int user_id;
	int group;
	boolean disable;
	/**
	 * One flag per lock, indexed 0 to 31; lock i is bit i of the 32-bit value spread over offsets
	 * 1 to 4.
	 */
	boolean[] locks;
	
	boolean timeDate = false;
	boolean audit = false;	
	boolean timeDelay = false;
	boolean dualMode = false;	
	boolean timeDelayOverride = false;	
	boolean active = false;
	boolean available = false;
	/**
	 * Time-period bits stay in place in the high nibble (0x10 to 0x80) and are not shifted down.
	 */
	int timePeriod = 0;

	/**
	 * Use to add a new user status
	 * 
	 * @param code
	 */
	public UserStatus(int code) {
		this.user_id = code;
		disable = false;
		// The status and option flags keep their defaults of false and timePeriod stays 0; group
		// stays 0 until toBuffer writes it as 1.
		locks = new boolean[32];
		for (int i=0;i<locks.length;i++)
			locks[i] = false;
	}
	
	public UserStatus() {
		this(0);
	}
	
	public UserStatus(int[] buffer, int si) {
		user_id = buffer[si+0];
		// The bytes combine big-endian: for example 0,0,1,255 gives 256 + 255 = 511, so locks 0 to
		// 8 come out enabled.
		int lcks = buffer[si+1]*256*256*256 + buffer[si+2]*256*256 + buffer[si+3]*256 + buffer[si+4];
		locks = new boolean[32];
		for (int i=0;i<locks.length;i++)
			locks[i] = ((lcks >> i) & 1) > 0;
				
		// status
		int sts = buffer[si+5] & 0x0F; 
		// Active means bit 0x04 is set, while available is inverted: bit 0x08 clear means
		// available.
		active = (sts & 0x04) == 0x04;   
		available = (sts & 0x08) == 0x00;
		timePeriod = buffer[si+5] & 0xF0;

		if (user_id == 242) {
			
		}
		
		// auth options
		int options = buffer[si+6];
		timeDelayOverride = (options & 0x02) > 0;
		// Dual mode is inverted too: bit 0x04 clear means dual mode on, so the factories' option
		// value 4 yields dualMode false.
		dualMode = (options & 0x04) == 0x00;
		timeDelay = (options & 0x20) > 0;
		audit = (options & 0x40) > 0;
		timeDate = (options & 0x80) > 0;
		
		// group 
		group = buffer[si+7];
		
		// disable 
		disable = buffer[si+8]!=0;
		
		// A group of 0 is stored as 1.
		if (group == 0)
			group = 1;
	}
		
	// ================================================================================= //
	// GETTERS / SETTERS
	// ================================================================================= //
	
	public int getId() {
		return user_id;
	}
	public void setId(int user_id) {
		this.user_id = user_id;
	}
	public boolean isTimeDate() {
		return timeDate;
	}
	public void setTimeDate(boolean timeDate) {
		this.timeDate = timeDate;
	}
	public boolean isAudit() {
		return audit;
	}
	public void setAudit(boolean audit) {
		this.audit = audit;
	}
	public boolean isTimeDelay() {
		return timeDelay;
	}
	public void setTimeDelay(boolean timeDelay) {
		this.timeDelay = timeDelay;
	}
	/**
	 * Index 0 to 3 picks mask 0x10 to 0x80; an index of 4 or more reads as false.
	 */
	public boolean isTimePeriod(int index) {
		if (index < TPMASK.length)
			return (timePeriod & TPMASK[index]) > 0; 
		else
			return false;
	}
	public void setTimePeriod(boolean value, int index) {
		if (index < TPMASK.length) {
			if (value)
				timePeriod |= TPMASK[index];
			else
				timePeriod &= ~TPMASK[index];	
			// Masking keeps timePeriod within one byte so toBuffer can OR it straight into offset
			// 5.
			timePeriod &= 0xFF;
		}
	}

	public boolean isActive() {
		return active;
	}
	
	public boolean isAvailable() {
		return available;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public boolean isDualMode() {
		return dualMode;
	}
	public void setDualMode(boolean dualMode) {
		this.dualMode = dualMode;
	}
	public boolean isTimeDelayOverride() {
		return timeDelayOverride;
	}
	public void setTimeDelayOverride(boolean timeDelayOverride) {
		this.timeDelayOverride = timeDelayOverride;
	}
	public Boolean getDisable() {
		return disable;
	}
	/**
	 * Because of unboxing, a null argument throws NullPointerException.
	 */
	public void setDisable(Boolean disable) {
		this.disable = disable;
	}
	public boolean isGroup(int index) {
		if (index < MASK.length)
			return (group & MASK[index]) > 0; 
		else
			return false;
	}
	/**
	 * With reset, all group bits are cleared first, so setGroup(2, true, true) leaves 0x04; an
	 * index of 8 or more changes nothing.
	 */
	public void setGroup(int index, boolean value, boolean reset) {
		if (index < MASK.length) {
			if (reset)
				group = 0x00;
			if (value)
				group |= MASK[index];
			else
				group &= ~MASK[index];	
			group &= 0xFF;
		}
	}
	public boolean isLockEnable(int idx) {
		return locks[idx];
	}
	public void setLockEnable(int idx, boolean flag)  {
		locks[idx] = flag;
	}

	public int toBuffer(int si, int[] buffer) {
		// user
		buffer[si+0] = user_id;

		// lock
		buffer[si+1] = 0x00;
		buffer[si+2] = 0x00;
		buffer[si+3] = 0x00;
		// Ids above 40 get all 32 lock bits set whatever the locks array holds; ids up to 40 are
		// packed byte by byte, locks 0 to 7 into offset 4 and locks 24 to 31 into offset 1,
		// matching the parser.
		if (user_id > 40) {
			buffer[si+1] = 0xFF;
			buffer[si+2] = 0xFF; 
			buffer[si+3] = 0xFF;		
			buffer[si+4] = 0xFF;	
		}
		else {

			// LOCK_4: first byte
			buffer[si+4] = 0x00;
			for (int i=0;i<8;i++)
				buffer[si+4] |= (locks[i]) ? MASK[i % 8] : 0;
						
			// LOCK_3: second byte
			buffer[si+3] = 0x00;
			for (int i=8;i<16;i++) 
				buffer[si+3] |= (locks[i]) ? MASK[i % 8] : 0;

			// LOCK_2: third byte
			buffer[si+2] = 0x00;
			for (int i=16;i<24;i++) 
				buffer[si+2] |= (locks[i]) ? MASK[i % 8] : 0;

			// LOCK_1: fourth byte
			buffer[si+1] = 0x00;
			for (int i=24;i<32;i++) 
				buffer[si+1] |= (locks[i]) ? MASK[i % 8]: 0;
			
		}
		
		// status
		buffer[si+5] |= (active) ? 0x04 : 0x00;
		// Offset 5 is only ever OR-ed in this method, so the caller's buffer must hold zero there.
		buffer[si+5] |= (!available) ? 0x08 : 0x00;
		
		// manager, service and installer status bits
		if ((user_id >= 161) && (user_id <= 164)) {
			// Manager ids always get bit 0x01; an active, available manager ends with low nibble
			// 0x04 | 0x05 | 0x01 = 0x05.
			buffer[si+5] |= (active) ? 0x05 : 0x00;
			buffer[si+5] |= 0x01;
		}
		if ((user_id >= 193) && (user_id <= 196)) {
			buffer[si+5] |= (active) ? 0x07 : 0x00;
			buffer[si+5] |= 0x03;
		}
		if (user_id == 242) {
			buffer[si+5] |= (active) ? 0x07 : 0x00;
			buffer[si+5] |= 0x03;
		}
		// A default user from getUser is inactive and available, so offset 5 becomes just 0x10.
		buffer[si+5] |= timePeriod;
	
		// auth options
		buffer[si+6] = 0x18;
		// Options start from a fixed base of 0x18; with every flag false and dualMode false the
		// byte is 0x18 | 0x04 = 0x1C.
		buffer[si+6] |= (timeDate) ? 0x80 : 0x00;
		buffer[si+6] |= (audit) ? 0x40 : 0x00;
		buffer[si+6] |= (timeDelay) ? 0x20 : 0x00;
		buffer[si+6] |= (!dualMode) ? 0x04 : 0x00;
		buffer[si+6] |= (timeDelayOverride) ? 0x02 : 0x00;
		
		// group 
		if (group == 0)
			group = 1;
		// Writing also changes the object itself: a group of 0 becomes 1 in the field, not only in
		// the buffer.
		buffer[si+7] = group;
		
		// disable (always 0)
		buffer[si+8] = 0x00;
		
		// Master uses a fixed buffer
		if (user_id == 241) {
			// Id 241 overwrites all ten slots, the checksum slot included, with fixed values, so
			// the master's own fields never reach the buffer.
			buffer[si+0] = 241;
			buffer[si+1] = 0xFF;
			buffer[si+2] = 0xFF;
			buffer[si+3] = 0xFF;
			buffer[si+4] = 0xFF;
			buffer[si+5] = 0xF7;
			buffer[si+6] = 0xFC;
			buffer[si+7] = 0x00;
			buffer[si+8] = 0x00;
			buffer[si+9] = 0x0C;
			
		}
		
		// CRC
		else {
			_CRC.initCRC();
			// The checksum covers offsets 0 to 8 of this record in order and is stored at offset
			// 9.
			for (int i=0;i<9;i++) {
				_CRC.computeCRC(buffer[si+i]);
			}
			buffer[si+9] = _CRC.getCrc();
		}
		
		// Record size, which the caller adds to its offset to place the next record.
		return 10;
	}
	
	public static UserStatus getUser(int index) {
		
		// normal users
		if ((index>=0) && (index<40)) {
			// Index 0 to 39 maps to ids 1 to 40; the default has time period 0x10, option 4 and
			// group 0, which the parser turns into dualMode false and group 1.
			return new UserStatus(
					new int[]{index - 0 + 1, 0,0,0,0,TPMASK[0], 4, 0, 0, 0}, 0);
		}
		
		// manager users
		if ((index>=40) && (index<44)) {
			// Index 40 to 43 maps to ids 161 to 164, e.g. 42 gives 42 - 40 + 161 = 163; lock bytes
			// 0,0,1,255 enable locks 0 to 8.
			return new UserStatus(
					new int[]{index - 40 + 161, 0,0,1,255,TPMASK[0], 4, 0, 0, 0}, 0);		
		}
		
		// service users
		if ((index>=44) && (index<48)) {
			return new UserStatus(
					new int[]{index - 44 + 193, 0,0,1,255,TPMASK[0], 4, 0, 0, 0}, 0);					
		}
		
		// other users
		return null;
	}
	
	// ================================================================================= //
	// PREDEFINED USERS
	// ================================================================================= //

	public boolean isService() {
		return (user_id >= 193) && (user_id <= 196);
	}
	
	public boolean isManager() {
		return (user_id >= 161) && (user_id <= 164);
	}
	
	public boolean isMaster() {
		return user_id == 241;
	}
	
	public boolean isIntaller() {
		return user_id == 242;
	}
	
	public boolean isUser() {
		return (user_id >= 1) && (user_id <= 40);
	}
	
	public static UserStatus getInstaller() {
		// Through the parser, status 0xF7 gives an active, available user with all four time
		// periods, and options 0xFC set timeDate, audit and timeDelay with dualMode and
		// timeDelayOverride false.
		return new UserStatus(new int[]{242, 0,0,0,255, 0xF7, 0xFC, 0, 0, 12}, 0);
	}
	
	public static UserStatus getMaster() {
		return new UserStatus(new int[]{241, 0,0,0, 255, 0xF7, 0xFC, 0, 0, 12}, 0);
	}
	
	@Override
	public String toString() {
		int code = user_id;
		// Roles are numbered from 1 within their range, e.g. 162 gives "Manager 2".
		if (code == 0) {
			return "All";
		} 
		else if ((code >= 1) && (code <= 40)) {
			return "User "+code;
		}
		else if ((code >= 161) && (code <= 164)) {
			return "Manager " + (code - 160);
		}
		else if ((code >= 193) && (code <= 196)) {
			return "Service " + (code - 192);
		}
		else if (code == 241) {
			return "Master";
		}
		else if (code == 242) {
			return "Installer";
		} 
		else
			return "Unknown (" + code + ")";
		
	}
}

/*
 * Talks to a device over a serial port using two frame formats. Session frames are sent with the
 * A5 5A header and answered with B5 5B, inside a startSession/stopSession exchange. Direct frames
 * are sent after two 0xFF bytes and answered with the A5 5A header. The public get/set methods
 * turn data objects into command packets and pass them to setTables/getTables. Those two send the
 * packets either through LeaderButtonReader, when the iButton entry is selected, or over the
 * selected port, opened at 19200 baud for that call only. The instance field serialConnection
 * holds the open port from opening until the finally block closes it and sets it to null, and the
 * session helpers read that field, so they must run between those two points. Most command
 * templates are static and are changed by setData and setParam just before sending, so the latest
 * caller's data is what goes out.
 */
package com.belsaro.leader;

import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;
import com.belsaro.leader.data.CombinationConfig;
import com.belsaro.leader.data.DstConfig;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.leader.data.FactoryReset;
import com.belsaro.leader.data.LanguageConfig;
import com.belsaro.leader.data.LeaderConfig;
import com.belsaro.leader.data.LeaderOptionsTable;
import com.belsaro.leader.data.LockProperties;
import com.belsaro.leader.data.LockPropertiesList;
import com.belsaro.leader.data.TimePeriodList;
import com.belsaro.leader.data.UserStatusList;
import com.belsaro.util.CRC;
import com.belsaro.util.ConvUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jssc.SerialPortList;

/**
 * Instances come only from getInstance(listener), because the constructor is private; the port
 * selection and the ports listener are static and shared by every instance.
 */
public final class LeaderProtocol {

	/**
	 * Start sequence in commands
	 */
	public static final int COMMAND_START_1 = 0xA5;
	/**
	 * readDirectPacket also expects this pair at the head of every direct reply, not B5 5B.
	 */
	public static final int COMMAND_START_2 = 0x5A;

	/**
	 * Start sequence in responses
	 */
	public static final int RESPONSE_START_1 = 0xB5;
	/**
	 * readAuditBlock looks for this header again before each audit block.
	 */
	public static final int RESPONSE_START_2 = 0x5B;

	public static final Integer SET_LANGUAGES = new Integer(1);
	public static final Integer SET_USERS_STATUS = new Integer(2);
	public static final Integer SET_TIME_PERIOD = new Integer(3);
	public static final Integer SET_TIME_EXCEPTIONS = new Integer(4);
	public static final Integer SET_LEADER_OPTIONS = new Integer(5);
	public static final Integer SET_FACTORY_RESET = new Integer(6);
	public static final Integer SET_DAYLIGHT_SAVING = new Integer(7);
	public static final Integer SET_COMBINATIONS = new Integer(8);
	public static final Integer SET_LOCK_PROPERTIES = new Integer(9);

	/**
	 * Header of response to start command
	 */
	private final static int[] RSP_INIT = {'S', 'S', 'S', '?'};

	/**
	 * CMD_START command
	 */
	private final static LeaderPacket CMD_START =
			new LeaderPacket(0x0D, 0x00);

	/**
	 * CMD_STOP command
	 */
	private final static LeaderPacket CMD_STOP =
			new LeaderPacket(0x0F, 0x00);

	/**
	 * Start audit read operation
	 */
	private final static LeaderPacket AUDIT_CMD_START_READ =
			new LeaderPacket(0x0A, 0x00);

	/**
	 * Read audit data
	 */
	private final static LeaderPacket AUDIT_CMD_READ =
			new LeaderPacket(0x0A, 0xFF);

	/**
	 * Get UserStatus table
	 */
	private final static LeaderPacket USER_STATUS_GET =
			new LeaderPacket(0x82, 0x00);

	/**
	 * Set UserStatus table
	 */
	private final static LeaderPacket USER_STATUS_SET =
			new LeaderPacket(0x02, 0xFF);

	/**
	 * Get LocksProperties
	 */
	private final static LeaderPacket LOCK_PROPERTIES_GET =
			new LeaderPacket(0x88, 0x00);

	/**
	 * Set LocksProperties
	 */
	private final static LeaderPacket LOCK_PROPERTIES_SET =
			new LeaderPacket(0x08, 0x00);

	/**
	 * Get TimePeriods
	 */
	private final static LeaderPacket TIME_PERIOD_GET =
			new LeaderPacket(0x85, 0x00);

	/**
	 * Set TimePeriods
	 */
	private final static LeaderPacket TIME_PERIOD_SET =
			new LeaderPacket(0x05, 0x00);

	/**
	 * Get TimeExceptions
	 */
	private final static LeaderPacket EXCEPTIONS_GET =
			new LeaderPacket(0x86, 0x00);

	/**
	 * Set TimeExceptions
	 */
	private final static LeaderPacket EXCEPTIONS_SET =
			new LeaderPacket(0x06, 0x00);

	/**
	 * Get LeaderOptions
	 */
	private final static LeaderPacket LEADER_OPTIONS_GET =
			new LeaderPacket(0x83, 0x00);

	/**
	 * Set LeaderOptions
	 */
	private final static LeaderPacket LEADER_OPTIONS_SET =
			new LeaderPacket(0x0E, 0x00);

	/**
	 * Set FactoryReset
	 */
	private final static LeaderPacket FACTORY_RESET =
			new LeaderPacket(0x03, 0x00);

	/**
	 * Set DaylightSaving
	 */
	private final static LeaderPacket DAYLIGHT_SAVING =
			new LeaderPacket(0x07, 0x00);

	/**
	 * Set Combinations
	 */
	private final static LeaderPacket COMBINATIONS =
			new LeaderPacket(0x01, 0x00);

	/**
	 * Set Language
	 */
	private final static LeaderPacket LANGUAGE =
			new LeaderPacket(0x09, 0x00);

	/**
	 * Search Lock
	 */
	private final static LeaderDirectPacket DLP_SEARCH_LOCK =
			new LeaderDirectPacket(0xB0, 0x00);

	/**
	 * Read Audit
	 */
	private final static LeaderDirectPacket DLP_READ_AUDIT =
			new LeaderDirectPacket(0xB5, 0x00);

	/**
	 * Read Firmware Version
	 */
	private final static LeaderDirectPacket DLP_READ_FIRMWARE =
			new LeaderDirectPacket(0xB6, 0x00);

	/**
	 * Open Lock (Factory Setup is active)
	 */
	private final static LeaderDirectPacket DLP_OPEN_FACTORY =
			new LeaderDirectPacket(0xD2, 0x00);

	/**
	 * Open Lock (Factory Setup isn't active)
	 */
	private final static LeaderDirectPacket DLP_OPEN_NORMAL =
			new LeaderDirectPacket(0xB2, 0x00);

	/**
	 * Reset Lock (Factory Reset)
	 */
	private final static LeaderDirectPacket DLP_RESET_FACTORY =
			new LeaderDirectPacket(0xBF, 0x00);

	/**
	 * Program satellite
	 */
	private final static LeaderDirectPacket DLP_SATELLITE =
			new LeaderDirectPacket(0xB0, 0x00);


	/**
	 * iButton name
	 */
	private final static String IBUTTON_NAME = "iButton";

	/**
	 * Singleton instance
	 */
	private static LeaderProtocol leaderProtocol = null;

	/**
	 * List of ports in the system
	 */
	private static Map<String, String> ports;

	/**
	 * Name of current selected port
	 */
	private static String _currentPortName = "";

	/**
	 * Listener for the serial ports list
	 */
	private static LeaderPortsInterface leaderPortsInterface = null;

	/**
	 * Listener for protocol events
	 */
	private LeaderProtocolInterface leaderProtocolInterface = null;

	/**
	 * Serial connection object
	 */
	private SerialConnection serialConnection = null;

	private boolean currentDevice = false;

	/**
	 * Error code
	 */
	private int lastError = 0;

	/**
	 * readAudit reads the audit in blocks of this many records; for example, 120 records become
	 * two blocks of 50 and a final block of 20.
	 */
	private static final int MAX_PACK_RECORDS = 50;

	/**
	 * Each audit record is this many ints: readAuditBlock sizes its buffer as records times 10,
	 * and getAudits steps AuditItem offsets by 10.
	 */
	private static final int BYTE_PER_RECORD = 10;

	/**
	 * getAudits caps the record count reported by the device at this value, so one audit buffer
	 * holds at most 20000 ints.
	 */
	private static final int MAX_AUDIT_RECORD = 2000;

	private LeaderProtocol(LeaderProtocolInterface leaderProtocolInterface){
		super();
		// The ports map is static, so building any new instance replaces the map seen by all
		// instances.
		ports = new HashMap<String, String>();
		this.leaderProtocolInterface = leaderProtocolInterface;
	}

	/**
	 * Return the current instance
	 */
	public static LeaderProtocol getInstance(){
		// Returns the object built by the most recent getInstance(listener) call, or null if that
		// method has not yet been called.
		return leaderProtocol;
	}

	/**
	 * Create a new instance bound to the given listener
	 */
	public static LeaderProtocol getInstance(LeaderProtocolInterface leaderProtocolInterface){
		// Each call builds a fresh instance and overwrites the static reference; older references
		// still work, but they keep the listener they were built with.
		leaderProtocol = new LeaderProtocol(leaderProtocolInterface);
		return leaderProtocol;
	}

	/**
	 * Scan serialPorts list
	 */
	public static void getPortsList(LeaderPortsInterface leaderPortsInterface) {
		// The listener is kept statically so that update() can send the list again later without
		// being passed it.
		LeaderProtocol.leaderPortsInterface = leaderPortsInterface;
		String[] portNames = SerialPortList.getPortNames();
		if (LeaderProtocol.leaderPortsInterface != null) {
			List<String> list = new ArrayList<String>();
			// The iButton pseudo-entry always comes first, ahead of the real port names; choosing
			// it with selectPort sends later table and audit traffic to LeaderButtonReader instead
			// of a serial port.
			list.add(0, IBUTTON_NAME);
			list.addAll(Arrays.asList(portNames));
			LeaderProtocol.leaderPortsInterface.serialPortListDone(list);
		}
	}

	/**
	 * Select port
	 */
	public static void selectPort(String name) {
		// The name is not checked here; getPortName hands it to SerialParameters each time a
		// connection opens, and isIButtonSelected compares it without regard to case.
		_currentPortName = name;
	}

	/**
	 * Return true if iButton is selected
	 */
	public boolean isIButtonSelected() {
		return _currentPortName.equalsIgnoreCase(IBUTTON_NAME);
	}

	/**
	 * Get selected port name
	 */
	private String getPortName() {
		return _currentPortName;
	}

	private String toHex(Integer value){
		// For example, 165 becomes "A5 " with a trailing space, ready to join into a byte dump; a
		// null value fails when it is unboxed.
		return Integer.toHexString(value).toUpperCase()+" ";
	}

	private boolean isEmpty(int[] response, int offset){
		// Reads response[offset] to response[offset + 8], so the array needs at least offset + 9
		// entries or indexing throws.
		for(int i=0; i<9; i++){
			if(response[i+offset]!=0)
				return false;
		}
		return false;
	}

	/**
	 * Update available serialPorts list
	 */
	public void update() {
		// Sends the same list as getPortsList but reuses the static listener, so it does nothing
		// until getPortsList has stored a non-null listener.
		String[] portNames = SerialPortList.getPortNames();
		if (leaderPortsInterface != null) {
			List<String> list = new ArrayList<String>();
			list.add(0, IBUTTON_NAME);
			list.addAll(Arrays.asList(portNames));
			leaderPortsInterface.serialPortListDone(list);
		}
	}

	/**
	 * Send the error to interface
	 */
	private void sendError(int error) {
		// The code is stored before the listener is notified, so getLastError returns it even when
		// no listener is set.
		lastError = error;
		if (leaderProtocolInterface != null) {
			leaderProtocolInterface.serialError(lastError);
		}
	}

	/**
	 * Get last error
	 */
	public int getLastError() {
		return lastError;
	}

	public void abort() {
		// Exceptions are swallowed, including the NullPointerException raised when no exchange is
		// running and serialConnection is null.
		try {
			serialConnection.abort();
		} catch (Exception ex) {
		}
	}

	public LeaderDirectPacket searchLockDLP() {
		try {
			// Every direct-packet method opens its own port with 500 as the third SerialParameters
			// argument, where audits and table sessions pass 10000.
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			LeaderDirectPacket leaderPacket = DLP_SEARCH_LOCK;
			// Tries device ids 0 to 9 and returns the first reply. readDirectPacket returns an
			// object even when the header does not match, so the scan moves to the next id only
			// when sending or reading throws.
			for (int id=0; id<10; id++){
				try{
					// If an earlier pass threw, leaderPacket still refers to DLP_SEARCH_LOCK, so
					// the new id is written onto that template and the next try sends it again.
					leaderPacket.setId(id);
					sendDirectPacket(serialConnection, leaderPacket);
					leaderPacket = readDirectPacket(serialConnection);
					if(leaderPacket!=null)
						return leaderPacket;
				}catch (Exception ex) {
				}
			}

			return null;
		} catch (Exception ex) {
			// Only failures outside the per-id loop, such as opening the port, reach this handler
			// and report code 1; the finally block still closes the port.
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public LeaderDirectPacket firmwareLockDLP(int id) {
		try {
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			try{
				LeaderDirectPacket packet = DLP_READ_FIRMWARE;
				// The id is written onto the shared static template, so the frame carries
				// whichever device id was passed last.
				packet.setId(id);
				sendDirectPacket(serialConnection, packet);
				packet = readDirectPacket(serialConnection);
				if(packet==null)
					return null;
				else
					return packet;
			}catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public LeaderDirectPacket openLockDLP(int id, String code) {
		try {
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			try{
				LeaderDirectPacket packet = null;
				// A null code selects the factory-setup open command and sets no new data on it;
				// any other code selects the normal open command.
				if(code==null)
					packet = DLP_OPEN_FACTORY;
				else
					packet = DLP_OPEN_NORMAL;
				packet.setId(id);
				if(code!=null)
					packet.setData(ConvUtil.putStringIntoArray("0000"+code));
				sendDirectPacket(serialConnection, packet);
				packet = readDirectPacket(serialConnection);
				if(packet==null)
					return null;
				else
					return packet;
			}catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public LeaderDirectPacket readAuditDLP(int id) {
		try {
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			try{
				LeaderDirectPacket packet = null;
				packet = DLP_READ_AUDIT;
				packet.setId(id);
				sendDirectPacket(serialConnection, packet);
				packet = readDirectPacket(serialConnection);
				if(packet==null)
					return null;
				else
					return packet;
			}catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public LeaderDirectPacket resetLockDLP(int id, String code) {
		try {
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			try{
				LeaderDirectPacket packet = null;
				packet = DLP_RESET_FACTORY;
				packet.setId(id);
				// The reset frame always carries the code after a "0101" prefix, converted the
				// same way as in openLockDLP.
				packet.setData(ConvUtil.putStringIntoArray("0101"+code));
				sendDirectPacket(serialConnection, packet);
				packet = readDirectPacket(serialConnection);
				if(packet==null)
					return null;
				else
					return packet;
			}catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public LeaderDirectPacket programSatellite(boolean[] inputs, boolean[] outputs) {
		// MASK[i] is bit i, so index i of each boolean array sets bit i of one data byte.
		final int[] MASK = {1, 2, 4, 8, 16, 32, 64, 128};
		try {
			serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 500));
			serialConnection.openConnection();
			try{
				LeaderDirectPacket packet = null;
				packet = DLP_SATELLITE;
				// The satellite frame always carries id 0xA0, whatever the search found.
				packet.setId(0xA0);

				int[] data = new int[2];

				// Inputs fill data[0]; for example, {true, false, true} gives 1 | 4 = 5. An array
				// longer than 8 indexes past MASK and throws, and the inner catch then returns
				// null.
				for(int i=0; i<inputs.length; i++){
					if(inputs[i]){
						data[0] = data[0] | MASK[i];
					}
				}

				// Outputs fill data[1] by the same rule, so both bytes go out in one two-entry
				// payload.
				for(int i=0; i<outputs.length; i++){
					if(outputs[i]){
						data[1] = data[1] | MASK[i];
					}
				}

				packet.setData(data);

				sendDirectPacket(serialConnection, packet);
				packet = readDirectPacket(serialConnection);
				if(packet==null)
					return null;
				else
					return packet;
			}catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (leaderProtocolInterface != null) {
				sendError(1);
			}
		} finally {
			if (serialConnection != null) {
				try {
					serialConnection.closeConnection();
				} catch (Exception exx) {
				}
				serialConnection = null;
			}
		}
		return null;
	}

	public void setCombinations(int[] combinations, int combo_length) {
		try {
			// The shared COMBINATIONS template carries the combination data, and its param carries
			// combo_length; storeConfig fills the same template in the same way.
			COMBINATIONS.setData(combinations);
			COMBINATIONS.setParam(combo_length);
			LeaderPacket[] leaderPackets = new LeaderPacket[1];
			leaderPackets[0] = COMBINATIONS;
			// Errors from setTables are only printed here; the listener has already heard of
			// connection failures through sendError inside setTables.
			setTables(Arrays.asList(leaderPackets));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set DST
	 */
	public void setDaylight(int[] dst) {
		try {
			// Overwrites the shared DAYLIGHT_SAVING template, which goes out as a one-packet
			// batch.
			DAYLIGHT_SAVING.setData(dst);
			LeaderPacket[] leaderPackets = new LeaderPacket[1];
			leaderPackets[0] = DAYLIGHT_SAVING;
			setTables(Arrays.asList(leaderPackets));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set first and second language
	 *
	 * @param first
	 * @param second
	 */
	public void setLanguages(int[] first, int[] second) {
		try {
			// Both language packets go out in one session or one button write, first language
			// before second.
			LeaderPacket[] leaderPackets = _setLanguages(first, second);
			setTables(Arrays.asList(leaderPackets));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Build the packets for first and second language, with CRC
	 *
	 * @param first
	 * @param second
	 */
	private LeaderPacket[] _setLanguages(int[] first, int[] second) {
		// Copies are used so that the two language packets hold their own data and param at the
		// same time.
		LeaderPacket p1 = LANGUAGE.copy();
		LeaderPacket p2 = LANGUAGE.copy();
		p1.setParam(1);
		p2.setParam(2);

		CRC crc = new CRC();
		crc.initCRC();
		// The CRC covers element 0 and then the span from index 10 to the array length passed to
		// computeCRC. The result goes into element 2, which is in neither part, so storing it does
		// not change what was summed.
		crc.computeCRC(first[0]);
		crc.computeCRC(first, 10, first.length);
		// The caller's array is changed in place, and arrays shorter than three entries throw
		// here.
		first[2] = crc.getCrc();
		p1.setData(first);
		crc.initCRC();
		crc.computeCRC(second[0]);
		crc.computeCRC(second, 10, second.length);
		second[2] = crc.getCrc();
		p2.setData(second);
		return new LeaderPacket[]{p1, p2};
	}

	/**
	 * Get LeaderOptionsTable
	 */
	public LeaderOptionsTable getLeaderOptionsTable() {
		try {
			List<LeaderPacket> responses = getTables(false, Arrays.asList(LEADER_OPTIONS_GET));
			// Only the first reply is used. An empty list, caused by invalid button data or a
			// session that never started, gives null.
			if (responses.size() > 0) {
				return new LeaderOptionsTable(responses.get(0).getData(), 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Set ExceptionsTable
	 *
	 * @param exceptionsTable
	 */
	public void setExceptionsTable(ExceptionsTableList exceptionsTable) {
		try {
			LeaderPacket request = _setExceptionsTable(exceptionsTable);
			setTables(Arrays.asList(request));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set ExceptionsTable
	 *
	 * @param exceptionsTable
	 */
	private LeaderPacket _setExceptionsTable(ExceptionsTableList exceptionsTable) {
		int[] data = exceptionsTable.toBuffer();
		// Returns the shared EXCEPTIONS_SET itself, not a copy, so each call replaces the data of
		// any earlier request built from it.
		LeaderPacket request = EXCEPTIONS_SET;
		request.setData(data);
		return request;
	}

	/**
	 * Get ExceptionsTable from LeaderPacket
	 *
	 * @param leaderPacket
	 */
	private ExceptionsTableList _getExceptionsTable(LeaderPacket leaderPacket) {
		// The data is null when the reply carried no payload, since readPacket sets data only when
		// there is at least one payload byte.
		int[] data = leaderPacket.getData();
		return ExceptionsTableList.fromBuffer(data);
	}

	/**
	 * Get ExceptionsTable
	 */
	public ExceptionsTableList getExceptionsTable() {
		try {
			// getTables(false, ...) takes any button data, even data that is not a full
			// configuration.
			List<LeaderPacket> responses = getTables(false, Arrays.asList(EXCEPTIONS_GET));
			if (responses.size() > 0) {
				return _getExceptionsTable(responses.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Set TimePeriods
	 *
	 * @param timePeriods
	 */
	public void setTimePeriods(TimePeriodList timePeriods) {
		try {
			LeaderPacket request = _setTimePeriods(timePeriods);
			setTables(Arrays.asList(request));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set TimePeriods
	 *
	 * @param timePeriods
	 */
	private LeaderPacket _setTimePeriods(TimePeriodList timePeriods) {
		int[] data = timePeriods.toBuffer();
		// Like the other set helpers, this fills and returns the shared template, so storeConfig
		// can match its reply against TIME_PERIOD_SET.
		LeaderPacket request = TIME_PERIOD_SET;
		request.setData(data);
		return request;
	}

	/**
	 * Get TimePeriods from LeaderPacket
	 */
	private TimePeriodList _getTimePeriods(LeaderPacket leaderPacket) {
		int[] data = leaderPacket.getData();
		return TimePeriodList.fromBuffer(data);
	}

	/**
	 * Get TimePeriods
	 */
	public TimePeriodList getTimePeriods() {
		try {
			List<LeaderPacket> responses = getTables(false, Arrays.asList(TIME_PERIOD_GET));
			if (responses.size() > 0) {
				return _getTimePeriods(responses.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Get locks properties
	 */
	private LockPropertiesList _getLockProperties(LeaderPacket leaderPacket) {
		int[] data = leaderPacket.getData();
		List<LockProperties> lockProperties = new ArrayList<LockProperties>();
		// Each lock uses 8 entries, so k takes the values 0, 8, 16 and so on. For example, 24
		// entries make three LockProperties, and a null payload throws on data.length, which the
		// callers catch.
		for (int k = 0; k < data.length; k += 8) {
			lockProperties.add(new LockProperties(data, k));
		}
		return new LockPropertiesList(lockProperties);
	}

	/**
	 * Get locks properties
	 */
	public LockPropertiesList getLockProperties() {
		try {
			List<LeaderPacket> responses = getTables(false, Arrays.asList(LOCK_PROPERTIES_GET));
			if (responses.size() > 0) {
				return _getLockProperties(responses.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Set locks properties
	 */
	public void setLockProperties(LockPropertiesList lockProperties) {
		try {
			LeaderPacket request = _setLockProperties(lockProperties);
			setTables(Arrays.asList(request));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set LocksProperties
	 */
	private LeaderPacket _setLockProperties(LockPropertiesList lockProperties) {
		int[] data = lockProperties.toBuffer();
		// Sends through the shared LOCK_PROPERTIES_SET template, which storeConfig also fills
		// directly.
		LeaderPacket request = LOCK_PROPERTIES_SET;
		request.setData(data);
		return request;
	}

	/**
	 * Set Users Status
	 *
	 * @param usersStatus
	 */
	public void setUserStatus(UserStatusList usersStatus) {
		try {
			LeaderPacket request = _setUserStatus(usersStatus);
			setTables(Arrays.asList(request));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set Users Status
	 */
	private LeaderPacket _setUserStatus(UserStatusList usersStatus) {
		int[] data = usersStatus.toBuffer();
		// USER_STATUS_SET has param 0xFF from its declaration, and setData leaves that param in
		// place here.
		LeaderPacket request = USER_STATUS_SET;
		request.setData(data);
		return request;
	}

	/**
	 * Get Users Status from LeaderPacket
	 */
	private UserStatusList _getUserStatus(LeaderPacket leaderPacket) {
		int[] data = leaderPacket.getData();
		return UserStatusList.fromBuffer(data);

	}

	/**
	 * Get Users Status
	 */
	public UserStatusList getUserStatus() {
		try {
			List<LeaderPacket> responses = getTables(false, Arrays.asList(USER_STATUS_GET));
			if (responses.size() > 0) {
				return _getUserStatus(responses.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Store a total config in LEADER
	 */
	public void storeConfig(LeaderConfig leaderConfig) {
		try {
			// The packets go out in the order they are added: factory reset first, then
			// combinations, DST, exceptions, first and second language, options, lock properties,
			// time periods and users. Sections that are null are left out.
			List<LeaderPacket> requests = new ArrayList<LeaderPacket>();
			if (leaderConfig.getFactoryReset() != null) {
				FactoryReset c = leaderConfig.getFactoryReset();
				// Putting the factory reset first means, on the serial path, that it is sent
				// before any table that follows it in the same session.
				FACTORY_RESET.setData(c.getFactoryReset());
				requests.add(FACTORY_RESET);
			}

			if (leaderConfig.getCombinations() != null) {
				CombinationConfig c = leaderConfig.getCombinations();
				COMBINATIONS.setData(c.getData());
				COMBINATIONS.setParam(c.getComboLength());
				requests.add(COMBINATIONS);
			}

			if (leaderConfig.getDstConfig() != null) {
				DstConfig dst = leaderConfig.getDstConfig();
				DAYLIGHT_SAVING.setData(dst.getDst());
				requests.add(DAYLIGHT_SAVING);
			}

			if (leaderConfig.getExceptionsTables() != null) {
				ExceptionsTableList exc = leaderConfig.getExceptionsTables();
				LeaderPacket packect = _setExceptionsTable(exc);
				requests.add(packect);
			}

			if (leaderConfig.getFirstLanguageConfig() != null) {
				LanguageConfig lan = leaderConfig.getFirstLanguageConfig();
				// Each language packet is a copy, so the first and second language can both sit in
				// the list with their own param; the other sections use the shared templates.
				LeaderPacket packect = LANGUAGE.copy();
				CRC crc = new CRC();
				// The CRC is written into element 2 of the array held by the LanguageConfig, so
				// the stored config changes as well.
				int[] data = lan.getLanguage();
				crc.initCRC();
				crc.computeCRC(data[0]);
				crc.computeCRC(data, 10, data.length);
				data[2] = crc.getCrc();
				packect.setData(data);
				packect.setParam(1);
				requests.add(packect);
			}

			if (leaderConfig.getSecondLanguageConfig() != null) {
				LanguageConfig lan = leaderConfig.getSecondLanguageConfig();
				LeaderPacket packect = LANGUAGE.copy();

				CRC crc = new CRC();
				int[] data = lan.getLanguage();
				crc.initCRC();
				crc.computeCRC(data[0]);
				crc.computeCRC(data, 10, data.length);
				data[2] = crc.getCrc();
				packect.setData(data);
				packect.setParam(2);
				requests.add(packect);
			}

			if (leaderConfig.getLeaderOptionsTable() != null) {
				LeaderOptionsTable options = leaderConfig.getLeaderOptionsTable();
				LEADER_OPTIONS_SET.setData(options.toBuffer());
				requests.add(LEADER_OPTIONS_SET);
			}

			if (leaderConfig.getLocksProperties() != null) {
				LockPropertiesList prop = leaderConfig.getLocksProperties();
				LOCK_PROPERTIES_SET.setData(prop.toBuffer());
				requests.add(LOCK_PROPERTIES_SET);
			}

			if (leaderConfig.getTimePeriods() != null) {
				TimePeriodList tp = leaderConfig.getTimePeriods();
				LeaderPacket packect = _setTimePeriods(tp);
				requests.add(packect);
			}

			if (leaderConfig.getUsersStatus() != null) {
				UserStatusList users = leaderConfig.getUsersStatus();
				LeaderPacket packect = _setUserStatus(users);
				requests.add(packect);
			}

			// On the button path every reply is a placeholder: ack 0 and data {0} when storeData
			// succeeded, ack 0xFF and data {-2} otherwise. On the serial path a reply is the
			// device reply, or a placeholder with data {-1} if the exchange threw.
			List<LeaderPacket> response = setTables(requests);

			// Replies are matched to their section with LeaderPacket.equals in this order, not by
			// position, since a reply can be missing or out of step with the requests.
			for (LeaderPacket leaderPacket : response) {
				if (leaderPacket.equals(FACTORY_RESET)) {
					leaderConfig.setFactoryResetResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(USER_STATUS_SET)) {
					leaderConfig.setUsersStatusResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(LOCK_PROPERTIES_SET)) {
					leaderConfig.setLocksPropertiesResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(TIME_PERIOD_SET)) {
					leaderConfig.setTimePeriodsResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(EXCEPTIONS_SET)) {
					leaderConfig.setExceptionsResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(LEADER_OPTIONS_SET)) {
					leaderConfig.setOptionsResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(DAYLIGHT_SAVING)) {
					leaderConfig.setDstResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(COMBINATIONS)) {
					leaderConfig.setCombinationsResponse(leaderPacket.getError());
				} else if (leaderPacket.equals(LANGUAGE)) {
					// Language replies are split by param: 1 goes to the first language, and any
					// other value to the second.
					if (leaderPacket.getParam() == 1) {
						leaderConfig.setFirstLanguageResponse(leaderPacket.getError());
					} else {
						leaderConfig.setSecondLanguageResponse(leaderPacket.getError());
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get a total config from LEADER
	 */
	public LeaderConfig loadConfig() {
		LeaderConfig leaderConfig = new LeaderConfig();
		try {
			// totalConfig is true, so the button path refuses data that is not a full
			// configuration and reports code -2 instead.
			List<LeaderPacket> responses = getTables(true, Arrays.asList(USER_STATUS_GET, LOCK_PROPERTIES_GET, TIME_PERIOD_GET, EXCEPTIONS_GET, LEADER_OPTIONS_GET));
			for (LeaderPacket leaderPacket : responses) {
				if (leaderPacket.equals(USER_STATUS_GET)) {
					leaderConfig.setUsersStatus(_getUserStatus(leaderPacket));
				} else if (leaderPacket.equals(LOCK_PROPERTIES_GET)) {
					leaderConfig.setLocksProperties(_getLockProperties(leaderPacket));
				} else if (leaderPacket.equals(TIME_PERIOD_GET)) {
					leaderConfig.setTimePeriods(_getTimePeriods(leaderPacket));
				} else if (leaderPacket.equals(EXCEPTIONS_GET)) {
					leaderConfig.setExceptionsTables(_getExceptionsTable(leaderPacket));
				} else if (leaderPacket.equals(LEADER_OPTIONS_GET)) {
					leaderConfig.setLeaderOptionsTable(new LeaderOptionsTable(leaderPacket.getData(), 0));
				}
			}
			// Tables with no matching reply are simply left unset, so a partial read still returns
			// a config; null comes back only when getTables throws.
			return leaderConfig;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Read audit records and the serial number
	 */
	public AuditList getAudits() {
		if (isIButtonSelected()) {
			if (leaderProtocolInterface != null) {
				// The listener hears serialWaitCode before LeaderButtonReader is built, on this
				// path and again on the serial path after the port opens.
				leaderProtocolInterface.serialWaitCode();
			}
			LeaderButtonReader lb = new LeaderButtonReader(leaderProtocolInterface);
			AuditList auditList = lb.getAudits();
			// A null audit list from the button reader is reported as code 3.
			if (auditList == null && leaderProtocolInterface != null) {
				sendError(3);
			}
			return auditList;
		} else {
			try {
				serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 10000));
				serialConnection.openConnection();
				if (leaderProtocolInterface != null) {
					leaderProtocolInterface.serialWaitCode();
				}
				LeaderPacket response = startSession(serialConnection);
				if (response != null) {
					// The audit runs only when the start reply passes checkAck; a failed check
					// reports code 2, and a null reply from startSession reports code 3.
					if (response.checkAck()) {
						sendPacket(serialConnection, AUDIT_CMD_START_READ);
						response = readPacket(serialConnection);
						// A reply whose header does not match has null data, so data[0] throws and
						// the generic handler reports code 0.
						int[] data = response.getData();
						// The record count comes from two big-endian bytes; for example, 0x01 and
						// 0x2C give 300, and anything above 2000 is cut to 2000.
						int nRecords = data[0] * 256 + data[1];
						if (nRecords > MAX_AUDIT_RECORD) {
							nRecords = MAX_AUDIT_RECORD;
						}
						if (leaderProtocolInterface != null) {
							leaderProtocolInterface.serialStartRead(nRecords);
						}
						// readAudit fills this array from the header of each block, so the serial
						// number of the last block that arrived is the one returned.
						int[] serialNumber = new int[4];
						sendPacket(serialConnection, AUDIT_CMD_READ);
						int[] auditData = readAudit(serialConnection, nRecords, serialNumber);
						// The session is closed before parsing, so a parse error later on cannot
						// leave the device in an open session.
						stopSession(serialConnection);
						List<AuditItem> auditList = new ArrayList<AuditItem>();
						for (int k = 0; k < auditData.length; k += BYTE_PER_RECORD) {
							auditList.add(new AuditItem(auditData, k));
						}
						// Any block that failed to arrive shortens auditData, so fewer parsed
						// records than expected raise warning 1 while the records that did arrive
						// are still returned.
						if (nRecords != auditList.size() && leaderProtocolInterface != null) {
							leaderProtocolInterface.serialWarning(1);
						}
						return new AuditList(serialNumber, auditList);
					} else if (leaderProtocolInterface != null) {
						sendError(2);
					}
				} else if (leaderProtocolInterface != null) {
					sendError(3);
				}

			} catch (SerialConnectionException sx) {
				sx.printStackTrace();
				// Timeouts are not passed to the listener as errors; other serial faults report
				// code 1.
				if (!sx.isTimeout() && leaderProtocolInterface != null) {
					sendError(1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (leaderProtocolInterface != null) {
					sendError(0);
				}
			} finally {
				if (serialConnection != null) {
					try {
						serialConnection.closeConnection();
					} catch (Exception exx) {
					}
					serialConnection = null;
				}
			}
		}
		return null;
	}

	/**
	 * Set informations in LEADER
	 */
	private List<LeaderPacket> setTables(Collection<LeaderPacket> commands)
			throws Exception {
		List<LeaderPacket> responses = new ArrayList<LeaderPacket>();
		if (isIButtonSelected()) {
			if (leaderProtocolInterface != null) {
				leaderProtocolInterface.serialWaitCode();
			}
			LeaderButtonReader lb = new LeaderButtonReader(leaderProtocolInterface);
			for (LeaderPacket command : commands) {

				// The copy is only a placeholder reply: ack 0xFF and data {-2} stay in place
				// unless storeData succeeds.
				LeaderPacket leaderPacket = command.copy();
				leaderPacket.setAck(0xFF);
				leaderPacket.setData(new int[]{-2});
				// Multi-frame commands go out once per index, and setPacketIndex changes which
				// part of the command itself is sent next.
				if (command.isMultiplePacket()) {
					int np = command.packetCount();
					for (int ii = 0; ii < np; ii++) {
						command.setPacketIndex(ii);
						lb.sendPacket(command);
					}

				} else {
					lb.sendPacket(command);
				}
				responses.add(leaderPacket);
			}
			try {
				// The queued frames are written only by storeData, after all of them have been
				// queued, so one outcome applies to the whole batch.
				boolean ret = lb.storeData();
				if (ret) {
					for (LeaderPacket leaderPacket : responses) {
						leaderPacket.setAck(0);
						leaderPacket.setData(new int[]{0});
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 10000));
				serialConnection.openConnection();
				LeaderPacket response = startSession(serialConnection);
				if (response != null) {
					if (response.checkAck()) {
						for (LeaderPacket command : commands) {

							// The placeholder with data {-1} becomes the reply if this command
							// throws part way through.
							LeaderPacket leaderPacket = command.copy();
							leaderPacket.setAck(0xFF);
							leaderPacket.setData(new int[]{-1});
							LeaderPacket failed = leaderPacket;
							try {
								if (command.isMultiplePacket()) {
									int np = command.packetCount();
									// Each frame's reply replaces leaderPacket. The first error
									// reply stops the loop, so the frames after it are never sent
									// and the error is what gets recorded.
									for (int ii = 0; ii < np; ii++) {
										command.setPacketIndex(ii);
										sendPacket(serialConnection, command);
										leaderPacket = readPacket(serialConnection);
										if (leaderPacket.isError())
											break;
									}
								} else {
									sendPacket(serialConnection, command);
									leaderPacket = readPacket(serialConnection);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								// Any exception goes to the placeholder, and the loop moves on to
								// the next command in the same session.
								leaderPacket = failed;   // a later frame failed: not the earlier frame's reply
							}
							// One entry is added per command, but only when the start reply passed
							// checkAck; otherwise the list comes back empty and no error is
							// reported.
							responses.add(leaderPacket);
						}
						stopSession(serialConnection);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (leaderProtocolInterface != null) {
					sendError(1);
				}
				// Connection-level failures report code 1 and are then rethrown, so public callers
				// print them and return null or nothing.
				throw ex;
			} finally {
				if (serialConnection != null) {
					try {
						serialConnection.closeConnection();
					} catch (Exception exx) {
					}
					serialConnection = null;
				}
			}
		}
		return responses;
	}

	/**
	 * Get informations from LEADER
	 */
	private List<LeaderPacket> getTables(boolean totalConfig, Collection<LeaderPacket> commands) throws Exception {
		List<LeaderPacket> responses = new ArrayList<LeaderPacket>();
		if (isIButtonSelected()) {
			if (leaderProtocolInterface != null) {
				leaderProtocolInterface.serialWaitCode();
			}
			if (leaderProtocolInterface != null) {
				// The button path passes a fixed 255 to serialStartRead as the expected amount.
				leaderProtocolInterface.serialStartRead(255);
			}
			LeaderButtonReader lb = new LeaderButtonReader(leaderProtocolInterface);
			// Button data that fails the validity check reports code -5 and returns an empty list,
			// so every caller sees no reply.
			if (!lb.isValidData()) {
				if (leaderProtocolInterface != null) {
					sendError(-5);
				}
				return responses;
			}
			if (totalConfig && !lb.isTotalConfig()) {
				if (leaderProtocolInterface != null) {
					sendError(-2);
				}
				return responses;
			}
			// loadConfig must run before the table getters below, which read what it loaded.
			lb.loadConfig();
			for (LeaderPacket command : commands) {
				try {
					LeaderPacket p = command.copy();
					int[] data = null;
					// Only the five GET templates are recognised; any other command gives null
					// data and gets no reply entry.
					if (command.equals(USER_STATUS_GET)) {
						data = lb.getUserStatus();
					} else if (command.equals(LOCK_PROPERTIES_GET)) {
						data = lb.getLockProperties();
					} else if (command.equals(TIME_PERIOD_GET)) {
						data = lb.getTimePeriods();
					} else if (command.equals(EXCEPTIONS_GET)) {
						data = lb.getExceptionsTable();
					} else if (command.equals(LEADER_OPTIONS_GET)) {
						data = lb.getLeaderOptionsTable();
					}
					if (data != null) {
						p.setData(data);
						p.setAck(0);
						responses.add(p);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			try {
				serialConnection = new SerialConnection(new SerialParameters(getPortName(), 19200, 10000));
				serialConnection.openConnection();
				LeaderPacket response = startSession(serialConnection);
				if (response != null) {
					if (response.checkAck()) {
						for (LeaderPacket command : commands) {
							try {
								// A command that throws is skipped without a placeholder, so the
								// list can be shorter than the commands. This is why callers check
								// the size or match replies by equals.
								sendPacket(serialConnection, command);
								LeaderPacket leaderPacket = readPacket(serialConnection);
								responses.add(leaderPacket);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						stopSession(serialConnection);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (leaderProtocolInterface != null) {
					sendError(1);
				}
				throw ex;
			} finally {
				if (serialConnection != null) {
					try {
						serialConnection.closeConnection();
					} catch (Exception exx) {
					}
					serialConnection = null;
				}
			}
		}
		return responses;
	}

	/**
	 * Get port type name
	 *
	 * @param portType
	 */
	private String getPortTypeName(int portType) {
		return "unknown type";
	}

	/**
	 * Read a packet from the LEADER
	 */
	private LeaderPacket readPacket(SerialConnection sc) throws Exception {
		LeaderPacket leaderPacket = new LeaderPacket();
		int start_1 = sc.ReceiveByte();
		int start_2 = sc.ReceiveByte();
		// A header that does not match returns an empty packet without reading anything further,
		// which leaves the rest of the frame in the stream.
		if (start_1 == RESPONSE_START_1 && start_2 == RESPONSE_START_2) {
			int length_1 = sc.ReceiveByte();
			int length_2 = sc.ReceiveByte();
			// The declared length counts the bytes from the serial number to the CRC, which is 8
			// plus the payload. For example, a declared 10 gives length 3, and buffer 2 payload
			// bytes.
			int length = length_1 * 256 + length_2 - 7;
			int[] serial = new int[4];
			serial[0] = sc.ReceiveByte();
			serial[1] = sc.ReceiveByte();
			serial[2] = sc.ReceiveByte();
			serial[3] = sc.ReceiveByte();
			leaderPacket.setSerialNumber(serial);
			leaderPacket.setCommand(sc.ReceiveByte());
			leaderPacket.setParam(sc.ReceiveByte());
			leaderPacket.setAck(sc.ReceiveByte());
			if (length > 1) {
				int[] buffer = new int[length - 1];
				for (int i = 0; i < buffer.length; i++) {
					buffer[i] = sc.ReceiveByte();
				}
				leaderPacket.setData(buffer);
			}
			// The CRC is only stored here; readPacket does not compare it with the frame.
			leaderPacket.setCrc(sc.ReceiveByte());
		}
		return leaderPacket;
	}

	/**
	 * Send a packet to LEADER
	 *
	 * @param packet
	 */
	private void sendPacket(SerialConnection sc, LeaderPacket packet)
			throws Exception {
		sc.SendByte(COMMAND_START_1);
		sc.SendByte(COMMAND_START_2);
		// The length is sent big-endian; for example, 300 goes out as 1 and 44. Requests have no
		// ack byte, unlike replies.
		int length = packet.getLength();
		sc.SendByte(length / 256);
		sc.SendByte(length % 256);
		int[] serial = packet.getSerialNumber();
		sc.SendByte(serial[0]);
		sc.SendByte(serial[1]);
		sc.SendByte(serial[2]);
		sc.SendByte(serial[3]);
		sc.SendByte(packet.getCommand());
		sc.SendByte(packet.getParam());
		int[] data = packet.getData();
		if (data != null) {
			for (int val : data) {
				sc.SendByte(val);
			}
		}
		sc.SendByte(packet.calcCrc());
	}

	/**
	 * Read a direct packet from the LEADER
	 */
	private LeaderDirectPacket readDirectPacket(SerialConnection sc) throws Exception {
		LeaderDirectPacket leaderPacket = new LeaderDirectPacket();
		int start_1 = sc.ReceiveByte();
		int start_2 = sc.ReceiveByte();
		if (start_1 == COMMAND_START_1 && start_2 == COMMAND_START_2) {
			int length_1 = sc.ReceiveByte();
			int length_2 = sc.ReceiveByte();
			// Direct replies have no ack byte, so the declared length is 7 plus the payload.
			// Subtracting 6 and then 1 gives the payload size.
			int length = length_1 * 256 + length_2 - 6;
			// The field order is id, command and then serial, which differs from session replies,
			// where the serial comes first.
			leaderPacket.setId(sc.ReceiveByte());
			leaderPacket.setCommand(sc.ReceiveByte());
			int[] serial = new int[4];
			serial[0] = sc.ReceiveByte();
			serial[1] = sc.ReceiveByte();
			serial[2] = sc.ReceiveByte();
			serial[3] = sc.ReceiveByte();
			leaderPacket.setSerialNumber(serial);
			if (length > 1) {
				int[] buffer = new int[length - 1];
				for (int i = 0; i < buffer.length; i++) {
					buffer[i] = sc.ReceiveByte();
				}
				leaderPacket.setData(buffer);
			}

			leaderPacket.setCrc(sc.ReceiveByte());
		}
		return leaderPacket;
	}

	/**
	 * Send a direct packet to LEADER, preceded by two 0xFF bytes
	 *
	 * @param packet
	 */
	private void sendDirectPacket(SerialConnection sc, LeaderDirectPacket packet)
			throws Exception {
		// The two 0xFF bytes come before the A5 5A header only on direct frames.
		sc.SendByte(0xFF);
		sc.SendByte(0xFF);
		sc.SendByte(COMMAND_START_1);
		sc.SendByte(COMMAND_START_2);

		int length = packet.getLength();
		sc.SendByte(length / 256);
		sc.SendByte(length % 256);

		sc.SendByte(packet.getId());
		sc.SendByte(packet.getCommand());

		int[] serial = packet.getSerialNumber();
		sc.SendByte(serial[0]);
		sc.SendByte(serial[1]);
		sc.SendByte(serial[2]);
		sc.SendByte(serial[3]);

		int[] data = packet.getData();
		if (data != null) {
			for (int val : data) {
				sc.SendByte(val);
			}
		}

		sc.SendByte(packet.calcCrc());
	}

	/**
	 * Read maximum 50 audit from LEADER
	 */
	private int[] readAuditBlock(SerialConnection sc, int nRecords, int[] serialNumber) {
		try {
			int[] bufferData = null;
			int start_1 = sc.ReceiveByte();
			int start_2 = sc.ReceiveByte();

			if (start_1 == RESPONSE_START_1 && start_2 == RESPONSE_START_2) {
				// These two skipped bytes are the declared length; the block size comes from
				// nRecords instead.
				sc.ReceiveByte();
				sc.ReceiveByte();
				serialNumber[0] = sc.ReceiveByte();
				serialNumber[1] = sc.ReceiveByte();
				serialNumber[2] = sc.ReceiveByte();
				serialNumber[3] = sc.ReceiveByte();
				// Skips the command, param and ack bytes, so the payload starts right after them.
				sc.ReceiveByte();
				sc.ReceiveByte();
				sc.ReceiveByte();
				int count = 0;
				boolean flag = false;
				// Reads exactly nRecords × 10 bytes, whatever length the frame declared.
				bufferData = new int[nRecords * BYTE_PER_RECORD];
				for (int j = 0; j < bufferData.length; j++) {
					bufferData[j] = sc.ReceiveByte();
					count++;
					if (flag) {
						if (bufferData[j] == RESPONSE_START_2) {
							flag = false;
						}
					} else {
						if (bufferData[j] == RESPONSE_START_1) {
							flag = true;
						}
					}
				}
				// This trailing byte, the CRC, is read and discarded so that the next block starts
				// at its header.
				sc.ReceiveByte();
			}
			// A header that does not match gives null, and any exception also gives null, so
			// readAudit skips that block.
			return bufferData;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Read audit from LEADER
	 */
	private int[] readAudit(SerialConnection sc, int nTotalRecords,	int[] serialNumber) throws Exception {
		int[] bufferData = new int[nTotalRecords * BYTE_PER_RECORD];
		int realBytesRed = 0;
		// For example, 120 records make nPacks 2 and a remainder of 20; a count below 50 gives no
		// full packs, only the remainder block.
		int nPacks = nTotalRecords / MAX_PACK_RECORDS;
		for (int h = 0; h < nPacks; h++) {
			int[] resp = readAuditBlock(sc, MAX_PACK_RECORDS, serialNumber);
			if (resp != null) {
				realBytesRed += resp.length;
				if (leaderProtocolInterface != null) {
					// Progress is the number of records before the current block, so 120 records
					// report 0 and 50, then 120 at the end.
					leaderProtocolInterface.serialPortProgress(h * MAX_PACK_RECORDS, nTotalRecords);
				}
				// Blocks are copied one after another from the start of the buffer, so a missing
				// block leaves no gap and the valid records stay contiguous.
				System.arraycopy(resp, 0, bufferData, realBytesRed - resp.length, resp.length);
			}
		}

		int nRecords = nTotalRecords % MAX_PACK_RECORDS;
		if (nRecords > 0) {
			int[] resp = readAuditBlock(sc, nRecords, serialNumber);
			if (resp != null) {
				realBytesRed += resp.length;
				if (leaderProtocolInterface != null) {
					leaderProtocolInterface.serialPortProgress(nTotalRecords, nTotalRecords);
				}
				System.arraycopy(resp, 0, bufferData, realBytesRed - resp.length, resp.length);
			}
		}
		// The result is trimmed to the bytes actually received, and getAudits compares its record
		// count with the count it expected.
		int[] realBuffer = new int[realBytesRed];
		System.arraycopy(bufferData, 0, realBuffer, 0, realBuffer.length);
		bufferData = null;
		return realBuffer;
	}

	/**
	 * Close connection with LEADER
	 */
	private void stopSession(SerialConnection sc) throws Exception {
		// Waits 500 ms before sending the stop command. The command is written to the
		// serialConnection field, not to sc, so it must be called while that field holds the open
		// port.
		Thread.sleep(500);
		sendPacket(serialConnection, CMD_STOP);
	}

	/**
	 * Open connection with LEADER
	 */
	private LeaderPacket startSession(SerialConnection sc) throws Exception {
		// Sends CMD_START only after the start sequence has been seen, and returns the device
		// reply for the caller to check with checkAck.
		if (waitStartSession(sc)) {
			sendPacket(serialConnection, CMD_START);
			return readPacket(serialConnection);
		}
		return null;
	}

	/**
	 * Wait until the start sequence is received
	 */
	private boolean waitStartSession(SerialConnection sc) throws Exception {
		// Keeps a sliding window of four bytes, shifting left and appending one byte at a time.
		// For example, the stream x S S S ? gives the window xSSS and then SSS?, which matches.
		int[] redData = new int[RSP_INIT.length];
		for (int i = 0; i < redData.length; i++) {
			redData[i] = sc.ReceiveByte();
		}
		// Only true is returned here; the wait ends without a match only if ReceiveByte throws.
		while (!identitySequence(redData, RSP_INIT)) {
			for (int i = 0; i < redData.length - 1; i++) {
				redData[i] = redData[i + 1];
			}
			redData[redData.length - 1] = sc.ReceiveByte();
		}
		return true;
	}

	/**
	 * Return true if the two sequences are equal
	 */
	private boolean identitySequence(int[] s1, int[] s2) {
		int length;

		// Arrays of different lengths are rejected first, so the loop below never indexes past
		// either array.
		if (s1.length != s2.length) {
			return false;
		}
		length = s1.length;
		for (int i = 0; i < length; i++) {
			if (s1[i] != s2[i]) {
				return false;
			}
		}
		return true;
	}

}

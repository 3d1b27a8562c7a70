/*
 * Decodes one 9-value audit record from an int buffer, where each element holds a byte value, and
 * presents it as labels, a Date or JSON. The buffer constructor reads the fields at a start index.
 * Its keyboard flag picks the byte order of the log id and decides whether an 0xFF 0xFF id marks
 * the record invalid. The getters turn numeric user and operation codes into text through two
 * static lookup helpers, and getParam reads param according to the operation code. toJSON and
 * fromJSON carry the five numeric fields but not the valid flag.
 */
package com.belsaro.leader.data;

import com.belsaro.util.DateTimeUtils;

import java.util.Date;

import net.sf.json.JSONObject;

public class AuditItem {

    int logId;
    int userId;
    /**
     * Raw device time value; it is converted only when getDatetime is called.
     */
    int datetime;
    int operationId;
    int param;
    /**
     * Starts true, and only the non-keyboard buffer constructor can clear it. fromJSON does not
     * serialize or restore it.
     */
    boolean valid = true;

    /**
     * Leaves every code at 0, so it is meant to be filled afterwards by fromJSON.
     */
    public AuditItem()
    {
    }

    public AuditItem(int[] buffer, int si)       {
        this(buffer, si, true);
    }

    /**
     * Reads buffer[si] through buffer[si + 8], so si + 8 must be a valid index or an
     * ArrayIndexOutOfBoundsException is thrown. The fields are still decoded when the record is
     * marked invalid.
     */
    public AuditItem(int[] buffer, int si, boolean keyboard)       {
        if (!keyboard)
            if ((buffer[si + 0] == 0xFF) && (buffer[si + 1] == 0xFF))
                valid = false;
        // Keyboard records are big-endian and others little-endian. For the bytes 0x01, 0x02 the
        // keyboard result is 258 and the other result is 513.
        if (keyboard)
            logId = buffer[si + 0] * 256 + buffer[si + 1];
        else
            logId = buffer[si + 0] + buffer[si + 1] * 256;
        userId = buffer[si + 2];
        // Four big-endian bytes combined in int arithmetic, so a first byte of 0x80 or more gives
        // a negative value.
        datetime = buffer[si + 3] * 256 * 256 * 256 + buffer[si + 4] * 256 * 256 + buffer[si + 5] * 256 + buffer[si + 6];
        operationId = buffer[si + 7];
        param = buffer[si + 8];
    }

    public Integer getLogId() {
        return logId;
    }

    public String getUser() {
        return userFromId(userId);
    }

    public Integer getUserCode() {
        return userId;
    }

    /**
     * Builds a new Date on each call from the millisecond value that
     * DateTimeUtils.leaderTimeToHostTime returns.
     */
    public Date getDatetime() {
        return new Date(DateTimeUtils.leaderTimeToHostTime(datetime));
    }

    public boolean isValid() { return valid; }

    public String getOperation() {
        return getCommandDescrition(operationId);
    }

    public Integer getOperationCode() {
        return operationId;
    }

    /**
     * For lock operations 0, 1, 2, 5, 6 and 18, param is a lock number. For 10 and 11 it is a user
     * code, and for 28 it is a configuration section. For example, operation 28 with param 7 gives
     * "DST table", and any other operation gives "".
     */
    public String getParam() {
        {
            switch (operationId) {
                case 6:
                case 5:
                case 2:
                case 1:
                case 0:
                case 18:
                    return "Lock " + param;
                case 11:
                case 10:
                    return userFromId(param);
                case 28:
                    switch (param) {
                        case 12:
                            return "Time&Date";
                        case 14:
                            return "Leader Options";
                        case 1:
                            return "Default codes";
                        case 13:
                            return "SN Options";
                        case 22:
                            return "Special Exceptions";
                        case 9:
                            return "Language";
                        case 2:
                            return "User Properties";
                        case 3:
                            return "Factory Reset";
                        case 4:
                            return "Dallas codes";
                        case 5:
                            return "Time periods";
                        case 6:
                            return "Exceptions table";
                        case 7:
                            return "DST table";
                        case 8:
                            return "Locks Properties";
                    }
                    // A section code under operation 28 that is not listed returns an empty
                    // string.
                    return "";
            }
            return "";
        }
    }

    @Override
    public String toString() {
        // Shows the user and operation as labels but param as a raw number. The trailing newline
        // makes a printed list show one record per line.
        return "AuditItem{" + "logId=" + logId + ", userId=" + getUser() + ", datetime=" + getDatetime() + ", operationId=" + getOperation() + ", param=" + param +
                '}'
                + "\n";
    }

    public JSONObject toJSON()                {
        JSONObject obj = new JSONObject();
        obj.put("logId", logId);
        obj.put("userId", userId);
        // Stores the raw device time, not the converted Date, so fromJSON restores the exact
        // value.
        obj.put("datetime", datetime);
        obj.put("operationId", operationId);
        obj.put("param", param);

        return obj;
    }

    public void fromJSON(JSONObject obj)                {
        // Overwrites all five numeric fields but leaves valid as it was, which is true for a new
        // instance.
        logId = obj.getInt("logId");
        userId = obj.getInt("userId");
        datetime = obj.getInt("datetime");
        operationId = obj.getInt("operationId");
        param = obj.getInt("param");
    }

    /**
     * Codes 1–40 are plain users, 41–44 map to "Manager 1"–"Manager 4", 45–48 map to "Service
     * 1"–"Service 4", 49 and 50 are named roles, and anything else gives "--". For example, 43
     * gives "Manager 3".
     */
    private static String userFromId(Integer id) {
        if ((id >= 1) && (id <= 40))
            return "User " + id;
        else if ((id >= 41) && (id <= 44))
            return "Manager " + (id - 40);
        else if ((id >= 45) && (id <= 48))
            return "Service " + (id - 44);
        else if (id == 49)
            return "Master";
        else if (id == 50)
            return "Installer";
        else
            return "--";
    }

    private static String getCommandDescrition(Integer command) {
        switch (command) {
            case 3:
                return "Low battery";
            case 4:
                return "Penalty";
            case 12:
                return "Audit sent (function #7)";
            case 17:
                return "End of factory mode";
            case 15:
                return "TimeLock setup";
            case 9:
                return "Combination changed";
            case 2:
                return "Lock open";
            case 18:
                return "Lock close";
            case 1:
                return "Open Window start";
            case 0:
                return "Time Delay start";
            case 6:
                return "Time Delay setup (function #9)";
            case 14:
                return "Time&Date Setup";
            case 13:
                return "Users disable/enable (function #2)";
            case 28:
                return "Configuration Loaded";

            case 20:
                return "Special Access (function #4)";
            case 10:
                return "User activated";
            case 11:
                return "User deleted";
            case 19:
                return "TL extension";
            case 5:
                return "Lock open/close";
            case 16:
                return "Immediate TL";

            default:
                // An unknown code is shown in uppercase hex, for example 26 gives "-- (0x1A)".
                return "-- (0x" + Integer.toHexString(command).toUpperCase() + ")";
        }
    }
}

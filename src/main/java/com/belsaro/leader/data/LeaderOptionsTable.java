/*
 * Holds a set of option settings decoded from integer byte values and encodes them back. The
 * buffer-and-offset constructor reads a full record, decoding counters, multi-byte times and bit
 * flags, and keeps a compact 11-entry copy of the entries at offsets 4–7 and 25–31 in org_data.
 * fromBuffer decodes the same flags and single-byte settings from such an 11-entry array. toBuffer
 * rebuilds 11 entries from org_data, replacing only the bits and bytes the fields own, so bits
 * with no field survive a decode, edit and encode cycle. Both decoding paths print the retained
 * entries as hex to standard output.
 */
package com.belsaro.leader.data;

public class LeaderOptionsTable {
    /**
     * The fields from wrongTryCounter down to comboLength are decoded only by the
     * buffer-and-offset constructor. fromBuffer leaves them at 0 and toBuffer never writes them,
     * so they do not survive a round trip through the compact form.
     */
    int wrongTryCounter;
    int maxWrongTry;
    int penaltyTimeInMinutes;
    int wrongTryReload;
    int openWindowTimeInSeconds;
    long realTimeOffset;
    long immediateTimeLockValue;
    int numberOfInstalledLocks;
    int comboLength;
    /**
     * specialOptions and the three int fields after it map to compact entries 4, 5, 8 and 10, and
     * toBuffer writes them back as whole entries.
     */
    int specialOptions;
    int doorLeftOpenTimeInMinutes;
    int locksPollingTimeInSeconds;
    int openingTimeExtensionInHours;

    /**
     * Compact snapshot indexed 0–10: entry i holds full-record offset 4+i for i 0–3 and 21+i for i
     * 4–10. toBuffer starts from it, so bits that have no flag field keep their decoded values.
     */
    int[] org_data;

    /**
     * Each flag is one bit of a compact entry and is true when that bit is set, except
     * skullOnErrorMessage, which is true when its bit is clear.
     */
    boolean englishDateMode;
    boolean mainDoor;
    boolean tlCheck;
    boolean openExclusion;
    boolean secureManager;
    boolean duress;
    boolean satelliteBox;
    boolean satellitePc;
    boolean accessDisable;
    boolean skullOnErrorMessage;
    boolean timeDelayCountUp;
    boolean openWindoCountUp;

    /**
     * Length of org_data in the public constructors and of the array toBuffer returns.
     */
    private static final int DATA_SIZE = 11;

    /**
     * org_data starts as all zeros, so toBuffer on a fresh table writes zero in every bit that no
     * field drives.
     */
    public LeaderOptionsTable(){
        org_data = new int[DATA_SIZE];
    }

    /**
     * Copies data at whatever length it has. fromBuffer then reads entries 0–10, so a shorter
     * array throws ArrayIndexOutOfBoundsException there, and entries past index 10 are ignored by
     * toBuffer.
     */
    private LeaderOptionsTable(int[] data){
        this.org_data = new int[data.length];
        System.arraycopy(data,0,org_data,0,data.length);
        // Each entry is printed in hex followed by a space, with no newline at the end.
        for(int i=0; i<org_data.length; i++)
            System.out.print(Integer.toHexString(org_data[i])+" ");
    }

    /**
     * Reads indices si through si+31, so buffer needs at least si+32 entries. Offsets 18–22 are
     * never read, and offsets 6 and 28 are kept only in org_data[2] and org_data[7], not decoded
     * into any field.
     */
    public LeaderOptionsTable(int[] buffer, int si) {
        org_data = new int[DATA_SIZE];
        // The eleven copies follow the compact layout that fromBuffer reads and toBuffer produces,
        // so org_data[i] here lines up with data[i] there.
        org_data[0] = buffer[si+4];
        org_data[1] = buffer[si+5];
        org_data[2] = buffer[si+6];
        org_data[3] = buffer[si+7];
        org_data[4] = buffer[si+25];
        org_data[5] = buffer[si+26];
        org_data[6] = buffer[si+27];
        org_data[7] = buffer[si+28];
        org_data[8] = buffer[si+29];
        org_data[9] = buffer[si+30];
        org_data[10] = buffer[si+31];
        for(int i=0; i<org_data.length; i++)
            System.out.print(Integer.toHexString(org_data[i])+" ");

        // Entries are taken as stored, with no masking to 0–255. Multi-byte values are big-endian:
        // offsets 8–9 holding 0x01, 0x2C give openWindowTimeInSeconds 300. realTimeOffset and
        // immediateTimeLockValue each combine four entries as a long, so 0, 0, 0x01, 0x00 gives
        // 256.
        wrongTryCounter             = buffer[si+0];
        maxWrongTry                 = buffer[si+1];
        penaltyTimeInMinutes        = buffer[si+2];
        wrongTryReload              = buffer[si+3];

        //Byte[4]
        englishDateMode             = (buffer[si+4] & 0x10)>0;
        //Byte[5]
        mainDoor                    = (buffer[si+5] & 0x01)>0;
        tlCheck                     = (buffer[si+5] & 0x02)>0;
        openExclusion               = (buffer[si+5] & 0x08)>0;
        secureManager               = (buffer[si+5] & 0x10)>0;

        //Byte[7]
        duress                      = (buffer[si+7] & 0x01)>0;
        // Bits 0x02, 0x04, 0x08 and 0x80 of offset 7 have no field here and are carried only
        // through org_data[3].
        satelliteBox                = (buffer[si+7] & 0x10)>0;
        satellitePc                 = (buffer[si+7] & 0x20)>0;
        accessDisable               = (buffer[si+7] & 0x40)>0;

        //Byte[8] + Byte[9]
        openWindowTimeInSeconds     = buffer[si+8]*256+buffer[si+9];
        //Byte[10] + Byte[11] + Byte[12] + Byte[13]
        realTimeOffset              = buffer[si+10]*256L*256*256+buffer[si+11]*256L*256+buffer[si+12]*256L+buffer[si+13];
        //Byte[14] + Byte[15] + Byte[16] + Byte[17]
        immediateTimeLockValue      = buffer[si+14]*256L*256*256+buffer[si+15]*256L*256+buffer[si+16]*256L+buffer[si+17];
        //Byte[23]
        numberOfInstalledLocks      = buffer[si+23];
        //Byte[24]
        comboLength                 = buffer[si+24];

        //Byte[25]
        specialOptions              = buffer[si+25];
        //Byte[26]
        doorLeftOpenTimeInMinutes   = buffer[si+26];
        //Byte[27]
        timeDelayCountUp            = (buffer[si+27] & 0x10)>0;
        // Offset 27 has two flags, 0x10 for timeDelayCountUp and 0x01 for openWindoCountUp. Its
        // other bits are carried through org_data[6].
        openWindoCountUp            = (buffer[si+27] & 0x01)>0;
        //Byte[29]
        locksPollingTimeInSeconds   = buffer[si+29];
        //Byte[30]
        skullOnErrorMessage          = ((buffer[si+30] & 0x01)==0x00);
        //Byte[31]
        openingTimeExtensionInHours = buffer[si+31];
    }

    public int getWrongTryCounter() {
        return wrongTryCounter;
    }

    public void setWrongTryCounter(int wrongTryCounter) {
        this.wrongTryCounter = wrongTryCounter;
    }

    public int getMaxWrongTry() {
        return maxWrongTry;
    }

    public void setMaxWrongTry(int maxWrongTry) {
        this.maxWrongTry = maxWrongTry;
    }

    public int getPenaltyTimeInMinutes() {
        return penaltyTimeInMinutes;
    }

    public void setPenaltyTimeInMinutes(int penaltyTimeInMinutes) {
        this.penaltyTimeInMinutes = penaltyTimeInMinutes;
    }

    public int getWrongTryReload() {
        return wrongTryReload;
    }

    public void setWrongTryReload(int wrongTryReload) {
        this.wrongTryReload = wrongTryReload;
    }

    public int getOpenWindowTimeInSeconds() {
        return openWindowTimeInSeconds;
    }

    public void setOpenWindowTimeInSeconds(int openWindowTimeInSeconds) {
        this.openWindowTimeInSeconds = openWindowTimeInSeconds;
    }

    public long getRealTimeOffset() {
        return realTimeOffset;
    }

    public void setRealTimeOffset(long realTimeOffset) {
        this.realTimeOffset = realTimeOffset;
    }

    public long getImmediateTimeLockValue() {
        return immediateTimeLockValue;
    }

    public void setImmediateTimeLockValue(long immediateTimeLockValue) {
        this.immediateTimeLockValue = immediateTimeLockValue;
    }

    public int getNumberOfInstalledLocks() {
        return numberOfInstalledLocks;
    }

    public void setNumberOfInstalledLocks(int numberOfInstalledLocks) {
        this.numberOfInstalledLocks = numberOfInstalledLocks;
    }

    public int getComboLength() {
        return comboLength;
    }

    public void setComboLength(int comboLength) {
        this.comboLength = comboLength;
    }

    public int getSpecialOptions() {
        return specialOptions;
    }

    public void setSpecialOptions(int specialOptions) {
        this.specialOptions = specialOptions;
    }

    public int getDoorLeftOpenTimeInMinutes() {
        return doorLeftOpenTimeInMinutes;
    }

    public void setDoorLeftOpenTimeInMinutes(int doorLeftOpenTimeInMinutes) {
        this.doorLeftOpenTimeInMinutes = doorLeftOpenTimeInMinutes;
    }

    public int getLocksPollingTimeInSeconds() {
        return locksPollingTimeInSeconds;
    }

    public void setLocksPollingTimeInSeconds(int locksPollingTimeInSeconds) {
        this.locksPollingTimeInSeconds = locksPollingTimeInSeconds;
    }

    public int getOpeningTimeExtensionInHours() {
        return openingTimeExtensionInHours;
    }

    public void setOpeningTimeExtensionInHours(int openingTimeExtensionInHours) {
        this.openingTimeExtensionInHours = openingTimeExtensionInHours;
    }

    public boolean isEnglishDateMode() {
        return englishDateMode;
    }

    public void setEnglishDateMode(boolean englishDateMode) {
        this.englishDateMode = englishDateMode;
    }

    public boolean isMainDoor() {
        return mainDoor;
    }

    public void setMainDoor(boolean mainDoor) {
        this.mainDoor = mainDoor;
    }

    public boolean isTlCheck() {
        return tlCheck;
    }

    public void setTlCheck(boolean tlCheck) {
        this.tlCheck = tlCheck;
    }

    public boolean isSecureManager() {
        return secureManager;
    }

    public void setSecureManager(boolean secureManager) {
        this.secureManager = secureManager;
    }

    public boolean isDuress() {
        return duress;
    }

    public void setDuress(boolean duress) {
        this.duress = duress;
    }

    public boolean isSatelliteBox() {
        return satelliteBox;
    }

    public void setSatelliteBox(boolean satelliteBox) {
        this.satelliteBox = satelliteBox;
    }

    public boolean isSatellitePc() {
        return satellitePc;
    }

    public void setSatellitePc(boolean satellitePc) {
        this.satellitePc = satellitePc;
    }

    public boolean isAccessDisable() {
        return accessDisable;
    }

    public void setAccessDisable(boolean accessDisable) {
        this.accessDisable = accessDisable;
    }

    public boolean isSkullOnErrorMessage() {
        return skullOnErrorMessage;
    }

    public void setSkullOnErrorMessage(boolean skullOnErrorMessage) {
        this.skullOnErrorMessage = skullOnErrorMessage;
    }

    public boolean isTimeDelayCountUp() {
        return timeDelayCountUp;
    }

    public void setTimeDelayCountUp(boolean timeDelayCountUp) {
        this.timeDelayCountUp = timeDelayCountUp;
    }

    public boolean isOpenWindoCountUp() {
        return openWindoCountUp;
    }

    public void setOpenWindoCountUp(boolean openWindoCountUp) {
        this.openWindoCountUp = openWindoCountUp;
    }

    public boolean isOpenExclusion() {
        return openExclusion;
    }

    public void setOpenExclusion(boolean openExclusion) {
        this.openExclusion = openExclusion;
    }

    /**
     * Expects an 11-entry compact array such as toBuffer returns and decodes the flags and
     * single-byte settings at compact indices. The wrong-try counters, penalty time, open-window
     * time, both four-byte values, lock count and combo length are not part of this form and stay
     * 0.
     */
    public static LeaderOptionsTable fromBuffer(int[] data){
        LeaderOptionsTable table = new LeaderOptionsTable(data);

        //Byte[0]
        table.englishDateMode             = (table.org_data[0] & 0x10)>0;
        //Byte[1]
        table.mainDoor                    = (table.org_data[1] & 0x01)>0;
        table.tlCheck                     = (table.org_data[1] & 0x02)>0;
        table.openExclusion               = (table.org_data[1] & 0x08)>0;
        table.secureManager               = (table.org_data[1] & 0x10)>0;

        //Byte[3]
        table.duress                      = (table.org_data[3] & 0x01)>0;
        table.satelliteBox                = (table.org_data[3] & 0x10)>0;
        table.satellitePc                 = (table.org_data[3] & 0x20)>0;
        table.accessDisable               = (table.org_data[3] & 0x40)>0;

        //Byte[4]
        table.specialOptions              = table.org_data[4];
        //Byte[5]
        table.doorLeftOpenTimeInMinutes   = table.org_data[5];

        //Byte[6]
        table.timeDelayCountUp            = (table.org_data[6] & 0x10)>0;
        table.openWindoCountUp            = (table.org_data[6] & 0x01)>0;

        //Byte[8]
        table.locksPollingTimeInSeconds   = table.org_data[8];
        //Byte[9]
        table.skullOnErrorMessage          = ((table.org_data[9] & 0x01)==0x00);
        //Byte[10]
        table.openingTimeExtensionInHours = table.org_data[10];

        return table;
    }

    /**
     * Each flag entry starts from org_data with only the flags' own bits cleared, then ORs in the
     * current flags. For example, org_data[1] = 0x25 with only tlCheck true gives 0x25 & ~0x1B =
     * 0x24, then 0x24 | 0x02 = 0x26.
     */
    public int[] toBuffer(){
        int[] data = new int[DATA_SIZE];
        //Byte[0]
        data[0]  = org_data[0] & ~0x10;
        data[0] |= englishDateMode?0x10:0x0;
        //Byte[1]
        data[1]  = org_data[1] & ~0x1B;
        data[1] |= mainDoor?0x01:0x0;
        data[1] |= tlCheck?0x02:0x0;
        data[1] |= openExclusion?0x08:0x0;
        data[1] |= secureManager?0x10:0x0;

        //Byte[2]
        data[2] = org_data[2];

        //Byte[3]
        data[3]  = org_data[3] & ~0x71;
        data[3] |= duress?0x01:0x0;
        data[3] |= satelliteBox?0x10:0x0;
        data[3] |= satellitePc?0x20:0x0;
        data[3] |= accessDisable?0x40:0x0;

        //Byte[4]
        data[4] = specialOptions;

        //Byte[5]
        data[5] = doorLeftOpenTimeInMinutes;

        //Byte[6]
        data[6]  = org_data[6] & ~0x11;
        // Entry 6 has been masked with ~0x11, the two count-up bits, so only those two follow the
        // current fields.
        data[6] |= timeDelayCountUp?0x10:0x0;
        data[6] |= openWindoCountUp?0x01:0x0;

        //Byte[7]
        data[7] = org_data[7];
        //Byte[8]
        data[8] = locksPollingTimeInSeconds;

        //Byte[9]
        data[9]  = org_data[9] & ~0x01;
        // Inverted encoding: skullOnErrorMessage true leaves bit 0x01 clear and false sets it,
        // matching how both decoders read that bit.
        data[9] |= skullOnErrorMessage?0x00:0x01;

        //Byte[10]
        data[10] = openingTimeExtensionInHours;

        // Entries 4, 5, 8 and 10 come straight from the fields with no masking to a byte. Entries
        // 2 and 7 are copied unchanged from org_data.
        return data;
    }
}

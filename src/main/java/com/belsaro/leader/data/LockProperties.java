/*
 * Describes one lock with an id, a family code and four timing values. It can be read from a
 * six-entry record holding id, family and the four values, or from a four-entry record holding
 * only the timing values. toBuffer writes a five-entry record of the four values plus a zero pad,
 * so id and family do not pass through toBuffer and fromBuffer.
 */
package com.belsaro.leader.data;

public class LockProperties{
    private int id;
    private int family;
    private int standardTD;
    private int shortTD;
    private int longTD;
    private int ow;

    public LockProperties(){
        this.id = 0x00;
        this.family = 0x00;
        this.standardTD = 0x00;
        this.shortTD = 0x00;
        this.longTD = 0x00;
        this.ow = 0x00;
    }

    public LockProperties(int id){
        this.id = id;
        this.family = 0x00;
        this.standardTD = 0x00;
        this.shortTD = 0x00;
        this.longTD = 0x00;
        this.ow = 0x00;
    }

    /**
     * Reads si through si+5 in the order id, family, standardTD, shortTD, longTD, ow. Unlike
     * fromBuffer, this layout includes id and family.
     */
    public LockProperties(int[] buffer, int si){
        this.id             = buffer[si+0];
        this.family         = buffer[si+1];
        this.standardTD     = buffer[si+2];
        this.shortTD        = buffer[si+3];
        this.longTD         = buffer[si+4];
        this.ow             = buffer[si+5];
    }

    public LockProperties(int id, int family, int standardTD, int shortTD, int longTD, int ow) {
        this.id = id;
        this.family = family;
        this.standardTD = standardTD;
        this.shortTD = shortTD;
        this.longTD = longTD;
        this.ow = ow;
    }

    public int getStandardTD() {
        return standardTD;
    }

    public void setStandardTD(int standardTD) {
        this.standardTD = standardTD;
    }

    public int getShortTD() {
        return shortTD;
    }

    public void setShortTD(int shortTD) {
        this.shortTD = shortTD;
    }

    public int getLongTD() {
        return longTD;
    }

    public void setLongTD(int longTD) {
        this.longTD = longTD;
    }

    public int getOw() {
        return ow;
    }

    public void setOw(int ow) {
        this.ow = ow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Maps the stored family code to a display name. Codes 0x81–0x84 each have a name, and any
     * other value, including the default 0, gives "-". The numeric code has no getter.
     */
    public String getFamily() {
        switch (family){
            case 0x81: return "Roto/StraightBolt";
            case 0x82: return "Combistar";
            case 0x83: return "Primor 3000";
            case 0x84: return "MotorDrive";
            default:   return "-";
        }
    }

    public void setFamily(int family) {
        this.family = family;
    }

    /**
     * id comes from the caller, not from the data, and family stays 0, so getFamily returns "-"
     * for locks built here. Four entries are read starting at si.
     */
    public static LockProperties fromBuffer(int id, int[] data, int si){
        LockProperties p = new LockProperties(id);
        p.standardTD = data[si + 0];
        p.shortTD    = data[si + 1];
        p.longTD     = data[si + 2];
        p.ow         = data[si + 3];
        return p;
    }

    /**
     * Writes five entries from si, the fifth always 0, and returns 5 so the caller can advance its
     * write index. buffer must hold at least si+5 entries.
     */
    public int toBuffer(int si, int[] buffer){
        buffer[si + 0] = standardTD;
        buffer[si + 1] = shortTD;
        buffer[si + 2] = longTD;
        buffer[si + 3] = ow;
        buffer[si + 4] = 0x00;
        return 5;
    }

    @Override
    public String toString() {
        return "LockProperties{" +
                "id=" + id +
                ", family=" + family +
                ", standardTD=" + standardTD +
                ", shortTD=" + shortTD +
                ", longTD=" + longTD +
                ", ow=" + ow +
                '}';
    }
}

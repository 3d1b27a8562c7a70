/*
 * Represents one weekly time slot decoded from a six-entry record. The record holds big-endian
 * start and end values counted in minutes from the start of the week, a valid-week entry, and an
 * entry whose high nibble selects a period and whose low nibble holds tdOption. The buffer
 * constructor marks the slot invalid when the start is 0xFFFF, and toBuffer encodes it back. day
 * is kept in the record's form, and getDay and setDay convert it.
 */
package com.belsaro.leader.data;

import org.joda.time.LocalTime;

public class TimePeriod{
    int day;
    LocalTime startTime;
    int minutes;
    int validWeek;
    int timePeriod;
    int tdOption;
    /**
     * Set only by the buffer constructor. Slots built with the default constructor report false
     * from isValid, though toBuffer still encodes them.
     */
    boolean valid;

    /**
     * The default day 0x01 is the stored form, which getDay reports as 3. startTime is the current
     * local time.
     */
    public TimePeriod() {
        this.day = 0x01;
        this.startTime = new LocalTime();
        this.minutes = 0x00;
        this.validWeek = 0x00;
        this.timePeriod = 0x00;
        this.tdOption = 0x00;
    }

    public TimePeriod(int[] buffer, int si){
        // Entries 0x05, 0xDC give st 1500, so day = 1500/1440 = 1 and the remaining 60 minutes
        // give a start time of 01:00.
        int st = buffer[si + 0] * 256 + buffer[si + 1];
        int et = buffer[si + 2] * 256 + buffer[si + 3];

        // a start time of 0xFFFF marks an empty slot
        valid = (st!= 0xFFFF);
        if(valid){
            this.day = st / (24*60);
            int startHours = st % (24*60);
            this.startTime = new LocalTime(startHours/60, startHours%60 );
            // minutes is the slot length, end minus start, and comes out negative if the stored
            // end is earlier than the start.
            this.minutes = et - st;
            this.validWeek = buffer[si + 4];

            int maskOption = buffer[si + 5];
            // The high nibble must be a single bit, 2, 4 or 8, to give period 1, 2 or 3. Anything
            // else decodes as 0, including the 1 that toBuffer writes for period 0.
            int tp = (maskOption&0xF0)/16;
            switch (tp){
                case 2: this.timePeriod = 1; break;
                case 4: this.timePeriod = 2; break;
                case 8: this.timePeriod = 3; break;
                default: this.timePeriod = 0; break;
            }
            this.tdOption = maskOption&0x0F;
        }
    }

    public int getDay() {
        return converLeaderDayToDay(day);
    }

    public void setDay(int day) {
        this.day = converDayToLeaderDay(day);
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    public int getValidWeek() {
        return validWeek;
    }

    public void setValidWeek(int validWeek) {
        this.validWeek = validWeek;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    public int getTdOption() {
        return tdOption;
    }

    public void setTdOption(int tdOption) {
        this.tdOption = tdOption;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isValid() {
        return valid;
    }

    public int toBuffer(int si, int[] buffer){
        // Reverses the decoding using the stored day directly, not the getDay form: day 1 at 01:00
        // gives 1440 + 60 = 1500.
        int st = day * (24*60) + startTime.getHourOfDay() * 60 + startTime.getMinuteOfHour();
        int et = st + minutes;
        int tp = 0;
        switch (timePeriod){
            case 1: tp = 0x20; break;
            case 2: tp = 0x40; break;
            case 3: tp = 0x80; break;
            // Period 0 and any value outside 1–3 are written as high nibble 1 (0x10).
            default: tp = 0x10; break;
        }

        // st and et are split into a high and a low entry, which holds only for values from 0 to
        // 65535.
        buffer[si + 0] = (st/256);
        buffer[si + 1] = (st%256);
        buffer[si + 2] = (et/256);
        buffer[si + 3] = (et%256);
        buffer[si + 4] = validWeek;
        buffer[si + 5] = (tp&0xF0) | (tdOption&0x0F);
        return 6;
    }

    /**
     * setDay(2) stores 0 and setDay(7) stores 5. Any value below 2, such as 1, stores 6.
     */
    private int converDayToLeaderDay(int day){
        day -= 2; if(day<0) day = 6;
        return day;
    }

    /**
     * Inverse of the setDay mapping: stored 0 gives 2 and 5 gives 7. Stored 6, or anything above
     * 5, gives 1.
     */
    private int converLeaderDayToDay(int day){
        day += 2; if(day>7) day = 1;
        return day;
    }

    @Override
    public String toString() {
        return "TimePeriod{" +
                "day=" + day +
                ", startTime=" + startTime +
                ", minutes=" + minutes +
                ", validWeek=" + validWeek +
                ", timePeriod=" + timePeriod +
                ", tdOption=" + tdOption +
                ", valid=" + valid +
                '}';
    }
}

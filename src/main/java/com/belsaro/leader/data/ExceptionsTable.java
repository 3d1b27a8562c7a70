/*
 * Decodes and encodes one 9-value exception entry. The entry holds two big-endian 4-byte times,
 * start and end, and the top bit of the first byte flags a repeating entry. The ninth byte means
 * close at 0xFF, open at 0xAA, and is stored as validWeek otherwise. The buffer constructor marks
 * the entry invalid for the all-ones marker, for past years, for an end before the start, or for a
 * year after 2050. A repeating entry is moved to the current year when read and written back with
 * year 2010.
 */
package com.belsaro.leader.data;

import com.belsaro.util.DateTimeUtils;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class ExceptionsTable
{
    DateTime startTime;
    DateTime endTime;
    int validWeek = 0;
    boolean repeat = false;
    boolean close = false;
    boolean open = false;
    /**
     * Set only by the buffer constructor; the no-arg constructor leaves it false.
     */
    boolean valid;

    public ExceptionsTable()
    {
        startTime = new DateTime();
        endTime = new DateTime();
        validWeek = 0;
        valid = false;
    }

    public ExceptionsTable(int[] buffer, int si)
    {
        // The repeat bit is masked off first, so an empty slot of 0xFF bytes becomes 0x7F, 0xFF,
        // 0xFF, 0xFF, which equals 0x7FFFFFFF and is rejected.
        long value = (buffer[si + 0] & 0x7F) * 256L * 256L * 256L + buffer[si + 1] * 256L * 256L + buffer[si + 2] * 256 + buffer[si + 3];
        valid = (value != 0x7FFFFFFF);
        // On this early return startTime and endTime stay null.
        if (!valid)
            return;
        repeat = (buffer[si + 0] & 0x80) > 0;

        Calendar cal = Calendar.getInstance();
        int cur_year = cal.get(Calendar.YEAR);

        // The cast cannot change the value, because masking limits it to 0x7FFFFFFF.
        MutableDateTime dt = new MutableDateTime(DateTimeUtils.leaderTimeToHostTime((int)value));
        if (repeat)
        {
            dt.setYear(cur_year);
        }
        // Only a non-repeating entry can fail here, because a repeating one was just moved to the
        // current year.
        if (dt.getYear() < cur_year)
        {
            valid = false;
            return;
        }

        int start_year = dt.getYear();
        startTime = new DateTime(dt.getMillis());

        // The end word's own top bit is ignored, so repeat comes from the start word alone.
        value = (buffer[si + 4] & 0x7F) * 256L * 256L * 256L + buffer[si + 5] * 256L * 256L + buffer[si + 6] * 256 + buffer[si + 7];
        dt.setMillis(DateTimeUtils.leaderTimeToHostTime((int)value));
        if (repeat)
        {
            dt.setYear(cur_year);
        }
        if (dt.getYear() < start_year || dt.getYear() < cur_year)
        {
            valid = false;
            return;

        }

        endTime = new DateTime(dt.getMillis());

        // Close and open are exclusive codes, and any other ninth byte, including 0, becomes
        // validWeek.
        close = buffer[si + 8] == 0xFF;
        open = buffer[si + 8] == 0xAA;
        validWeek = 0;
        if (!close && !open) validWeek = buffer[si + 8];

        // Replaces the earlier validity result, so an end equal to the start is still accepted.
        valid = endTime.isAfter(startTime) || endTime.isEqual(startTime);

        if (endTime.getYear() > 2050 || startTime.getYear() > 2050) valid = false;
    }

    public DateTime getStartTime()
    {
        return startTime;
    }

    public void setStartTime(DateTime startTime)
    {
        this.startTime = startTime;
    }

    public DateTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(DateTime endTime)
    {
        this.endTime = endTime;
    }

    public int getValidWeek()
    {
        return validWeek;
    }

    public void setValidWeek(int validWeek)
    {
        this.validWeek = validWeek;
    }

    public boolean isRepeat()
    {
        return repeat;
    }

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }

    public boolean isClose()
    {
        return close;
    }

    public void setClose(boolean close)
    {
        this.close = close;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Writes 9 values starting at si and returns 9, so a caller can advance its index by the
     * return value. The buffer needs room for si + 8.
     */
    public int toBuffer(int si, int[] buffer)
    {
        MutableDateTime startTimeLocal = new MutableDateTime(startTime);
        MutableDateTime endTimeLocal = new MutableDateTime(endTime);

        if (repeat)
        {
            startTimeLocal.setYear(2010);
            endTimeLocal.setYear(2010);
        }

        long st_minutes = DateTimeUtils.hostTimeToLeaderTime(startTimeLocal.toDate().getTime());
        long et_minutes = DateTimeUtils.hostTimeToLeaderTime(endTimeLocal.toDate().getTime());

        // Big-endian split, for example 0x01020304 gives 1, 2, 3, 4.
        buffer[si + 0] = (int)((st_minutes / (256 * 256 * 256)) & 0xFF);
        buffer[si + 1] = (int)(((st_minutes) / (256 * 256)) & 0xFF);
        buffer[si + 2] = (int)(((st_minutes) / (256)) & 0xFF);
        buffer[si + 3] = (int)(((st_minutes)) & 0xFF);

        buffer[si + 4] = (int)((et_minutes / (256 * 256 * 256)) & 0xFF);
        buffer[si + 5] = (int)(((et_minutes) / (256 * 256)) & 0xFF);
        buffer[si + 6] = (int)(((et_minutes) / (256)) & 0xFF);
        buffer[si + 7] = (int)(((et_minutes)) & 0xFF);

        // Clears the top bit of each time word, where the repeat flag is kept.
        buffer[si + 0] &= 0x7F;
        buffer[si + 4] &= 0x7F;

        if (repeat)
        {
            buffer[si + 0] |= 0x80;
            buffer[si + 4] |= 0x80;
        }
        // When validWeek is 0 and neither flag is set, buffer[si + 8] keeps its earlier value. If
        // both flags were set, open would be written last.
        if (validWeek > 0) buffer[si + 8] = validWeek;
        if (close) buffer[si + 8] = 0xFF;
        if (open) buffer[si + 8] = 0xAA;

        return 9;
    }

    @Override
    public String toString()
    {
        // Formats both times, so they must not be null, which is the case after an invalid buffer
        // decode.
        return "ExceptionsTable{" +
                "startTime=" + startTime.toString("dd/MM/yyyy HH:mm:ss") +
                ", endTime=" + endTime.toString("dd/MM/yyyy HH:mm:ss") +
                ", validWeek=" + validWeek +
                '}';
    }
}

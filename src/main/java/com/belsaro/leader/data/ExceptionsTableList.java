/*
 * Converts between a flat buffer of 9-value slots and a list of ExceptionsTable entries. Reading
 * keeps only the entries that decode as valid, and writing fills a fixed 504-value block in list
 * order.
 */
package com.belsaro.leader.data;

import java.util.ArrayList;
import java.util.List;

public class ExceptionsTableList
{
    private List<ExceptionsTable> exceptionsTable;

    public ExceptionsTableList(List<ExceptionsTable> e)
    {
        exceptionsTable = e;
    }

    public void setExceptionsTable(List<ExceptionsTable> exceptionsTable)
    {
        this.exceptionsTable = exceptionsTable;
    }

    public List<ExceptionsTable> getExceptionsTable()
    {
        return exceptionsTable;
    }

    public static ExceptionsTableList fromBuffer(int[] data)                {
        List<ExceptionsTable> exceptionsTable = new ArrayList<ExceptionsTable>();
        // Steps 9 values at a time, so a length that is not a multiple of 9 makes the last
        // constructor read past the end. Dropped entries mean list positions do not match slot
        // positions.
        for (int k = 0; k < data.length; k+=9)
        {
            ExceptionsTable e = new ExceptionsTable(data, k);
            if (e.isValid())
                exceptionsTable.add(e);
        }
        return new ExceptionsTableList(exceptionsTable);
    }

    public int[] toBuffer()
    {
        // 504 values make 56 slots of 9; more than 56 entries would run past the array.
        int[] data = new int[504];

        // Unused slots are filled with 0xFF
        for (int i = 0; i < data.length; i++) data[i] = 0xFF;

        int startIndex = 0;
        for (ExceptionsTable et : exceptionsTable)
        {
            // Each entry reports the 9 values it wrote, which moves the start index to the next
            // slot.
            startIndex += et.toBuffer(startIndex, data);
        }

        return data;
    }
}

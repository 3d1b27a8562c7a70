/*
 * Holds the valid time slots from a table of six-entry records and converts between that list and
 * a flat array. Empty slots are dropped on read, and unused slots are padded with 0xFF on write.
 */
package com.belsaro.leader.data;

import java.util.ArrayList;
import java.util.List;

public class TimePeriodList{
    List<TimePeriod> timePeriods;

    public TimePeriodList(List<TimePeriod> t) {
        this.timePeriods = t;
    }

    public List<TimePeriod> getTimePeriods() {
        return timePeriods;
    }

    public void setTimePeriods(List<TimePeriod> timePeriods) {
        this.timePeriods = timePeriods;
    }

    public static TimePeriodList fromBuffer(int[] data){
        List<TimePeriod> timePeriod = new ArrayList<>();

        for(int k=0; k<data.length; k=k+6){
            TimePeriod t = new TimePeriod(data,k);
            if(t.isValid())
                timePeriod.add(t);
        }
        return new TimePeriodList(timePeriod);
    }

    public int[] toBuffer(){
        // 480 entries hold 80 six-entry slots. Unused slots stay 0xFF, so their start reads as
        // 0xFFFF and fromBuffer skips them. More than 80 periods throw
        // ArrayIndexOutOfBoundsException.
        int[] data = new int[480];
        for(int i=0; i<data.length; i++) data[i] = 0xFF;

        int startIndex = 0;
        for(TimePeriod tp:timePeriods) startIndex += tp.toBuffer(startIndex,data);
        return data;
    }
}

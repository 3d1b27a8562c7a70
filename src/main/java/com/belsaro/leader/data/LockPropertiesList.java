/*
 * Wraps a list of LockProperties and converts it to and from a flat array of five-entry records,
 * where a record's position gives the lock's id.
 */
package com.belsaro.leader.data;

import java.util.ArrayList;
import java.util.List;

public class LockPropertiesList{
    private List<LockProperties> locksProperties;

    public LockPropertiesList(List<LockProperties> p) {
        this.locksProperties = p;
    }

    public List<LockProperties> getLocksProperties() {
        return locksProperties;
    }

    public void setLocksProperties(List<LockProperties> locksProperties) {
        this.locksProperties = locksProperties;
    }

    public static LockPropertiesList fromBuffer(int[] data){
        List<LockProperties> lockProperties = new ArrayList<>();
        // Steps by 5 and uses k/5 as the id, so the record at index 10 gets id 2. Each record is
        // read with four entries, and the fifth entry is skipped. The last record must still have
        // its four entries inside data.
        for(int k=0; k<data.length; k=k+5)
            lockProperties.add(LockProperties.fromBuffer(k/5, data, k));
        return new LockPropertiesList(lockProperties);
    }

    public int[] toBuffer(){
        // The output is fixed at 160 entries, room for 32 records. More than 32 locks run past the
        // end and throw ArrayIndexOutOfBoundsException.
        int[] data = new int[160];
        for(int i=0; i<data.length; i++) data[i] = 0x00;

        int startIndex = 0;
        for(LockProperties lp:locksProperties) startIndex += lp.toBuffer(startIndex,data);
        return data;
    }
}

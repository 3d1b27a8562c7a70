/*
 * Pairs an int array of combination data with its code length; both are stored and returned as
 * given.
 */
package com.belsaro.leader.data;

public class CombinationConfig
{
    private int[] data;
    private int comboLength;

    public CombinationConfig(int[] data, int comboLength)
    {
       this.data = data;
       this.comboLength = comboLength;
    }

    public int[] getData() {
        return data;
    }

    /** Code length 6, 7 or 8 */
    public int getComboLength() {
        return comboLength;
    }
}

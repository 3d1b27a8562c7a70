/*
 * Holds an int array, storing and returning the same reference without copying it.
 */
package com.belsaro.leader.data;

public class DstConfig
{
    private int[] dst;

    public DstConfig(int[] d)
    {
       dst = d;
    }

    public int[] getDst() {
        return dst;
    }

    public void setDst(int[] dst) {
        this.dst = dst;
    }
}

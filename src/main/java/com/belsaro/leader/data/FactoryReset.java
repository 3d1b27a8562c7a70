/*
 * Holds an int array passed in and returns the same reference from its getter.
 */
package com.belsaro.leader.data;

public class FactoryReset {

        private int[] factoryreset;

        public FactoryReset(int[] d) {
            factoryreset = d;
        }

        public int[] getFactoryReset()  {
            return factoryreset;
        }
}

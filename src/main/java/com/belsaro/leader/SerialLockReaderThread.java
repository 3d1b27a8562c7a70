/*
 * Background thread that reads an input stream one byte at a time and passes each byte to a
 * listener as a DATA_PUT event. It stops at end of stream, on a read error, or after close. close
 * takes effect only once the current blocking read returns.
 */
package com.belsaro.leader;

import com.belsaro.util.Debug;

import java.io.IOException;
import java.io.InputStream;

public class SerialLockReaderThread extends Thread {


    private InputStream is;

    private SerialLockEventListener serialLockListener;
    /**
     * Volatile so that a close called from another thread is seen by the loop.
     */
    private volatile boolean MoreData = true;

    public SerialLockReaderThread(SerialLockEventListener listener, InputStream stream) {
        is = stream;
        serialLockListener = listener;
    }

    public void close() {
        MoreData = false;
    }

    public long clearInputBuffer() {

        try {
            // Discards the bytes already buffered and returns how many were skipped, or 0 on an IO
            // error.
            return is.skip(is.available());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return 0;

    }

    private long lasttime = 0, curtime = 0;

    public void run() {

        int newData = 0;

        while (MoreData) {

            try {
                newData = is.read();
            } catch (IOException e) {
                newData = -1;
                if (Debug.fPrintTrace) {
                    e.printStackTrace(Debug.dPrintStream);
                }
            }

            if (newData >= 0) {
                serialLockListener.serialData(SerialLockEventListener.DATA_PUT, newData);
            } else {
                MoreData = false;
            }

        }
    }


}

/*
 * Tracks whether more than a set number of milliseconds has passed since startTimer.
 */
package com.belsaro.leader;

public class WakeupTimer {

	private long mSeconds;
	private long timeElapsed;

	public WakeupTimer(long time) {
		timeElapsed = time;
		mSeconds = 0;
	}


	public boolean getElapsed() {
		// Before startTimer the start time is 0, so it reports elapsed at once; with 500 it turns
		// true 501 ms after the start.
		return System.currentTimeMillis() - mSeconds > timeElapsed;
	}

	public void startTimer() {
		mSeconds = System.currentTimeMillis();
	}

}

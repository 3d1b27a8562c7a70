/*
 * Event listener with one no-argument callback for wakeup timer events.
 */
package com.belsaro.leader;

import java.util.EventListener;

public interface WakeupListener extends EventListener {

	public void wakeupTimerEvent();

}

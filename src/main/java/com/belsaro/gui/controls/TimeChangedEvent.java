package com.belsaro.gui.controls;

import java.util.EventObject;

/**
 * Event handed to a TimeChangedListener.
 */
public class TimeChangedEvent extends EventObject {

	public TimeChangedEvent(Object source) {
		super(source);
	}
}

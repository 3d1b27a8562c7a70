/*
 * Callback interface for receiving TimeChangedEvent notifications through timeChanged.
 */
package com.belsaro.gui.controls;

public interface TimeChangedListener {
	public void timeChanged(final TimeChangedEvent event);
}

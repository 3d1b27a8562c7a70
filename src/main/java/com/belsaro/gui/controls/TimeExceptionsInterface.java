package com.belsaro.gui.controls;

/**
 * Interface for the dialog class to manage the responses if a time
 * exception is identified as needing to be removed or appended.
 *
 */
public interface TimeExceptionsInterface {
	/**
	 * Called on OK, after the dialog has written times and flags into the model.
	 */
	void confirmTimeExceptions(TimeExceptionsModel model);

	void removeTimeExceptions(TimeExceptionsModel model);
}

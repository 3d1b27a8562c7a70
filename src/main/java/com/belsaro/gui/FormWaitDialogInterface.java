package com.belsaro.gui;

public interface FormWaitDialogInterface {

	/** Called when the user presses Cancel in the wait dialog */
	void cancel();
}

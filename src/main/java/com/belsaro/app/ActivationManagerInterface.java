package com.belsaro.app;

/**
 * Told the end of an activation request: 100 already activated, 101 done, 1001 error, 1002 code not found,
 * other = unknown error.
 */
public interface ActivationManagerInterface {

	void activationProcess(int retCode);
}

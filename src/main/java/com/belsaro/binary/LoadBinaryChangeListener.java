package com.belsaro.binary;

/**
 * Told (on the EDT) when the table library changes.
 * action 0 = the names of that table type changed, 3 = all tables of that type removed, 4 = everything removed.
 */
public interface LoadBinaryChangeListener {

	void binaryChanged(Integer table, int action);
}

/*
 * Stand-in for com.dalsemi.onewire.container.MemoryBank of the Dallas/Maxim 1-Wire API (not served by any
 * repository). Only the members LeaderButtonReader uses.
 */
package com.dalsemi.onewire.container;

public interface MemoryBank {

	String getBankDescription();

	boolean isGeneralPurposeMemory();

	boolean isReadWrite();

	boolean isWriteOnce();

	boolean isReadOnly();

	boolean isNonVolatile();

	boolean needsProgramPulse();

	boolean needsPowerDelivery();

	int getStartPhysicalAddress();

	int getSize();

	/**
	 * read and write declare Exception here; the 1-Wire API declares OneWireIOException and
	 * OneWireException.
	 */
	void read(int startAddr, boolean readContinue, byte[] readBuf, int offset, int len) throws Exception;

	void write(int startAddr, byte[] writeBuf, int offset, int len) throws Exception;
}

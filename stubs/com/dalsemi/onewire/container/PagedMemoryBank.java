/*
 * Stand-in for com.dalsemi.onewire.container.PagedMemoryBank of the Dallas/Maxim 1-Wire API (not served by any
 * repository). Only the members LeaderButtonReader uses.
 */
package com.dalsemi.onewire.container;

public interface PagedMemoryBank extends MemoryBank {

	int getNumberPages();

	int getPageLength();

	int getMaxPacketDataLength();

	boolean hasPageAutoCRC();

	boolean hasExtraInfo();

	int getExtraInfoLength();

	String getExtraInfoDescription();

	/**
	 * Declares Exception here; the 1-Wire API declares OneWireIOException and OneWireException.
	 */
	void readPage(int page, boolean readContinue, byte[] readBuf, int offset) throws Exception;

	void readPage(int page, boolean readContinue, byte[] readBuf, int offset, byte[] extraInfo) throws Exception;

	void readPageCRC(int page, boolean readContinue, byte[] readBuf, int offset) throws Exception;

	void readPageCRC(int page, boolean readContinue, byte[] readBuf, int offset, byte[] extraInfo) throws Exception;
}

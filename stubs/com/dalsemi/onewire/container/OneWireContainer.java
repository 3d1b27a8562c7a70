/*
 * Stand-in for com.dalsemi.onewire.container.OneWireContainer of the Dallas/Maxim 1-Wire API (not served by any
 * repository), here always a DS1996 iButton: one paged memory bank of 256 pages x 32 bytes whose contents live in
 * an image file, one line of 64 hex digits per page (missing lines read as zeros). Every write goes back to the
 * file. Only the members LeaderButtonReader uses.
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.adapter.DSPortAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;

public class OneWireContainer {

	private static final int PAGE_LENGTH = 32;
	private static final int PAGES = 256;

	private final File image;
	private int speed = DSPortAdapter.SPEED_REGULAR;
	private byte[] memory;

	public OneWireContainer(File image) {
		this.image = image;
	}

	public int getMaxSpeed() {
		return DSPortAdapter.SPEED_OVERDRIVE;
	}

	/**
	 * Stores the speed, which nothing in this class reads, and ignores the fallback flag. The
	 * library's container changes the bus speed it uses and can fall back to a slower one.
	 */
	public void setSpeed(int speed, boolean fallback) {
		this.speed = speed;
	}

	public Enumeration getMemoryBanks() {
		return Collections.enumeration(Collections.singletonList(new MainMemory()));
	}

	/** The memory as the image held it when this container was first read. */
	private byte[] load() throws IOException {
		// The image file is read once per container and then cached, so later outside edits to the
		// file go unseen. The library reads the device each time.
		if (memory != null) return memory;
		memory = new byte[PAGE_LENGTH * PAGES];
		BufferedReader reader = new BufferedReader(new FileReader(image));
		try {
			String line;
			int page = 0;
			while ((line = reader.readLine()) != null && page < PAGES) {
				line = line.trim();
				for (int i = 0; i < PAGE_LENGTH && i * 2 + 2 <= line.length(); i++) {
					memory[page * PAGE_LENGTH + i] = (byte) Integer.parseInt(line.substring(i * 2, i * 2 + 2), 16);
				}
				page++;
			}
		} finally {
			reader.close();
		}
		return memory;
	}

	private void save() throws IOException {
		PrintWriter writer = new PrintWriter(image);
		try {
			for (int page = 0; page < PAGES; page++) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < PAGE_LENGTH; i++) {
					line.append(String.format("%02X", memory[page * PAGE_LENGTH + i] & 0xFF));
				}
				writer.println(line);
			}
		} finally {
			writer.close();
		}
	}

	/** The DS1996 main memory: 8 KB non-volatile read/write, 256 pages. */
	private class MainMemory implements PagedMemoryBank {

		public String getBankDescription() { return "Main Memory"; }
		public boolean isGeneralPurposeMemory() { return true; }
		public boolean isReadWrite() { return true; }
		public boolean isWriteOnce() { return false; }
		public boolean isReadOnly() { return false; }
		public boolean isNonVolatile() { return true; }
		public boolean needsProgramPulse() { return false; }
		public boolean needsPowerDelivery() { return false; }
		public int getStartPhysicalAddress() { return 0; }
		public int getSize() { return PAGE_LENGTH * PAGES; }
		public int getNumberPages() { return PAGES; }
		public int getPageLength() { return PAGE_LENGTH; }
		public int getMaxPacketDataLength() { return PAGE_LENGTH - 3; }
		public boolean hasPageAutoCRC() { return false; }
		public boolean hasExtraInfo() { return false; }
		public int getExtraInfoLength() { return 0; }
		public String getExtraInfoDescription() { return null; }

		/**
		 * readContinue is ignored here, and every read copies directly from the cached image.
		 */
		public void read(int startAddr, boolean readContinue, byte[] readBuf, int offset, int len) throws Exception {
			if (startAddr < 0 || startAddr + len > getSize()) throw new IOException("Read exceeds memory bank end");
			System.arraycopy(load(), startAddr, readBuf, offset, len);
		}

		public void write(int startAddr, byte[] writeBuf, int offset, int len) throws Exception {
			if (startAddr < 0 || startAddr + len > getSize()) throw new IOException("Write exceeds memory bank end");
			System.arraycopy(writeBuf, offset, load(), startAddr, len);
			save();
		}

		public void readPage(int page, boolean readContinue, byte[] readBuf, int offset) throws Exception {
			read(page * PAGE_LENGTH, readContinue, readBuf, offset, PAGE_LENGTH);
		}

		public void readPage(int page, boolean readContinue, byte[] readBuf, int offset, byte[] extraInfo) throws Exception {
			readPage(page, readContinue, readBuf, offset);
		}

		public void readPageCRC(int page, boolean readContinue, byte[] readBuf, int offset) throws Exception {
			readPage(page, readContinue, readBuf, offset);
		}

		public void readPageCRC(int page, boolean readContinue, byte[] readBuf, int offset, byte[] extraInfo) throws Exception {
			readPage(page, readContinue, readBuf, offset);
		}
	}
}

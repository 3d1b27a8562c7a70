/*
 * Reads and writes a lock's data image held in the paged memory of the first 1-Wire device found
 * on the default adapter. Read methods go through loadPages, which opens the adapter exclusively
 * and lets dumpDevicePages copy the chosen pages into the shared Pages map as unsigned ints; the
 * table getters then cut fixed page ranges out of that map. Writes go the other way: sendPacket
 * queues framed packets in an 8192-byte buffer, and storeData writes the queued bytes to address 0
 * of each large enough bank and then empties the queue. Each load clears the map first, so
 * loadConfig must come just before the table getters, and getAudits replaces what loadConfig read.
 */
package com.belsaro.leader;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.MemoryBank;
import com.dalsemi.onewire.container.OTPMemoryBank;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.PagedMemoryBank;
import com.belsaro.leader.data.AuditItem;
import com.belsaro.leader.data.AuditList;
import com.belsaro.leader.data.ExceptionsTableList;
import com.belsaro.leader.data.LockPropertiesList;
import com.belsaro.leader.data.TimePeriodList;
import com.belsaro.leader.data.UserStatusList;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderButtonReader {
	
	/**
	 * Optional progress listener; every callback below is guarded by a null check, so passing null
	 * just disables progress reports.
	 */
	private LeaderProtocolInterface leaderProtocolInterface = null;
	/**
	 * Page cache shared by all read methods; it holds only what the most recent load put there.
	 */
	private Pages pages = new Pages();
	/**
	 * Outgoing bytes queued by sendPacket; storeData sends them.
	 */
	private byte[] buffer = null;
	/**
	 * Next free slot in buffer, which is also the count of queued bytes; storeData resets it to 0
	 * even when the write fails.
	 */
	private int bufferIndex = 0;
	
	public LeaderButtonReader(LeaderProtocolInterface leaderProtocolInterface) {
		this.leaderProtocolInterface = leaderProtocolInterface;
		this.buffer = new byte[8192];
		this.bufferIndex = 0;
	}
	
	/**
	 * Writes the two response-start bytes to address 0 of every memory bank of the first device,
	 * the same two bytes isValidData expects at the start of page 0. Exceptions from the adapter
	 * or a write propagate after the port is released; with no device present, nothing is written.
	 */
	public void setIButtonForAudit() throws Exception {
		DSPortAdapter adapter = null;
		boolean ret = false;

		try
		{
		    adapter = OneWireAccessProvider.getDefaultAdapter();
		    // Blocks until this thread has exclusive use of the port; endExclusive in the finally
		    // block must run before freePort.
		    adapter.beginExclusive(true);
		    adapter.setSearchAllDevices();
		    adapter.targetAllFamilies();
		    adapter.setSpeed(DSPortAdapter.SPEED_REGULAR);

		    Enumeration owd_enum = adapter.getAllDeviceContainers();
		    if( owd_enum.hasMoreElements() )
		    {
		        OneWireContainer owd = (OneWireContainer) owd_enum.nextElement();

		        // Overdrive is used only when both the adapter and the device support it;
		        // otherwise the regular speed set above stays in effect.
		        if( (adapter.canOverdrive() && (owd.getMaxSpeed() == DSPortAdapter.SPEED_OVERDRIVE)) )
		            owd.setSpeed(owd.getMaxSpeed(), true);
		        
		        if (leaderProtocolInterface != null) leaderProtocolInterface.serialStartWrite(1);
		        
		        byte[] data = {(byte) LeaderProtocol.RESPONSE_START_1, LeaderProtocol.RESPONSE_START_2};
		        
		        Enumeration banks = owd.getMemoryBanks();
		        while ( banks.hasMoreElements() )
		        {
		            MemoryBank bank = (MemoryBank)banks.nextElement();
	                bank.write(0, data, 0, 2);
		        }
		        
		        if (leaderProtocolInterface != null) leaderProtocolInterface.serialPortProgress(1, 1);
		    }
		    	    
		    ret = true;
		}
		finally
		{
		    if( adapter != null )
		        adapter.endExclusive();  // release port

		    if( adapter != null )
		    {
		        try
		        {
		            adapter.freePort();
		        }
		        catch( Exception ex )
		        {
		        	ex.printStackTrace();
		        }
		    }
		}

	}	

	/**
	 * Loads page 0 (and page 1, which dumpDevicePages always adds) and checks the two start bytes
	 * at the beginning of page 0.
	 */
	public boolean isValidData() {
		loadPages(0, 1, false);
		return pages.isValidData();
	}
	
	/**
	 * Loads only page 1 and tests its flag byte at offset 0x0C.
	 */
	public boolean isTotalConfig() {
		loadPages(1, 1, false);
		return pages.isTotalConfig();
	}

	/**
	 * Loads pages 4 through 65 plus page 1; this range covers every table getter below (pages 4 to
	 * 61).
	 */
	public void loadConfig() {
		loadPages(4, 62, true);
	}

	/**
	 * Loads pages 80 through 239, which is 160 pages; this is exactly enough for the maximum of
	 * 512 audit entries of 10 bytes at 32 bytes per page. Returns null when nothing was read or
	 * the flag byte does not allow function 7.
	 */
	public AuditList getAudits() {
		loadPages(80, 160, true);
		// Read Audits
		if (pages.isValid() && pages.isFunction7())
			return new AuditList(pages.getSerialNumber(), pages.getAudit());
		else
			return null;
	}

	/**
	 * Reads from the cache filled by loadConfig and does not reload; it returns null if the cache
	 * is empty or page 1 does not allow function 8.
	 */
	public int[] getLeaderOptionsTable() {
		if (pages.isValid() && pages.isFunction8())
			return pages.getLeaderOptionsTable();
		else
			return null;
	}

	public void setExceptionsTable(ExceptionsTableList exceptionsTable) {
		
	}

	public int[] getExceptionsTable() {
		if (pages.isValid() && pages.isFunction6())
			return pages.getExceptionsTable();
		else
			return null;
	}

	public void setTimePeriods(TimePeriodList timePeriods) {
		
	}

	public int[] getTimePeriods() {
		if (pages.isValid() && pages.isFunction6())
			return pages.getTimePeriods();
		else
			return null;
	}

	public int[] getLockProperties() {
		if (pages.isValid() && pages.isFunction8())
			return pages.getLockProperties();
		else
			return null;
	}
	
	public void setLockProperties(LockPropertiesList lockProperties) {
		
	}

	public void setUserStatus(UserStatusList usersStatus) {
		
	}

	public int[] getUserStatus() {
		if (pages.isValid() && pages.isFunction8())
			return pages.getUserStatus();
		else
			return null;
	}



	/**
	 * Same check as isTotalConfig, but done in one adapter session here. Any exception is printed
	 * and the method returns false instead of throwing.
	 */
	public boolean __isTotalConfig() {
		DSPortAdapter adapter = null;
		boolean ret = false;

		try
		{
		    adapter = OneWireAccessProvider.getDefaultAdapter();
		    adapter.beginExclusive(true);
		    adapter.setSearchAllDevices();
		    adapter.targetAllFamilies();
		    adapter.setSpeed(DSPortAdapter.SPEED_REGULAR);

		    Enumeration owd_enum = adapter.getAllDeviceContainers();
		    if( owd_enum.hasMoreElements() )
		    {
		        OneWireContainer owd = (OneWireContainer) owd_enum.nextElement();

		        if( (adapter.canOverdrive() && (owd.getMaxSpeed() == DSPortAdapter.SPEED_OVERDRIVE)) )
		            owd.setSpeed(owd.getMaxSpeed(), true);
		        
		        if (leaderProtocolInterface != null) leaderProtocolInterface.serialStartWrite(1);
	            // Reads page 1 only; pages.isTotalConfig then looks at that page's flag byte.
	            dumpDevicePages(owd, false, 1, 1, false);
	            ret = pages.isTotalConfig();
		    }
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
		    if( adapter != null )
		        adapter.endExclusive();  // release port

		    if( adapter != null )
		    {
		        try
		        {
		            adapter.freePort();
		        }
		        catch( Exception ex )
		        {
		        	ex.printStackTrace();
		        }
		    }
		}
		return ret;

	}

	/**
	 * Reads one page into a new array of page length, turning each signed byte into 0 to 255. Any
	 * failure is printed and null is returned, so callers must check for null.
	 */
	public int[] bankReadPage(PagedMemoryBank bank, int page) {
		try
		{		
			int[] data = new int[bank.getPageLength()];
			
			byte[] bb = new byte[bank.getPageLength()];
			bank.readPage(page, false, bb, 0);
			
			for (int i = 0; i < bb.length; i++) {
				int byteValue = bb[i];
				
				// For a negative byte, bit 7 plus the low seven bits gives the unsigned value; for
				// example, -1 (0xFF) gives 128 + 127 = 255, and -128 gives 128 + 0 = 128.
				if (byteValue < 0) {
					byteValue = bb[i] & 128;
					byteValue += bb[i] & 127;
				} 
				data[i] = byteValue;
			}
			
			return data;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Like bankReadPage, but reads size bytes from address addr; the same unsigned conversion
	 * applies, and null is returned on failure.
	 */
	public int[] bankReadBlock(MemoryBank bank, int addr, int size) {
		try
		{		
			int[] data = new int[size];
			
			byte[] bb = new byte[size];
			bank.read(addr, false, bb, 0, bb.length);
			
			for (int i = 0; i < bb.length; i++) {
				int byteValue = bb[i];
				
				if (byteValue < 0) {
					byteValue = bb[i] & 128;
					byteValue += bb[i] & 127;
				} 
				data[i] = byteValue;
			}
			
			return data;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes size bytes from the start of data to address addr. A failure is printed and then
	 * rethrown, so storeData still sees it.
	 */
	public void bankWriteBlock(MemoryBank bank, byte[] data, int size, int addr) throws Exception {
		try
		{		
			bank.write(addr, data, 0, size);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Sends everything queued by sendPacket to the first device. Returns true when no exception
	 * occurred, including when no device was present; exceptions propagate after the queue is
	 * reset and the port is released.
	 */
	public boolean storeData() throws Exception {
		DSPortAdapter adapter = null;
		boolean ret = false;

		try
		{
		    adapter = OneWireAccessProvider.getDefaultAdapter();
		    adapter.beginExclusive(true);
		    adapter.setSearchAllDevices();
		    adapter.targetAllFamilies();
		    adapter.setSpeed(DSPortAdapter.SPEED_REGULAR);

		    Enumeration owd_enum = adapter.getAllDeviceContainers();
		    if( owd_enum.hasMoreElements() )
		    {
		        OneWireContainer owd = (OneWireContainer) owd_enum.nextElement();

		        if( (adapter.canOverdrive() && (owd.getMaxSpeed() == DSPortAdapter.SPEED_OVERDRIVE)) )
		            owd.setSpeed(owd.getMaxSpeed(), true);
		        
		        if (leaderProtocolInterface != null) leaderProtocolInterface.serialStartWrite(1);
		        // Appends two 0xFF bytes after the queued packets; when the buffer is full, they
		        // are silently dropped.
		        if (bufferIndex < buffer.length) buffer[bufferIndex++] = (byte) 0xFF;
		        if (bufferIndex < buffer.length) buffer[bufferIndex++] = (byte) 0xFF;
		        
			    Enumeration banks = owd.getMemoryBanks();
		        while ( banks.hasMoreElements() )
		        {
		            MemoryBank bank = (MemoryBank)banks.nextElement();
		            
		            // A bank qualifies only if it holds at least 33 bytes and at least the whole
		            // queue; for example, with 20 queued bytes size is 33, so a 32-byte bank is
		            // skipped, while with 100 bytes a bank needs 100.
		            int size = Math.max(33, bufferIndex);
		            if (bank.getSize() >= size) {
	                	bankWriteBlock(bank, buffer, bufferIndex, 0);
		            }
		        }
		        
		        if (leaderProtocolInterface != null) leaderProtocolInterface.serialPortProgress(1, 1);
		    }
		    
		    ret = true;
		}
		finally
		{
		    // Clearing the queue here means a failed store discards the queued packets rather than
		    // resending them next time.
		    bufferIndex = 0;
		    if( adapter != null )
		        adapter.endExclusive();  // release port

		    if( adapter != null )
		    {
		        try
		        {
		            adapter.freePort();
		        }
		        catch( Exception ex )
		        {
		        	ex.printStackTrace();
		        }
		    }
		}
		return ret;
	}


	/**
	 * Clears the cache, then loads pages startPage to startPage+nPages-1 (or every page when all
	 * is set) from the first device found. Exceptions are printed, not thrown, so a failed or
	 * device-less load leaves an empty cache and the getters return null.
	 */
	private void loadPages(int startPage, int nPages, boolean all) {
		DSPortAdapter adapter = null;
		pages.clear();
		
		try
		{
		    adapter = OneWireAccessProvider.getDefaultAdapter();
		    adapter.beginExclusive(true);
		    adapter.setSearchAllDevices();
		    adapter.targetAllFamilies();
		    adapter.setSpeed(DSPortAdapter.SPEED_REGULAR);

		    // Progress is announced out of 255; dumpDevicePages reports the page number as the
		    // current step.
		    if (leaderProtocolInterface != null) leaderProtocolInterface.serialStartRead(255);

		    Enumeration owd_enum = adapter.getAllDeviceContainers();
		    if( owd_enum.hasMoreElements() )
		    {
		        OneWireContainer owd = (OneWireContainer) owd_enum.nextElement();

		        if( (adapter.canOverdrive() && (owd.getMaxSpeed() == DSPortAdapter.SPEED_OVERDRIVE)) )
		            owd.setSpeed(owd.getMaxSpeed(), true);
		        
	            dumpDevicePages(owd, false, startPage, nPages, all);
		    }
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
		    if( adapter != null )
		        adapter.endExclusive();  // release port

		    if( adapter != null )
		    {
		        try
		        {
		            adapter.freePort();
		        }
		        catch( Exception ex )
		        {
		        	ex.printStackTrace();
		        }
		    }
		}
	
	}
	
	/**
	 * Appends one frame: two command-start bytes, the length as high then low byte (300 gives 1
	 * and 44), four serial bytes, command, param, the data bytes and a CRC byte. There is no
	 * bounds check, so the frames plus the two trailer bytes must fit in 8192 bytes, or an
	 * ArrayIndexOutOfBoundsException leaves a partial frame queued.
	 */
	public void sendPacket(LeaderPacket packet) throws Exception {
		buffer[bufferIndex++] = (byte) LeaderProtocol.COMMAND_START_1;
		buffer[bufferIndex++] = LeaderProtocol.COMMAND_START_2;
		int length = packet.getLength();
		buffer[bufferIndex++] = (byte) (length / 256);
		buffer[bufferIndex++] = (byte) (length % 256);
		int[] serial = packet.getSerialNumber();
		buffer[bufferIndex++] = (byte) serial[0];
		buffer[bufferIndex++] = (byte) serial[1];
		buffer[bufferIndex++] = (byte) serial[2];
		buffer[bufferIndex++] = (byte) serial[3];
		buffer[bufferIndex++] = (byte) packet.getCommand();
		buffer[bufferIndex++] = (byte) packet.getParam();
		int[] data =  packet.getData();
		if (data != null) {
			for (int val : data)
				buffer[bufferIndex++] = (byte) val;
		}
		buffer[bufferIndex++] = (byte) packet.calcCrc();
	}
	
	/**
	 * Reads every paged memory bank larger than 32 bytes into the cache. All such banks write into
	 * the same page-number keys, so a later bank overwrites an earlier one's pages. Page 1 is
	 * always included, because the flag and header bytes the getters check are stored there.
	 */
	public void dumpDevicePages(OneWireContainer owd, boolean showContents, int startPage, int nPages, boolean all) {
	
	   boolean found_bank = false;
	   
	   pages.clear();
	   
	   Enumeration bank_enum = owd.getMemoryBanks();
	   while ( bank_enum.hasMoreElements() )
	   {
	      Object mb = bank_enum.nextElement();
	
	      if ((mb instanceof PagedMemoryBank) && (((MemoryBank)mb).getSize()>32))
	      {
	         PagedMemoryBank bank = (PagedMemoryBank) mb;
	
	            // found a Paged Memory Bank
	         found_bank = true;
	
	         // if 'showContents' defined, then display information about this bank
	         if (showContents)
	            displayBankInformation(bank);
	
	         byte[] read_buf = new byte[bank.getPageLength()];
	         byte[] extra_buf = new byte[bank.getExtraInfoLength()];
	         boolean hasPageAutoCRC = bank.hasPageAutoCRC();
	         boolean hasExtraInfo = bank.hasExtraInfo();
	         int numberPages = bank.getNumberPages();
	
	            // perform initial read
	         try
	         {
	            // A 1-byte warm-up read at address 0; any exception from it is ignored.
	            bank.read(0, false, read_buf, 0, 1);
	         }
	         catch (Exception e) {}
	
	            // time read of memory
	         int reps = 1000/(read_buf.length*bank.getNumberPages());
	         if (owd.getMaxSpeed() == DSPortAdapter.SPEED_OVERDRIVE)
	            reps *= 2;
	         if (reps == 0 || showContents)
	            reps = 1;
	            
	         long start_time = System.currentTimeMillis();
	         for (int i = 0; i < reps; i++)
	         {
	            boolean readContinue = false;
	                                  
	            for (int pg = 0; pg < numberPages; pg++)
	            {
	            	// Selects the requested range plus page 1; with all set, every page of the
	            	// bank is read on every pass.
	            	if (all || pg == 1 || (pg >= startPage && pg < startPage + nPages)) {
	            		
	               try
	               {
	                  // Banks with device-side CRC read through readPageCRC, and the others
	                  // through readPage, each with the extra-info buffer when the bank provides
	                  // one.
	                  if (hasPageAutoCRC)  // if 1-Wire Net handles communication and CRC
	                  {
	                     if (hasExtraInfo)
	                        bank.readPageCRC(pg, readContinue, read_buf, 0, extra_buf);
	                     else
	                        bank.readPageCRC(pg, readContinue, read_buf, 0);
	                  }
	                  else  // perform read while we check the CRC
	                  {
	                     if (hasExtraInfo)
	                        bank.readPage(pg, readContinue, read_buf, 0, extra_buf);
	                     else
	                        bank.readPage(pg, readContinue, read_buf, 0);
	                  }
	                  // After a successful read the next page continues the same read sequence;
	                  // the catch block resets this so that the read after an error starts fresh.
	                  readContinue = true;
	                  
	                  // put converts the bytes into a new int array, so reusing read_buf for the
	                  // next page does not change pages already stored.
	                  pages.put(pg, read_buf);
	                  
		              if (leaderProtocolInterface != null) leaderProtocolInterface.serialPortProgress(pg, 255);
	                  
		              if (showContents) {
		                  hexPrint(read_buf, 0, read_buf.length);
		                  if (bank.hasExtraInfo())
		                     hexPrint(extra_buf, 0, bank.getExtraInfoLength());
		              }
	                  
	               }
	               catch (Exception e)
	               {
	                	e.printStackTrace();
	                  readContinue = false;
	               }
	            	}
	            }
	         }
	     
	         long end_time = System.currentTimeMillis();
	      }
	   }
	   if (!found_bank)
	      System.out.println("XXXX Does not contain any general-purpose non-volatile page memory bank's");
	}
	
	/**
	 * Prints the bank's description, the interfaces it implements, its size and address, its
	 * features, and (for paged banks) the page layout and the OTP and extra-info capabilities, all
	 * to standard output.
	 */
	public void displayBankInformation(MemoryBank bank)
	{
	         // display information for this bank, Bank Class type along with Features, and
	         // Implementing Interfaces.
	   System.out.println("|------------------------------------------------------------------------");
	   System.out.println("| Bank: ("+bank.getBankDescription()+")");
	   System.out.print("| Implements : MemoryBank");
	   if (bank instanceof PagedMemoryBank)
	      System.out.print(", PagedMemoryBank");
	   if (bank instanceof OTPMemoryBank)
	      System.out.print(", OTPMemoryBank");
	   System.out.println();
	   System.out.println("| Size "+bank.getSize()+" starting at physical address "+bank.getStartPhysicalAddress());
	   System.out.print("| Features:");
	   if (bank.isReadWrite())
	      System.out.print(" Read/Write");
	   if (bank.isWriteOnce())
	      System.out.print(" Write-once");
	   if (bank.isReadOnly())
	      System.out.print(" Read-only");
	   if (bank.isGeneralPurposeMemory())
	      System.out.print(" general-purpose");
	   else
	      System.out.print(" not-general-purpose");
	   if (bank.isNonVolatile())
	      System.out.print(" non-volatile");
	   else
	      System.out.print(" volatile");
	   if (bank.needsProgramPulse())
	      System.out.print(" needs-program-pulse");
	   if (bank.needsPowerDelivery())
	      System.out.print(" needs-power-delivery");
	   if (bank instanceof PagedMemoryBank)
	   {
	      PagedMemoryBank pbank = (PagedMemoryBank)bank;
	      System.out.println();
	      System.out.print("| Pages: "+pbank.getNumberPages()+" pages of length ");
	      System.out.print(pbank.getPageLength()+" bytes ");
	      if (bank.isGeneralPurposeMemory())
	         System.out.print("giving "+pbank.getMaxPacketDataLength()+" bytes Packet data payload");
	
	      if (pbank.hasPageAutoCRC())
	      {
	         System.out.println();
	         System.out.print("| Page Features: page-device-CRC");
	      }
	      if (pbank instanceof OTPMemoryBank)
	      {
	         OTPMemoryBank ebank = (OTPMemoryBank)pbank;
	         if (ebank.canRedirectPage())
	            System.out.print(" pages-redirectable");
	         if (ebank.canLockPage())
	            System.out.print(" pages-lockable");
	         if (ebank.canLockRedirectPage())
	            System.out.print(" redirection-lockable");
	      }
	      if (pbank.hasExtraInfo())
	      {
	         System.out.println();
	         System.out.println("| Extra information for each page:  "+pbank.getExtraInfoDescription()+
	                            ", length "+pbank.getExtraInfoLength());
	      }
	      else
	         System.out.println();
	   }
	   else
	      System.out.println();
	   System.out.println("|------------------------------------------------------------------------");
	}
	
	/**
	 * Prints each byte as two uppercase hex digits with no separators or newline; values below
	 * 0x10 get a leading 0, so 0x0A prints as 0A.
	 */
	public void hexPrint(byte []dataBuf, int offset, int len)
	{
	   for(int i = 0; i < len; i++)
	   {
	      if ((dataBuf[i+offset]&0xFF) < 0x10)
	      {
	         System.out.print("0");
	         System.out.print(Integer.toHexString(dataBuf[i+offset]&0x0F).toUpperCase());
	      }
	      else
	         System.out.print(Integer.toHexString(dataBuf[i+offset]&0xFF).toUpperCase());
	   }
	}


	/**
	 * Map from page number to that page's bytes as 0 to 255 ints. The getters assume 32-byte pages
	 * and that the needed pages are present; a missing page makes arraycopy throw a
	 * NullPointerException.
	 */
	private static class Pages {
		
		private Map<Integer, int[]> pages = null;
		
		public Pages() {
			super();
			
			pages = new HashMap<Integer, int[]>();
		}
		
		/**
		 * Fills the map from a text file in which each line is one page of hex digit pairs; line n
		 * becomes page n, starting at 0. Errors are printed, and the pages read so far are kept.
		 */
		public void loadData() {
			BufferedReader br = null;
			try {
				int page = 0;
				br = new BufferedReader(new FileReader("/Volumes/misc/dump.txt"));
				
				String line = br.readLine();
				while(line != null){
					int[] buffer = new int[line.length() / 2];
					for (int i = 0; i < buffer.length; i++) {
						buffer[i] = Integer.parseInt(line.substring(i * 2, i * 2 + 2), 16);
					}
					pages.put(page, buffer);

					page++;
					line = br.readLine();
				}

			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				try { if (br != null) br.close(); } catch (Exception ex) { }
			}
		}
		
		public void put(int page, byte[] buffer) {
			int[] data = new int[buffer.length];
			
			for (int i = 0; i < buffer.length; i++) {
				int byteValue = buffer[i];
				
				if (byteValue < 0) {
					byteValue = buffer[i] & 128;
					byteValue += buffer[i] & 127;
				} 

				data[i] = byteValue;
			}
			
			pages.put(page, data);
		}
		
		/**
		 * True when at least one page is cached; it does not prove that page 1 is present, even
		 * though the function checks read it.
		 */
		public boolean isValid() {
			return pages.size() > 0;
		}
		
		public void clear() {
			pages.clear();
		}
		
		public boolean isValidData() {
			int[] data = pages.get(0);
			// Checks only the first two bytes of page 0 and returns false when page 0 was not
			// loaded.
			return data != null && data[0] == LeaderProtocol.RESPONSE_START_1 && data[1] == LeaderProtocol.RESPONSE_START_2;
		}
		
		public boolean isTotalConfig() {
			int[] data = pages.get(1);
			// Both bits 0x40 and 0x10 of byte 0x0C must be set: 0x57 gives 0x50 and is true, while
			// 0x47 gives 0x40 and is false.
			return data != null && (data[0x0C] & 0x50) == 0x50;
		}
		
		public boolean isFunction6() {
			int[] data = pages.get(1);
			// Function 6 is allowed when the low nibble equals 6 or bit 0x10 is set; for example,
			// 0x06 and 0x13 both pass. isFunction7 and isFunction8 use nibble 7 with bit 0x20, and
			// nibble 8 with bit 0x40.
			return (data[0x0C] & 0x0F) == 0x6 || (data[0x0C] & 0x10) == 0x10;
		}
		
		public boolean isFunction7() {
			int[] data = pages.get(1);
			return (data[0x0C] & 0x0F) == 0x7 || (data[0x0C] & 0x20) == 0x20;
		}
		
		public boolean isFunction8() {
			int[] data = pages.get(1);
			return (data[0x0C] & 0x0F) == 0x8 || (data[0x0C] & 0x40) == 0x40;
		}
		
		public String getSerialNumber() {
			int[] sn = pages.get(1);
			// The first four bytes of page 1 as eight uppercase hex digits; for example, 0x12,
			// 0x34, 0xAB, 0x0C gives "1234AB0C".
			return String.format("%02X%02X%02X%02X", sn[0], sn[1], sn[2], sn[3]);
		}

		public void setCombinations(int[] combinations, int combo_length) {
			
		}

		public void setDaylight(int[] dst) {
			
		}

		public void getDaylight() {
			
		}

		public void setLanguages(int[] first, int[] second) {
			
		}

		/**
		 * Joins pages 4 and 5 into 64 values.
		 */
		public int[] getLeaderOptionsTable() {
			int[] data = new int[64];
			
			for (int i = 0; i < 2; i++) {
				int[] buffer = pages.get(i + 4);
				System.arraycopy(buffer, 0, data, i * 32, 32);
			}
			
			return data;
		}

		public void setExceptionsTable(ExceptionsTableList exceptionsTable) {
			
		}

		/**
		 * Pages 46 to 60 fill 480 values, and the first 24 bytes of page 61 bring the total to
		 * 504.
		 */
		public int[] getExceptionsTable() {
			int[] data = new int[504];
			
			for (int i = 0; i < 15; i++) {
				int[] buffer = pages.get(i + 46);
				System.arraycopy(buffer, 0, data, i * 32, 32);
			}
			int[] buffer = pages.get(61);
			System.arraycopy(buffer, 0, data, 480, 24);
			return data;
		}

		public void setTimePeriods(TimePeriodList timePeriods) {
			
		}

		/**
		 * Pages 30 to 44 give 15 × 32 = 480 values.
		 */
		public int[] getTimePeriods() {
			int[] data = new int[480];
			
			for (int i = 0; i < 15; i++) {
				int[] buffer = pages.get(i + 30);
				System.arraycopy(buffer, 0, data, i * 32, 32);
			}
			
			return data;
		}

		/**
		 * Pages 6 to 13 give 8 × 32 = 256 values.
		 */
		public int[] getLockProperties() {
			int[] data = new int[256];
			
			for (int i = 0; i < 8; i++) {
				int[] buffer = pages.get(i + 6);
				System.arraycopy(buffer, 0, data, i * 32, 32);
			}
			return data;
		}
		
		public void setLockProperties(LockPropertiesList lockProperties) {
			
		}

		public void setUserStatus(UserStatusList usersStatus) {
			
		}

		/**
		 * Pages 14 to 28 give 480 values, and the first 20 bytes of page 29 bring the total to
		 * 500.
		 */
		public int[] getUserStatus() {
			int[] data = new int[500];
			
			for (int i = 0; i < 15; i++) {
				int[] buffer = pages.get(i + 14);
				System.arraycopy(buffer, 0, data, i * 32, 32);
			}
			int[] buffer = pages.get(29);
			System.arraycopy(buffer, 0, data, 480, 20);

			return data;
		}

		public List<AuditItem> getAudit() {
			
			int[] header = pages.get(1);
			// The entry count is stored big-endian in bytes 0x0D and 0x0E of page 1.
			int length = ((header[0x0D] * 256) + header[0x0E]);
			
			// Limit to 512 entries of 10 bytes
			if (length > 512) length = 512;
			
			int pageSize = 0x20;
			
			// Full pages and the remainder. For example, 7 entries are 70 bytes: 2 whole pages (64
			// bytes) from pages 80 and 81, then the first 6 bytes of page 82. The cap of 512
			// entries gives exactly 160 pages and no remainder.
			int npage = (length * 10) / pageSize;
			int lpage = (length * 10) % pageSize > 0 ? 1 : 0;
			int[] data = new int[length * 10];
			
			System.out.println(npage);
			
			for (int i = 0; i < npage; i++) {
				int[] buffer = pages.get(i + 80);
				System.arraycopy(buffer, 0, data, i * pageSize, pageSize);
			}

			// copy the remaining bytes of the last, partially used page
			if (lpage > 0) {
				int[] buffer = pages.get(npage + 80);
				System.arraycopy(buffer, 0, data, npage * pageSize, (length * 10) % pageSize);
			}
			
			// Extract Audit Entries
			List<AuditItem> auditList = new ArrayList<AuditItem>();
			// Each 10-byte step starts one AuditItem. Because data holds exactly length × 10
			// bytes, the loop yields length entries, and a count of 0 yields an empty list.
			for (int k = 0; k < data.length; k = k + 10) {
				if (auditList.size() >= length)
					break;
				
				auditList.add(new AuditItem(data, k));
			}
			
			return auditList;
		}

	}
	
	
}

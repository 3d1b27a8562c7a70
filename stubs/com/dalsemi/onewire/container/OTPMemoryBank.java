/*
 * Stand-in for com.dalsemi.onewire.container.OTPMemoryBank of the Dallas/Maxim 1-Wire API (not served by any
 * repository). Only the members LeaderButtonReader uses; the stand-in DS1996 has no such bank.
 */
package com.dalsemi.onewire.container;

public interface OTPMemoryBank extends PagedMemoryBank {

	boolean canRedirectPage();

	boolean canLockPage();

	boolean canLockRedirectPage();
}

/*
 * Stand-in for com.dalsemi.onewire.OneWireAccessProvider of the Dallas/Maxim 1-Wire API (not served by any
 * repository). Only what LeaderButtonReader calls: the default adapter, here a stand-in adapter with at most one
 * DS1996 iButton whose memory is an image file (system property "onewire.image").
 */
package com.dalsemi.onewire;

import com.dalsemi.onewire.adapter.DSPortAdapter;

public class OneWireAccessProvider {

	public static DSPortAdapter getDefaultAdapter() {
		return new DSPortAdapter();
	}
}

/*
 * Stand-in for com.dalsemi.onewire.adapter.DSPortAdapter of the Dallas/Maxim 1-Wire API (not served by any
 * repository): a 1-Wire port adapter with one DS1996 iButton on it when the system property "onewire.image" names
 * an existing image file (one line of 64 hex digits per 32-byte page, 256 lines), and none otherwise.
 * Only the members LeaderButtonReader uses.
 */
package com.dalsemi.onewire.adapter;

import com.dalsemi.onewire.container.OneWireContainer;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;

public class DSPortAdapter {

	public static final int SPEED_REGULAR = 0;
	public static final int SPEED_OVERDRIVE = 2;

	/** system property naming the image file of the iButton on the adapter */
	public static final String IMAGE_PROPERTY = "onewire.image";

	private int speed = SPEED_REGULAR;

	public boolean beginExclusive(boolean blocking) {
		return true;
	}

	public void endExclusive() {
	}

	public void setSearchAllDevices() {
	}

	public void targetAllFamilies() {
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean canOverdrive() {
		return true;
	}

	public void freePort() {
	}

	/** The iButton on the adapter (read from its image now), or nothing. */
	public Enumeration getAllDeviceContainers() {
		String image = System.getProperty(IMAGE_PROPERTY);
		if (image == null || !new File(image).isFile()) {
			return Collections.enumeration(Collections.emptyList());
		}
		return Collections.enumeration(Collections.singletonList(new OneWireContainer(new File(image))));
	}
}

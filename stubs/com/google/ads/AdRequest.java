package com.google.ads;

import java.util.HashSet;

/**
 * Stand-in for the old AdMob SDK's ad request: keeps the test devices it names. No ad is served.
 */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final HashSet<String> mTestDevices = new HashSet<String>();

	public void addTestDevice(final String pTestDevice) {
		this.mTestDevices.add(pTestDevice);
	}
}

/*
 * Holds what loaders read: a key fixed at construction, an ecpm switch the app sets directly, and
 * adBlocked, which AdlibManager in the same package writes.
 */
package com.rentanix.adlib;

/**
 * What the SDK's loaders read of the manager: the Adlib key, whether eCPM is on, and whether ads
 * are blocked, which they are while the activity is paused and after it is destroyed.
 */
public class AdlibManagerCore {

	public boolean ecpm = false;
	boolean adBlocked = false;
	private final String adlibKey;

	public AdlibManagerCore(String adlibKey) {
		this.adlibKey = adlibKey;
	}

	public String getAdlibKey() {
		return adlibKey;
	}

	public boolean isAdBlocked() {
		return adBlocked;
	}
}

/*
 * Forwards the app's bindings to the one AdPlatformRegistry shared by every manager and loader.
 */
package com.rentanix.adlib;

import com.rentanix.adlib.platform.AdPlatformRegistry;

/** The app's side of the SDK's settings: which class shows each platform's banner. */
public final class AdlibConfig {

	private static final AdlibConfig instance = new AdlibConfig();

	public static AdlibConfig getInstance() {
		return instance;
	}

	/**
	 * Binding a name again replaces its class and keeps its place.
	 */
	public void bindPlatform(String name, String className) {
		AdPlatformRegistry.getInstance().bindPlatform(name, className);
	}
}

/*
 * Keeps bindings in a LinkedHashMap, so the binding order is both the order getAdList gives and
 * the choice of banner, the first one bound. It is one static instance, so bindings last for the
 * whole process.
 */
package com.rentanix.adlib.platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The platforms in the order they are tried: the exchange (21), which the SDK serves itself, then
 * those bound through AdlibConfig, each by name to the class that shows its banner.
 */
public final class AdPlatformRegistry {

	private static final AdPlatformRegistry instance = new AdPlatformRegistry();
	private final LinkedHashMap<String, String> platforms = new LinkedHashMap<String, String>();

	public static AdPlatformRegistry getInstance() {
		return instance;
	}

	public void bindPlatform(String name, String className) {
		platforms.put(name, className);
	}

	/** The class of the first bound platform, or null when none is bound. */
	public String getBannerClassName() {
		return platforms.isEmpty() ? null : platforms.values().iterator().next();
	}

	/** A new list each time, so a loader's list is its own. */
	public ArrayList<String> getAdList() {
		ArrayList<String> adList = new ArrayList<String>();
		// With only ADMOB bound, the list is 21 then ADMOB.
		adList.add("21");
		adList.addAll(platforms.keySet());
		return adList;
	}
}

/*
 * Holds fixed values shared across the platform code.
 */
package com.rentanix.adlib.platform;

public final class PlatformConstants {

	/** The exchange's ad mode outside eCPM, whose mode is 1. */
	public static final int SDK_EXCHANGE_AD_MODE = 2;
}

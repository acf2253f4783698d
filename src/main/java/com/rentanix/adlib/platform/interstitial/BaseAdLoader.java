package com.rentanix.adlib.platform.interstitial;

/** The base of the SDK's ad loaders. */
public abstract class BaseAdLoader {
}

/*
 * The two outcomes a request reports: the ad as JSON, or an error code.
 */
package com.rentanix.adlib.exad;

import org.json.JSONObject;

/** Hears the answer to an ExchangeAdLoader request. */
public interface ExchangeAdListener {

	void onAdsLoaded(JSONObject ad);

	void onError(int code);
}

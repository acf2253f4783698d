// Stand-in for the Adlib exchange server's side of the SDK, which can't be had here.
package com.rentanix.adlib.exad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requestAd on the main thread: onError when there is no key, else onAdsLoaded with a
 * placeholder ad made from the request.
 */
public class ExchangeAdLoader {

	public String adlibKey = null;
	public int adMode = 0;
	public boolean house = false;
	public ExchangeAdListener listener = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ExchangeAdLoader(Context context) {
	}

	public void requestAd(final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(adlibKey == null || adlibKey.isEmpty()) {
					listener.onError(-1);
					return;
				}
				try {
					listener.onAdsLoaded(new JSONObject().put("type", type).put("adMode", adMode)
							.put("adlibKey", adlibKey).put("house", house));
				} catch (JSONException e) {
					listener.onError(-2);
				}
			}
		});
	}
}

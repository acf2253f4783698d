/*
 * Runs an interstitial request through an ordered list of platform codes, of which only code 21 is
 * served, by an ExchangeAdLoader, while the others end the request as a failure.
 * requestInterstitial stores the caller's Handler and display flags, then startQuery fetches the
 * key and list and starts at index 0. The listener built in the constructor opens
 * AdlibDialogActivity with the ad data on success, or calls tryNextAd on error. The caller's
 * Handler gets what 1 when the dialog is launched and -1 on any failure, with "HOUSE" or "ADLIBr"
 * as the message object, chosen by the house flag.
 */
package com.rentanix.adlib.platform.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.AdlibDialogActivity;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.exad.ExchangeAdListener;
import com.rentanix.adlib.exad.ExchangeAdLoader;
import com.rentanix.adlib.platform.AdPlatformRegistry;
import com.rentanix.adlib.platform.PlatformConstants;
import com.rentanix.adlib.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public final class InterstitialAdLoader extends BaseAdLoader {

	Context context=null;
	String adlibKey = null;
	
	/**
	 * Position in adList of the platform being tried; reset to 0 by startQuery and advanced only
	 * by tryNextAd.
	 */
	private int adIndex = 0;
	private ArrayList<String> adList = new ArrayList<String>();
	private ExchangeAdLoader exadLoader;
	
	/**
	 * Guards against overlapping requests: set by requestInterstitial and cleared only in
	 * onAdsLoaded or notifyFailure, so a request that never calls back leaves later requests
	 * ignored.
	 */
	public boolean loading = false;
	Handler handler=null;
	
	public boolean fullScreen = false;
	public boolean noBackDelay = false;
	AdlibManagerCore adlibManager = null;
	
	boolean house;

	long expTime = 0;
	public String position = null;
	/**
	 * Parsed platform code of the current list entry, forwarded to the dialog activity in the
	 * bundle.
	 */
	int adMode = 0;
	
	public InterstitialAdLoader(Context context, AdlibManagerCore adlibManager, boolean house) {
		
		this.context = context;
		this.adlibManager = adlibManager;
		this.house = house;
		
		adIndex = 0;
		loadAdList();
		
		exadLoader = new ExchangeAdLoader(this.context);
		// eCPM managers get exchange mode 1; all others use the platform constant.
		exadLoader.adMode = adlibManager.ecpm?1:PlatformConstants.SDK_EXCHANGE_AD_MODE;
		exadLoader.house = house;
		exadLoader.listener = new ExchangeAdListener() {

			@Override
			public void onAdsLoaded(JSONObject ad) {
				
				try {

					// Inside the anonymous listener, this.getClass() is the listener class, not
					// InterstitialAdLoader.
					LogUtil.getInstance().log(this.getClass(), "EI-onAdsLoaded:"+ad.toString());
					
					// Cleared before the block check, so a blocked ad ends the request quietly
					// with no Handler message.
					loading = false;

					if(!adlibManager.isAdBlocked()) {
						try {
							if(handler!=null) {
								if(house) {
									handler.sendMessage(Message.obtain(handler, 1, "HOUSE"));
								} else {
									handler.sendMessage(Message.obtain(handler, 1, "ADLIBr"));	
								}
							}

							Bundle b = new Bundle();
							b.putString("type", "interstitial");
							b.putBoolean("isFull", fullScreen);
							// The dialog gets a 1500 back-delay value unless noBackDelay was
							// requested.
							if(!noBackDelay) {
								b.putInt("backSec", 1500);
							}
							b.putInt("adMode", adMode);
							b.putString("amc", adlibManager.toString());
							b.putString("mediaKey", adlibKey);
							b.putString("position", position);
							b.putBoolean("preload", false);							
							b.putBoolean("isHouse", house);
							b.putString("data", ad.toString());
							
							// expTime is added to the bundle only when positive, so 0 omits the
							// key entirely.
							if(expTime>0) {
								b.putLong("expTime", expTime);
							}
							
							Intent i = new Intent(context, AdlibDialogActivity.class);
							i.putExtras(b);
							context.startActivity(i);
						} catch (Exception e) {
							LogUtil.getInstance().error(InterstitialAdLoader.this.getClass(), e);
							if(handler!=null) {
								if(house) {
									handler.sendMessage(Message.obtain(handler, -1, "HOUSE"));
								} else {
									handler.sendMessage(Message.obtain(handler, -1, "ADLIBr"));	
								}
							}
						}
					}
					
				} catch(Exception e) {
					// Reached when something outside the inner try throws, such as a null ad in
					// the log line; the next platform is then tried instead of reporting failure.
					LogUtil.getInstance().error(this.getClass(), e);
					tryNextAd();
				}
			}

			@Override
			public void onError(int code) {
				LogUtil.getInstance().log(this.getClass(), "EI-onError:"+code);
				tryNextAd();
			}
			
		};
	}
	
	private void loadAdList() {
		
		// With eCPM the list is just "21", so shuffling leaves it unchanged; otherwise the
		// registry's list replaces the new empty one.
		adList = new ArrayList<String>();
		if(adlibManager.ecpm) {
			adList.add("21");
			Collections.shuffle(adList);
		} else {
			adList = AdPlatformRegistry.getInstance().getAdList();
		}

		if(adList==null || adList.size()==0) {
			return;
		} else {
			LogUtil.getInstance().debug(this.getClass(), "InterstitialRequest adlibAdList:"+adList.size());
			for(int i=0;i<adList.size();i++) {
				LogUtil.getInstance().debug(this.getClass(), "InterstitialRequest adlibAdList["+i+"]:"+adList.get(i));
			}
		}
	}
		
	public final void requestInterstitial(Handler handler, boolean fullScreen, boolean noBackDelay) {
		// A second call while a request is pending is dropped silently, with no Handler message.
		if(loading) return;
		loading = true;
		this.handler = handler;
		this.fullScreen = fullScreen;
		this.noBackDelay = noBackDelay;
		this.position = null;
		startQuery();
	}
	
    public final void startQuery() {
    	
		if(adlibManager!=null) {
			adlibKey = adlibManager.getAdlibKey();
		}
		
		if(adlibKey==null) {
			notifyFailure();
			return;
		}

		exadLoader.adlibKey = adlibKey;
		
		// The list is reloaded only when empty, then checked again, since the registry may still
		// return null or nothing.
		if(adList==null || adList.size()==0) {
    		loadAdList();
    	}
    	
    	if(adList==null || adList.size()==0) {
    		notifyFailure();
    		return;
    	}

    	LogUtil.getInstance().debug(this.getClass(), "------------query (Interstitial Activity) -----------");    		
    	adIndex = 0;
		requestAdAt(adIndex);
	}
    
    private void requestAdAt(int idx) {
    	
		try {
			// A non-numeric entry throws here and is reported through notifyFailure, like any code
			// other than 21.
			adMode = Integer.parseInt(adList.get(idx));
			// only the exchange ad platform (21) is handled here
			if(adMode==21) {
				exadLoader.requestAd(2);
			} else {
				notifyFailure();
			}
		} catch(Exception e) {
			LogUtil.getInstance().error(this.getClass(), e);
			notifyFailure();
		}
    }
    
    public final void tryNextAd() {

    	// For a list of 3, indexes 0, 1 and 2 are tried in turn; an error on index 2 then reports
    	// failure.
    	if(adIndex < adList.size() - 1) {
			adIndex += 1;
			requestAdAt(adIndex);
		} else {
			notifyFailure();
		}
    }
    
	/**
	 * Clears loading so requestInterstitial accepts the next call, then sends what -1 if a Handler
	 * was given.
	 */
	private void notifyFailure() {
		loading = false;
		if(handler!=null) {
			if(house) {
				handler.sendMessage(Message.obtain(handler, -1, "HOUSE"));
			} else {
				handler.sendMessage(Message.obtain(handler, -1, "ADLIBr"));
			}
		}
	}
}

/*
 * The activity calls onCreate and setAdsContainer, then onResume, onPause and onDestroy as its
 * lifecycle runs. onResume builds the banner by reflection from the registry's first bound class
 * and adds it to the container; onDestroy detaches it and drops the activity. The exit dialog
 * takes two calls: requestAdDialog fetches an exchange ad into dialogAd and signals the Handler,
 * then showAdDialog builds the dialog on the stored activity.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentanix.adlib.exad.ExchangeAdListener;
import com.rentanix.adlib.exad.ExchangeAdLoader;
import com.rentanix.adlib.platform.AdPlatformRegistry;
import com.rentanix.adlib.platform.PlatformConstants;
import com.rentanix.adlib.platform.interstitial.InterstitialAdLoader;
import com.rentanix.adlib.util.LogUtil;

import org.json.JSONObject;

/**
 * Follows the activity's lifecycle: shows the bound platform's banner in the ads container, blocks
 * ads while the activity is paused, loads full interstitials and shows the exit dialog.
 */
public class AdlibManager extends AdlibManagerCore {

	/**
	 * Set by onCreate and cleared by onDestroy; both dialog methods use it, so they need onCreate
	 * first.
	 */
	Activity activity = null;
	int adsContainerId = 0;
	/**
	 * Non-null once onResume has built it, so later resumes add no second banner.
	 */
	View banner = null;
	InterstitialAdLoader interstitialLoader = null;
	JSONObject dialogAd = null;

	public AdlibManager(String adlibKey) {
		super(adlibKey);
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void setAdsContainer(int id) {
		adsContainerId = id;
	}

	public void onResume(Activity activity) {
		adBlocked = false;
		String className = AdPlatformRegistry.getInstance().getBannerClassName();
		// Made here, as the platform is bound only after the container is set.
		if(banner == null && adsContainerId != 0 && className != null) {
			try {
				// The class must be a View with a public (Context) constructor. If building it
				// fails, banner stays null and the next resume tries again; if only adding it
				// fails, banner is already set and isn't retried.
				banner = (View) Class.forName(className).getConstructor(Context.class).newInstance(activity);
				((ViewGroup) activity.findViewById(adsContainerId)).addView(banner);
			} catch (Exception e) {
				LogUtil.getInstance().error(this.getClass(), e);
			}
		}
	}

	public void onPause(Activity activity) {
		adBlocked = true;
	}

	public void onDestroy(Activity activity) {
		adBlocked = true;
		if(banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		// Clearing banner lets a later onResume build a fresh one.
		banner = null;
		this.activity = null;
	}

	public void loadFullInterstitialAd(Context context) {
		// One loader, so a request made while one loads is dropped.
		if(interstitialLoader == null) {
			interstitialLoader = new InterstitialAdLoader(context, this, false);
		}
		interstitialLoader.requestInterstitial(null, true, false);
	}

	public void requestAdDialog(final Handler handler) {
		ExchangeAdLoader loader = new ExchangeAdLoader(activity);
		loader.adlibKey = getAdlibKey();
		loader.adMode = ecpm?1:PlatformConstants.SDK_EXCHANGE_AD_MODE;
		loader.listener = new ExchangeAdListener() {

			@Override
			public void onAdsLoaded(JSONObject ad) {
				// The Handler gets 1 once dialogAd is set; onError sends -1 and leaves any earlier
				// dialogAd in place.
				dialogAd = ad;
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(int code) {
				LogUtil.getInstance().log(this.getClass(), "AdDialog-onError:"+code);
				handler.sendEmptyMessage(-1);
			}
		};
		// Type 3: the exit dialog's ad.
		loader.requestAd(3);
	}

	public void showAdDialog(String cancel, String ok, String message) {
		// Captured so OK finishes this activity even if onDestroy clears the field first.
		final Activity owner = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(owner)
				.setMessage(message)
				.setNegativeButton(cancel, null)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						owner.finish();
					}
				});
		if(dialogAd != null) {
			TextView adView = new TextView(owner);
			adView.setText(dialogAd.toString());
			builder.setView(adView);
		}
		builder.show();
	}
}

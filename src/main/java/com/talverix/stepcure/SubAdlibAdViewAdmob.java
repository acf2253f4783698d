/*
 * Wraps a standard AdMob banner in a FrameLayout that AdlibManager builds through this (Context)
 * constructor and adds to the ads container.
 */
package com.talverix.stepcure;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** The AdMob banner that Adlib makes, from this class's name, for the platform bound as "ADMOB". */
public class SubAdlibAdViewAdmob extends FrameLayout {

    public SubAdlibAdViewAdmob(Context context) {
        super(context);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        addView(adView);
        // The load starts during construction, before the view is attached.
        adView.loadAd(new AdRequest.Builder().build());
    }
}

/*
 * onCreate takes the theme, the ad text and backSec from the launching intent and stamps the
 * uptime that onBackPressed measures the wait from.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Shows the ad in the "data" extra, full screen when isFull is set. Back closes it, but not before
 * backSec ms after it opened; at once when backSec is absent.
 */
public class AdlibDialogActivity extends Activity {

	long openedAt = 0;
	int backSec = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean full = getIntent().getBooleanExtra("isFull", false);
		// Set before super.onCreate so the window is built with it.
		setTheme(full ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);

		TextView adView = new TextView(this);
		adView.setText(getIntent().getStringExtra("data"));
		setContentView(adView);

		backSec = getIntent().getIntExtra("backSec", 0);
		openedAt = SystemClock.uptimeMillis();
	}

	@Override
	public void onBackPressed() {
		// With backSec 1000, a press 400 ms after onCreate is ignored and one at 1000 ms closes;
		// with 0 every press closes.
		if(SystemClock.uptimeMillis() - openedAt >= backSec) {
			super.onBackPressed();
		}
	}
}

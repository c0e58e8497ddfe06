// Stand-in for the legacy ads SDK, which is served nowhere. No network: loadAd delivers a blank
// ad at once, and show() only logs through android.util.Log (tag "Ads").
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "loadAd(" + adUnitId + ")");
		ready = true;
		if (listener != null)
			listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		Log.i("Ads", "show(" + adUnitId + ")");
	}
}

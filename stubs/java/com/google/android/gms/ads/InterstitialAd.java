// Stand-in for the ad service's full-screen ad (see AdRequest). No ad ever loads: loadAd reports
// "no fill" to the listener, isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {}
}

// Stand-in for the ad service's listener (see AdRequest): callbacks Activity_Main overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLoaded() {}
}

// Stand-in for the ad service's banner view (see AdRequest): an empty view that can sit in a layout.
// No ad ever loads: loadAd reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void resume() {}

	public void pause() {}

	public void destroy() {}
}

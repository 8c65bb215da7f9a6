/* Stand-in for the legacy AdMob AdView, which no registry serves: a plain banner that shows "Ad" once loaded. */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setBackgroundColor(0xFFFFFFFF);
		setTextColor(0xFF000000);
	}

	public void destroy() {
	}
}

/*
 * Stand-in for the ad service, which can't be had here: it finds its two views (the banner's
 * container and the fake ad image) in the layout and remembers whether the banner or an
 * interstitial would show now. It shows nothing and loads nothing.
 */
package com.bravanor.play.ads;

import android.app.Activity;
import android.view.View;

public class AdManager {
	private final View adView, fakeAdView;
	private boolean bannerShown, interstitialShown;

	public AdManager(Activity activity, int adViewId, int fakeAdViewId, String interstitialUnitId, String[] keywords) {
		adView = activity.findViewById(adViewId);
		fakeAdView = activity.findViewById(fakeAdViewId);
	}

	public void setBannerShown(boolean shown) {
		bannerShown = shown;
	}

	public void showInterstitial() {
		interstitialShown = true;
	}
}

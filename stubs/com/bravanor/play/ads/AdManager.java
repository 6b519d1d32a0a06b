/*
 * Stand-in for the ad service, which can't be had here: it shows nothing and loads nothing.
 */
package com.bravanor.play.ads;

import android.app.Activity;

public class AdManager {

	public AdManager(Activity activity, int adViewId, int fakeAdViewId, String interstitialUnitId, String[] keywords) {
	}

	public void setBannerShown(boolean shown) {
	}

	public void showInterstitial() {
	}
}

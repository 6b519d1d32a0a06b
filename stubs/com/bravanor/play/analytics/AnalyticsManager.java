/*
 * Stand-in for the analytics service, which can't be had here: it sends nothing.
 */
package com.bravanor.play.analytics;

import android.app.Activity;

public class AnalyticsManager {

	public static void init(Activity activity, String id) {
	}
}

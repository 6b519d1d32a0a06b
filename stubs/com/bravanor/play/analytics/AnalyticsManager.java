/*
 * Stand-in for the analytics service, which can't be had here: it keeps the tracking id it is
 * given and sends nothing.
 */
package com.bravanor.play.analytics;

import android.app.Activity;

public class AnalyticsManager {
	private static String trackingId;

	public static void init(Activity activity, String id) {
		trackingId = id;
	}
}

/*
 * Stand-in for AndEngine's ScreenOrientation (org.andengine), which can't be had here.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}

/*
 * Stand-in for AndEngine's ScreenOrientation (org.andengine), which can't be had here.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}

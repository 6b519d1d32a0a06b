/*
 * Stand-in for AndEngine's IFont (org.andengine), which can't be had here: a font's metrics.
 */
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();
}

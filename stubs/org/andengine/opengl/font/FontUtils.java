/*
 * Stand-in for AndEngine's FontUtils (org.andengine), which can't be had here: a text's width is
 * a fixed advance per character, 0.55 of the font's line height.
 */
package org.andengine.opengl.font;

public class FontUtils {
	private static final float ADVANCE = 0.55f;

	public static float measureText(IFont pFont, CharSequence pText) {
		return pText.length() * ADVANCE * pFont.getLineHeight();
	}
}

/*
 * Stand-in for AndEngine's Font (org.andengine), which can't be had here: only its size, which is
 * its line height; FontUtils gives each character a fixed advance from it. No glyphs are made.
 */
package org.andengine.opengl.font;

public class Font implements IFont {
	private final float mSize;

	Font(float pSize) {
		mSize = pSize;
	}

	public float getLineHeight() {
		return mSize;
	}

	public void load() {
	}
}

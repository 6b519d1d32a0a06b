/*
 * Stand-in for AndEngine's TextureOptions (org.andengine), which can't be had here: nothing is
 * filtered when nothing is drawn.
 */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}

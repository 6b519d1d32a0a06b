/*
 * Stand-in for AndEngine's TextureManager (org.andengine), which can't be had here: it uploads
 * nothing.
 */
package org.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(ITexture pTexture) {
	}
}

/*
 * Stand-in for AndEngine's TextureManager (org.andengine), which can't be had here: it keeps the
 * loaded textures, and uploads nothing.
 */
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<>();

	/** Returns false if the texture was already loaded. */
	public boolean loadTexture(ITexture pTexture) {
		return mTexturesLoaded.add(pTexture);
	}
}

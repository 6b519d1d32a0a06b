/*
 * Stand-in for AndEngine's IBitmapTextureAtlasSource (org.andengine), which can't be had here: an
 * image to be packed into an atlas, known by its size only.
 */
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}

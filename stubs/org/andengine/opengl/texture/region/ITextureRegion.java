/*
 * Stand-in for AndEngine's ITextureRegion (org.andengine), which can't be had here: a region's size.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}

/*
 * Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (org.andengine), which can't be had here:
 * it packs nothing, as no source is decoded.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureAtlasBuilder<S, T> {
	public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing, int pTextureAtlasSourcePadding) {
	}
}

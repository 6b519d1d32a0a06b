/*
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (org.andengine), which can't be
 * had here. createFromAsset opens the asset (base path + name) through the Context, so a missing
 * file throws as on a device, but decodes nothing: the region spans the atlas from (texX, texY).
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;

import java.io.IOException;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new TextureRegion(pAtlas, pTextureX, pTextureY, pAtlas.getWidth() - pTextureX, pAtlas.getHeight() - pTextureY);
	}
}

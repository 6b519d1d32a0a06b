/*
 * Stand-in for AndEngine's SVG extension factory (org.andengine.extension.svg), which can't be had
 * here. createFromAsset opens the asset (base path + name) through the Context, so a missing file
 * throws as on a device, but renders nothing: it returns a region of width x height.
 */
package org.andengine.extension.svg.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;

import java.io.IOException;

public class SVGBitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pWidth, int pHeight) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new TextureRegion(pAtlas, 0, 0, pWidth, pHeight);
	}
}

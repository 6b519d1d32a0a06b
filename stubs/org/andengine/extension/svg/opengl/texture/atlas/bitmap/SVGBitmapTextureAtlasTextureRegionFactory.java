/*
 * Stand-in for AndEngine's SVG extension factory (org.andengine.extension.svg), which can't be had
 * here. createFromAsset opens the asset (base path + name) through the Context, so a missing file
 * throws as on a device, but renders nothing: it adds a width x height source to the atlas (packed
 * when the atlas is built) and returns a region of that size.
 */
package org.andengine.extension.svg.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

import java.io.IOException;

public class SVGBitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pWidth, int pHeight) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		pAtlas.addTextureAtlasSource(new IBitmapTextureAtlasSource() {
			public int getTextureWidth() {
				return pWidth;
			}

			public int getTextureHeight() {
				return pHeight;
			}
		});
		return new TextureRegion(pAtlas, 0, 0, pWidth, pHeight);
	}
}

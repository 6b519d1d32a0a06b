/*
 * Stand-in for AndEngine's SoundFactory (org.andengine), which can't be had here. createSoundFromAsset
 * opens the asset (base path + name) through the Context, so a missing file throws as on a
 * device, but decodes nothing.
 */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Sound();
	}
}

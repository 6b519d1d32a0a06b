/*
 * Keeps the game's loaded texture regions, sounds and fonts in three separate maps keyed by name,
 * behind one shared instance that is created on first use. Loading code stores assets with the put
 * methods, and scenes and helpers later fetch them by the same name.
 */
package com.bravanor.andengine;

import java.util.HashMap;

import org.andengine.audio.sound.Sound;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;

/** Loaded textures, sounds and fonts by name. */
public class AssetManager {
	/**
	 * Created by the first getInst call and returned to every later caller.
	 */
	private static AssetManager inst;

	private final HashMap<String, ITextureRegion> regions = new HashMap<String, ITextureRegion>();
	private final HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	private final HashMap<String, Font> fonts = new HashMap<String, Font>();

	public static AssetManager getInst() {
		if (inst == null) {
			inst = new AssetManager();
		}
		return inst;
	}

	public void putTextureRegion(String key, ITextureRegion region) {
		// A second put under the same key replaces the earlier region. The three maps are
		// separate, so one key can name a region, a sound and a font at once.
		regions.put(key, region);
	}

	public ITextureRegion getTextureRegion(String key) {
		// Null when nothing was stored under the key.
		return regions.get(key);
	}

	public void putSound(String key, Sound sound) {
		sounds.put(key, sound);
	}

	public Sound getSound(String key) {
		return sounds.get(key);
	}

	public void putFont(String key, Font font) {
		fonts.put(key, font);
	}

	public Font getFont(String key) {
		return fonts.get(key);
	}
}

package com.bravanor.andengine.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravanor.andengine.GameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's settings, kept as text in the app's private storage. Changes are held in memory
 * until save().
 */
public class Options {

	private static final String PREFS = "options";

	private static Options inst;

	private final Context context;
	private final HashMap<String, String> options = new HashMap<String, String>();

	private Options(Context context) {
		this.context = context;
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			options.put(e.getKey(), String.valueOf(e.getValue()));
		}
	}

	/**
	 * The store belongs to the game's current context; a new context reads it afresh.
	 */
	public static Options getInst() {
		Context c = GameManager.getInst().getContext();
		if (inst == null || inst.context != c) {
			inst = new Options(c);
		}
		return inst;
	}

	/**
	 * An option never set gives dflt.
	 */
	public boolean getOptionAsBool(String key, boolean dflt) {
		String value = options.get(key);
		return value == null ? dflt : Boolean.parseBoolean(value);
	}

	public void setOption(String key, String value) {
		options.put(key, value);
	}

	public void save() {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, String> e : options.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.apply();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

package com.bravanor.andengine.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravanor.andengine.GameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Counters kept across games in the app's private storage. Int and long counters share one long
 * store, so getStatAsLong reads both. Changes are held in memory until save().
 */
public class Stats {

	private static final String PREFS = "stats";

	private static Stats inst;

	private final Context context;
	private final HashMap<String, Long> stats = new HashMap<String, Long>();

	private Stats(Context context) {
		this.context = context;
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			stats.put(e.getKey(), (Long) e.getValue());
		}
	}

	/**
	 * The store belongs to the game's current context; a new context reads it afresh.
	 */
	public static Stats getInst() {
		Context c = GameManager.getInst().getContext();
		if (inst == null || inst.context != c) {
			inst = new Stats(c);
		}
		return inst;
	}

	public void incIntStat(String key) {
		incLongStat(key, 1);
	}

	public void incIntStat(String key, int n) {
		incLongStat(key, n);
	}

	public void incLongStat(String key) {
		incLongStat(key, 1);
	}

	public void incLongStat(String key, long n) {
		stats.put(key, getStatAsLong(key) + n);
	}

	/**
	 * A counter never increased reads 0.
	 */
	public long getStatAsLong(String key) {
		Long value = stats.get(key);
		return value == null ? 0 : value;
	}

	/**
	 * Every counter back to 0, saved at once.
	 */
	public void clear() {
		stats.clear();
		save();
	}

	public void save() {
		SharedPreferences.Editor editor = prefs().edit().clear();
		for (Map.Entry<String, Long> e : stats.entrySet()) {
			editor.putLong(e.getKey(), e.getValue());
		}
		editor.apply();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

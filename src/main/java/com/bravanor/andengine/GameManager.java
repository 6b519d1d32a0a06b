package com.bravanor.andengine;

import android.content.Context;

import com.bravanor.play.billing.BillingManager;
import com.bravanor.play.games.GamesManager;

public class GameManager {
	private static GameManager inst;

	private Context context;
	private final BillingManager billing = new BillingManager();
	private final GamesManager games = new GamesManager();

	public static GameManager getInst() {
		if (inst == null) {
			inst = new GameManager();
		}
		return inst;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getStringResource(int resId) {
		return context.getString(resId);
	}

	// The string's value is the games service's id for the achievement or leaderboard.
	public void achievementUnlock(int resId) {
		games.unlockAchievement(getStringResource(resId));
	}

	public void achievementIncrement(int resId, int steps) {
		games.incrementAchievement(getStringResource(resId), steps);
	}

	public boolean ownProduct(String sku) {
		return billing.ownProduct(sku);
	}
}

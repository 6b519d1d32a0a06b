/*
 * Stand-in for the games service (sign-in, achievements, leaderboards), which can't be had here:
 * it never signs in, and achievements and scores are accepted and go nowhere.
 */
package com.bravanor.play.games;

public class GamesManager {

	public boolean isSignedIn() {
		return false;
	}

	public void unlockAchievement(String id) {
	}

	public void incrementAchievement(String id, int steps) {
	}

	public void submitScore(String leaderboardId, long score) {
	}
}

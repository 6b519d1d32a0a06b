package com.bravanor.spaceunltd.game.world;

/**
 * One random meeting in flight, rolled by EncounterHelper.randomEncounter. It lasts for one trip
 * and is never saved.
 */
public class Encounter {

	public enum EncounterType { Trader, Pirate, BountyHunter, Alien }

	/**
	 * How a meeting ended in the player's favour. A defeat is not one of these.
	 */
	public enum VictoryType { Kill, Run, Pay, Bribe, Avoid, Stalemate }

	// true when the opponent has spotted the player
	private boolean seen;

	private AIPlayer aiPlayer;

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public AIPlayer getAiPlayer() {
		return aiPlayer;
	}

	public void setAiPlayer(AIPlayer aiPlayer) {
		this.aiPlayer = aiPlayer;
	}
}

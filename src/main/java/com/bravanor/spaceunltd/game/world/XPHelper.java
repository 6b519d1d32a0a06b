/*
 * Computes experience rewards for encounters, mining, planet discovery and selling. The encounter
 * rewards are scaled by getLevelDifferenceMulti, which maps the gap between the opponent's level
 * and the player's to a multiplier from 0.1 to 1.5.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.spaceunltd.game.world.ref.GoodRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

public class XPHelper {

	public static int xpEncounterKill(Player player, Encounter encounter) {
		// Example: a level 10 player facing an equal-level opponent gets (20 + 50) * 1 = 70.
		return (int)( ((player.getLevel()*2)+50) * getLevelDifferenceMulti(player, encounter) );
	}
	
	public static int xpEncounterRunXP(Player p, Encounter enc) {
		// Example: a 70 XP kill gives 70 / 2.25 = 31.1, truncated to 31.
		return (int)(xpEncounterKill(p, enc) / 2.25f);
	}
	
	public static int xpEncounterPay(Player p, Encounter enc, final int pay) {
		return (int)((5 + (pay * 5) + (p.getLevel()/2)) * getLevelDifferenceMulti(p, enc));
	} 

	public static int xpEncounterBribe(Player p, Encounter enc, final int pay) {
		// Same formula as xpEncounterPay.
		return (int)((5 + (pay * 5) + (p.getLevel()/2)) * getLevelDifferenceMulti(p, enc));
	} 

	public static int xpSuccessfulMine(Player p, int goodId) {
		// The first mined good, at MINEDGOOD_START_ID, gives 2 and each later id one more.
		return 2 + goodId - GoodRef.MINEDGOOD_START_ID;
	}

	private static float getLevelDifferenceMulti(Player p, Encounter enc) {
		// Positive when the opponent outranks the player; gaps of -10 through -5 share 0.3, and
		// anything above 4 is capped at 1.5.
		final int levelDiff = enc.getAiPlayer().getLevel() - p.getLevel();
		if (levelDiff < -10)
			return 0.1f;
		if (levelDiff <= -5)
			return 0.3f;
		if (levelDiff == -4)
			return 0.5f;
		if (levelDiff == -3)
			return 0.65f;
		if (levelDiff == -2)
			return 0.8f;
		if (levelDiff == -1)
			return 0.9f;
		if (levelDiff == 0)
			return 1;
		if (levelDiff == 1)
			return 1.1f;
		if (levelDiff == 2)
			return 1.2f;
		if (levelDiff == 3)
			return 1.3f;
		if (levelDiff == 4)
			return 1.4f;
		if (levelDiff > 4)
			return 1.5f;
		return 1;
	}

	public static int xpDiscoverPlanet(PlanetRef pRef) {
		return pRef.getPLvl() * 10;
	}

	public static int xpSellProfit(Player p, int amount) {
		// Profit above 100 counts at 66%, e.g. 250 becomes 150 * 0.66 + 100 = 199.
		if (amount > 100) {
			int over = amount-100;
			amount = (int)(over * 0.66f + 100);
		}
		return amount;
	}

}

/*
 * Collects stateless game-rule formulas for police encounters, bribery and persuasion, jail terms
 * and lending limits. Each method reads Player, AIPlayer or planet economy data and returns a
 * decision or an amount. Only serveJailTime changes state, and only policeInterestSellRestricted
 * draws a random number. Anarchy and Feudal governments are exempt from all three police-interest
 * checks.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.spaceunltd.game.world.ref.EconomyRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import org.andengine.util.math.MathUtils;

public class LogicHelper {

	public static boolean policeInterestEnterRestricted(Player player,
			PlanetRef targetPlanet) {
		boolean interest = false;
		if (targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Anarchy
				&& targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Feudal) {
			if (player.getShip().isCargoContainingRestrictedGoods()
					&& !player.getShip().hasSmugglerHold()) {
				interest = true;
			}
		}
		return interest;
	}

	public static boolean policeInterestSellRestricted(
			Player player, PlanetRef targetPlanet, Good goodSelected, int quantity) {
			boolean interest = false;
			if (goodSelected.getGoodRef().isRestricted()) {
				if (targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Anarchy
						&& targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Feudal) {
					// The chance grows with quantity plus a base that depends on the government.
					// Selling 50 units under Democracy gives 0.1 + 0.10 = 0.2; at 500 or more
					// units the level reaches 1, so the roll always succeeds.
					float interestLevel = ((float) quantity) / 500;
					switch(targetPlanet.getEconomyRef().getGovn()) {
					case CorporateState:
						interestLevel += .12f;
						break;
					case Democracy:
						interestLevel += .10f;
						break;
					case Dictatorship:
						interestLevel += .09f;
						break;
					case Communist:
						interestLevel += .08f;
						break;
					default:
						break;
					}
					if (MathUtils.RANDOM.nextFloat() < interestLevel) {
						interest = true;
					}
				}
			}
			return interest;
	}
	
	public static boolean policeInterestHighBounty(
			Player player, PlanetRef targetPlanet) {
		boolean interest = false;
		if (targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Anarchy
				&& targetPlanet.getEconomyRef().getGovn() != EconomyRef.Government.Feudal) {
			// Communist planets are more tolerant and react only above BOUNTY_MED; the other
			// policed governments react above BOUNTY_LOW.
			if (targetPlanet.getEconomyRef().getGovn() == EconomyRef.Government.Communist) {
				if (player.getBounty() > World.BOUNTY_MED) {
					interest = true;
				}
			} else {
				if (player.getBounty() > World.BOUNTY_LOW) {
					interest = true;
				}
			}
		}
		return interest;
	}

	public static boolean bribeAIPlayer(Player player, AIPlayer target) {
		return (player.getAttackScore() * 1.2f > target.getDefenceScore());
	}

	public static int bountyForBribe(AIPlayer target) {
		return (int) (target.getKillFine() / 5);
	}

	public static boolean pursuadeAIPlayer(Player player, AIPlayer target, int noOfAttemptedPursuades) {
		// The float divisor makes each attempt raise the bar by a quarter, so after 2 attempts the
		// player needs more than 1.5 times the target's value.
		return (player.getCom() > (target.getCom() * (1 + (noOfAttemptedPursuades / 4f))));
	}

	public static int getDaysInJail(Player player, boolean secondOffense) {
		int daysInJail = (int) (player.getBounty() / 100);
		if (secondOffense) {
			// The compound assignment truncates back to int, so 10 days become 12 but 3 days stay
			// 3.
			daysInJail *= 1.2f;
		}
		return daysInJail;
	}

	public static void serveJailTime(World world, Player player, int daysInJail) {
		// Player attributes are reduced based on number of days
		// Capped at 1/3rd reduction
		float changeInPlayerAttributes = (1f - (daysInJail / 1000f));
		if (changeInPlayerAttributes < 0.66f) {
			changeInPlayerAttributes = 0.66f;
		}
		player.decAttributes(changeInPlayerAttributes);
		player.clearBounty();
		world.incDay(daysInJail);
	}

	public static long costOfPoliceBribe(Player player) {
		return (long) (player.getBounty() * 0.6);
	}

	public static long costOfPoliceHack(Player player) {
		return (long) (player.getBounty() * 0.4);
	}

	/**
	 * Lets anyone take a first loan, but a second only above level 10; willSharkLend allows one
	 * more loan in each case.
	 */
	public static boolean willBankLend(Player player) {
		return (player.getLoans().size() < 1 || (player.getLevel() > 10 && player.getLoans().size() < 2));
	}

	public static boolean willSharkLend(Player player) {
		return (player.getLoans().size() < 2 || (player.getLevel() > 10 && player.getLoans().size() < 3));
	}

	public static long bountyForSmuggling(long cargoValue) {
		return (long) (cargoValue / 3f);
	}

	public static int pursuadeAIPlayerNewBribe(int bribe) {
		return (int) (bribe * 0.66f);
	}
	
	public static boolean pursuadePolice(Player player, int stopsInPast) {
		return (stopsInPast == 0);
	}

	public static int pursuadePoliceNewBounty(int bounty) {
		return (int) (bounty * 0.75f);
	}

}

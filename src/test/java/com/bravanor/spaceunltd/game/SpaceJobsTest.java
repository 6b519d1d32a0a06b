package com.bravanor.spaceunltd.game;

import static org.junit.Assert.*;

import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Encounter;
import com.bravanor.spaceunltd.game.world.Encounter.EncounterType;
import com.bravanor.spaceunltd.game.world.EncounterHelper;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Insurance;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import java.util.List;

import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Space encounters, police stops, mining and remote assistance, played from a new game at Hadley.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {

	private static Player newGame() {
		Screen.start();
		Screen.newGame("Ann");
		return Screen.world().getPlayer();
	}

	/** Idles the fight until its Continue shows. */
	private static void fight() {
		for (int i = 0; i < 200 && !Screen.shows("Continue"); i++) {
			Screen.ticks(8);
		}
	}

	/** The text shown right after label. */
	private static String after(String label) {
		List<Text> t = Screen.texts();
		for (int i = 0; i < t.size() - 1; i++) {
			if (t.get(i).getText().toString().equals(label)) {
				return t.get(i + 1).getText().toString();
			}
		}
		throw new AssertionError("no " + label + " in\n" + Screen.all());
	}

	private static long stat(String key) {
		return Stats.getInst().getStatAsLong(key);
	}

	private static void load(Player p, int goodId, int qty) {
		Good g = new Good();
		g.setGoodRef(World.getGoodById(goodId));
		g.setQuantity(qty);
		p.getShip().addCargo(g);
	}

	/** Sets attack and defence (flying and comms stay 10): the dice of a fight then favour one side. */
	private static void train(Player p, int att, int def) {
		p.decAttributes(0);
		for (int i = 0; i < Math.max(10, Math.max(att, def)); i++) {
			if (i < 10) { p.spendOnFly(); p.spendOnCom(); }
			if (i < att) p.spendOnAtt();
			if (i < def) p.spendOnDef();
		}
	}

	// ---- encounters

	/** The bounty credited is the one shown. */
	@Test
	public void fightWonAgainstAPirateCreditsTheBountyItShows() {
		Player p = newGame();
		train(p, 200, 200);
		p.getShip().incMissiles();
		long fiw = stat("FIW");
		Screen.travel("Shale Belt", 95); // route 1-9: a seen level-4 pirate carrying two goods
		assertTrue(Screen.shows("They demand 1,000CR for safe passage"));
		assertFalse(Screen.shows("Avoid"));
		Screen.tap("Pay"); // 1,000 > 500: disabled
		assertEquals(500, p.getMoney());
		Screen.tap("Attack");
		Screen.tap(">>>");
		Screen.tap("Fast");
		Screen.ticks(30);
		Screen.tap("Missile");
		assertEquals(0, p.getShip().getMissiles());
		Screen.ticks(34); // fast: the missile lands with the player's second shot
		assertTrue(Screen.all(), Screen.shows("3: You: MISSILE HIT!"));
		fight();
		assertTrue(Screen.shows("Victory!"));
		assertTrue(Screen.shows("CRIT!"));
		long money = p.getMoney();
		long xp = p.getXp();
		Screen.tap("Continue");
		assertTrue(p.getMoney() > money);
		assertEquals(MoneyUtil.format(p.getMoney() - money), after("Collect bounty:"));
		assertEquals(67, p.getXp() - xp); // (2*1 + 50) * 1.3 for a foe three levels up
		assertEquals(fiw + 1, stat("FIW"));
		assertTrue(Screen.shows("Cargo:"));
		assertEquals(2, p.getShip().getCargo().size());
		Screen.tap("Continue");
		Screen.ticks(100);
		assertEquals(9, Screen.world().getCurrentPlanetId());
		assertFalse(Screen.shows("Encounter"));
	}

	/** Persuade and Pay with a pirate, Bribe a trader, Avoid another. */
	@Test
	public void talkingPastPiratesAndTraders() {
		Player p = newGame();
		train(p, 200, 10);
		Screen.travel("Shale Belt", 95); // the seen level-4 pirate: 1,000 asked, comms 6 to the player's 10
		Screen.tap("Persuade");
		assertTrue(Screen.shows("Success! Their new demand is 660CR"));
		Screen.tap("Pay"); // still more than the 500 held
		assertEquals(500, p.getMoney());
		Screen.tap("Persuade");
		assertTrue(Screen.shows("Success! Their new demand is 435CR"));
		Screen.tap("Pay");
		Screen.ticks(100);
		assertEquals(65, p.getMoney());
		assertEquals(19, p.getXp()); // (5 + 2 successes * 5) * 1.3
		assertEquals(9, Screen.world().getCurrentPlanetId());

		Screen.travel("Hadley", 3); // a level-1 trader in a Hauler (trade-in 15,000)
		assertTrue(Screen.shows("Demand 1,363CR to leave them be?")); // 15,000 * 10/110
		assertTrue(Screen.shows("Avoid"));
		assertFalse(Screen.shows("Pay") || Screen.shows("Persuade"));
		Screen.tap("Bribe");
		Screen.ticks(100);
		assertEquals(65 + 1363, p.getMoney());
		assertEquals(337, p.getBounty()); // a fifth of the kill fine 15,000 * 0.1 * (1 + 1/8)
		assertEquals(19 + 5, p.getXp());
		assertEquals(1, Screen.world().getCurrentPlanetId());

		Screen.travel("Corvin", 1); // a trader
		Screen.tap("Avoid");
		Screen.ticks(100);
		assertEquals(65 + 1363, p.getMoney());
		assertEquals(19 + 5, p.getXp());
		assertEquals(2, Screen.world().getCurrentPlanetId());
	}

	/** A seen bounty hunter asks the whole bounty and can only be run from; a failed bribe fights to a stalemate. */
	@Test
	public void runningAndAStalemateEachContinueTheTrip() {
		Player p = newGame();
		train(p, 0, 1000); // nobody hits anybody
		p.incBounty(6000);
		long fir = stat("FIR");
		Screen.travel("Corvin", 1); // route 1-2: a seen level-2 bounty hunter
		assertTrue(Screen.shows("They demand 6,000CR to leave you be"));
		assertFalse(Screen.shows("Avoid"));
		Screen.tap("Pay"); // disabled
		assertEquals(500, p.getMoney());
		Screen.tap("Run");
		fight();
		assertTrue(Screen.shows("Escaped!"));
		assertEquals(fir + 1, stat("FIR"));
		assertEquals(25, p.getXp()); // (2 + 50) * 1.1 / 2.25
		Screen.tap("Continue");
		Screen.ticks(100);
		assertEquals(2, Screen.world().getCurrentPlanetId());

		Screen.travel("Hadley", 5); // a level-3 trader
		Screen.tap("Bribe"); // fails: the fight opens with the trader's shot
		Screen.tap("Fast");
		Screen.ticks(40);
		assertTrue(Screen.shows("1: Trader: MISS"));
		fight();
		assertTrue(Screen.shows("Stalemate"));
		assertTrue(Screen.shows("36: You: MISS"));
		assertEquals(6000, p.getBounty());
		Screen.tap("Continue");
		Screen.ticks(100);
		assertEquals(1, Screen.world().getCurrentPlanetId());

		// Run mid-battle disables Missile, as only the foe fires from then on
		p.getShip().incMissiles();
		Screen.travel("Corvin", 1);
		Screen.tap("Attack");
		Screen.ticks(30);
		Screen.tap("Run");
		Screen.tap("Missile");
		assertEquals(1, p.getShip().getMissiles());
		fight();
		assertTrue(Screen.shows("Escaped!"));
	}

	/** A bounty hunter's crit, the log's longest line (41 drawn characters here), fits the fight log. */
	@Test
	public void aBountyHuntersCritFitsTheFightLog() {
		Player p = newGame();
		p.incBounty(6000);
		Screen.travel("Corvin", 1); // route 1-2: a seen level-2 bounty hunter
		Screen.tap("Attack");
		Screen.tap(">>>"); // a double style rolls for crits on both sides' shots
		Screen.tap("Fast");
		fight();
		assertTrue(Screen.all(), Screen.shows("4: Bounty Hunter: HIT! (37:19) for 34 (88%) CRIT!"));
	}

	/** A failed fourth persuasion lets the pirate shoot first and win: cargo lost, cover paid, back home. */
	@Test
	public void defeatLosesTheCargoPaysTheCoverAndLimpsBack() {
		Player p = newGame();
		train(p, 0, 0);
		load(p, 52, 20); // 5,600 of weapons
		Insurance cover = new Insurance(5000, 15, 30);
		cover.takeUp(30);
		p.setInsurance(cover);
		long fil = stat("FIL");
		Screen.travel("Shale Belt", 95);
		for (int i = 0; i < 3; i++) {
			Screen.tap("Persuade");
		}
		assertTrue(Screen.shows("Success! Their new demand is 287CR"));
		Screen.tap("Persuade"); // 10 is not above 6 * 1.75
		Screen.ticks(60);
		assertTrue(Screen.shows("1: Pirate: HIT!"));
		fight();
		assertTrue(Screen.shows("Defeat"));
		Screen.tap("Continue");
		assertTrue(Screen.shows("All Cargo Lost!"));
		assertTrue(Screen.shows("Pays out: 5,000CR")); // the cover, less than the cargo's worth
		assertTrue(Screen.shows("You limp back to Hadley."));
		assertEquals(5500, p.getMoney());
		assertTrue(p.getShip().getCargo().isEmpty());
		assertEquals(fil + 1, stat("FIL"));
		Screen.tap("Continue");
		Screen.ticks(100);
		assertEquals(1, Screen.world().getCurrentPlanetId());
		assertEquals("E1 Y3001 D01", Screen.world().getDate());
		assertEquals(0, p.getShip().getHull());
	}

	/** Killing a trader adds its kill fine to the player's bounty; a full hold takes none of its cargo. */
	@Test
	public void killingATraderIsFinedAndAFullHoldLeavesTheLoot() {
		Player p = newGame();
		train(p, 200, 200);
		load(p, 1, 20);
		Screen.travel("Shale Belt", 13); // a level-2 trader in a Hauler (trade-in 15,000) with three goods
		Screen.tap("Attack");
		Screen.tap(">>>");
		Screen.tap("Fast");
		fight();
		assertTrue(Screen.shows("Victory!"));
		Screen.tap("Continue");
		assertFalse(Screen.shows("Collect bounty:"));
		assertEquals("1,875CR", after("Increase bounty:")); // 15,000 * 0.1 * (1 + 2/8)
		assertEquals(1875, p.getBounty());
		assertTrue(Screen.shows("Hold Full"));
		assertEquals(1, p.getShip().getCargo().size());
		assertEquals(20, p.getShip().getCargoTotalSize());
	}

	/** Aliens only near deep space; bounty hunters only above the route's bounty threshold. */
	@Test
	public void whoAppearsFollowsTheRouteAndTheBounty() {
		Screen.start();
		World w = new World("u", "Ann");
		assertEquals(0, count(w, 1, 2, EncounterType.Alien) + count(w, 1, 2, EncounterType.BountyHunter));
		assertTrue(count(w, 9, 10, EncounterType.Alien) > 10); // deep space level 3: 24 in 100
		w.getPlayer().incBounty(5000);
		assertEquals(0, count(w, 1, 2, EncounterType.BountyHunter)); // risk 1: over 5,000
		w.getPlayer().incBounty(1);
		assertTrue(count(w, 1, 2, EncounterType.BountyHunter) > 50);
		assertEquals(0, count(w, 1, 9, EncounterType.BountyHunter)); // risk 3: over 20,000
	}

	private static int count(World w, int p1, int p2, EncounterType type) {
		int n = 0;
		for (int seed = 0; seed < 100; seed++) {
			MathUtils.RANDOM.setSeed(seed);
			Encounter e = EncounterHelper.randomEncounter(w, World.getRoute(p1, p2));
			n += e != null && e.getAiPlayer().getEncounterType() == type ? 1 : 0;
		}
		return n;
	}

	// ---- police

	@Test
	public void policeStopConfiscatesThenJailsASecondPersuasion() {
		Player p = newGame();
		load(p, 51, 20); // 7,000 of narcotics
		p.incBounty(4000);
		long jat = stat("JAT");
		Screen.travel("Corvin", 9); // no encounter
		Screen.tap("Dock");
		assertTrue(Screen.shows("Caught with restrcted goods!"));
		assertEquals("2,333CR", after("Increase bounty:"));
		assertEquals(6333, p.getBounty());
		assertTrue(p.getShip().getCargo().isEmpty());
		Screen.back(); // no escape: the game's menu opens over the stop, and closes again
		assertTrue(Screen.shows("Quit to title"));
		Screen.back();
		assertTrue(Screen.shows("Caught with restrcted goods!"));
		Screen.tap("Continue"); // the bounty is now over 5,000
		assertEquals("6333CR", after("Bounty to be paid: "));
		Screen.tap("Pay"); // disabled: 500 held
		assertEquals(6333, p.getBounty());
		Screen.tap("Persuade");
		assertEquals("4749CR", after("Bounty to be paid: "));
		long day = Screen.world().getDay();
		Screen.tap("Persuade");
		assertEquals("75 days", after("You have been in jail for ")); // 63 * 1.2
		assertEquals("9", after("Attack")); // 10 * (1 - 75/1000)
		assertTrue(Screen.shows("(-1)"));
		assertEquals(9, p.getAtt());
		assertEquals(0, p.getBounty());
		assertEquals(500, p.getMoney());
		assertEquals(jat + 75, stat("JAT"));
		assertEquals(day + 75, Screen.world().getDay());
		Screen.tap("Back");
		assertFalse(Screen.shows("Police"));
		assertTrue(Screen.shows("Market"));
	}

	@Test
	public void policePaymentAndJailRules() {
		Player p = newGame();
		p.incMoney(9500);
		Screen.travel("Corvin", 9);
		p.incBounty(6000);
		Screen.tap("Dock"); // no smuggling page: straight to the bounty
		assertTrue(Screen.shows("The police have caught up with you!"));
		Screen.tap("Persuade");
		Screen.tap("Pay"); // pays the 4,500 shown and clears all 6,000
		assertEquals(5500, p.getMoney());
		assertEquals(0, p.getBounty());
		assertFalse(Screen.shows("Police"));

		World w = Screen.world();
		PlanetRef hadley = World.getPlanetById(1), volna = World.getPlanetById(4);
		PlanetRef brask = World.getPlanetById(3), skarn = World.getPlanetById(6);
		p.incBounty(5000);
		assertFalse(LogicHelper.policeInterestHighBounty(p, hadley));
		assertEquals(50, LogicHelper.getDaysInJail(p, false));
		assertEquals(60, LogicHelper.getDaysInJail(p, true));
		p.incBounty(15001);
		assertTrue(LogicHelper.policeInterestHighBounty(p, hadley));
		assertTrue(LogicHelper.policeInterestHighBounty(p, volna)); // Communist: over 20,000
		assertFalse(LogicHelper.policeInterestHighBounty(p, brask));
		assertFalse(LogicHelper.policeInterestHighBounty(p, skarn));
		load(p, 52, 1);
		assertTrue(LogicHelper.policeInterestEnterRestricted(p, hadley));
		assertFalse(LogicHelper.policeInterestEnterRestricted(p, brask));
		p.getShip().setSmugglerHold(true);
		assertFalse(LogicHelper.policeInterestEnterRestricted(p, hadley));
		long day = w.getDay();
		LogicHelper.serveJailTime(w, p, 500); // skills fall by a third at most
		assertEquals(6, p.getAtt());
		assertEquals(0, p.getBounty());
		assertEquals(day + 500, w.getDay());
	}

	// ---- mining

	@Test
	public void miningRunsTenAttemptsThatWearTheDrillAndFillTheHold() {
		Player p = newGame();
		Screen.travel("Shale Belt", 5); // no encounter
		Screen.tap("Mine");
		assertTrue(Screen.shows("You need to buy a mining drill."));
		Screen.tap("Back");
		p.getShip().setMineDrillType(Ship.MineDrillType.Standard);
		p.getShip().repairMineDrill();
		Screen.tap("Mine");
		Screen.ticks(18 * 10 + 10);
		int attempts = 0, damage = 0, found = 0;
		for (Text t : Screen.texts()) {
			String s = t.getText().toString();
			if (s.startsWith("Drill damage: ")) {
				attempts++;
				damage += Integer.parseInt(s.substring(14));
			}
			found += s.startsWith("Found ") ? 1 : 0;
		}
		assertEquals(10, attempts);
		assertEquals(100 - damage, p.getShip().getMineDrill());
		assertTrue(Screen.shows(p.getShip().getMineDrill() + "%"));
		assertTrue(found > 0);
		assertEquals(found, p.getShip().getCargoTotalSize());
		assertTrue(Screen.shows(found + "/20"));
		int xp = 0;
		for (Good g : p.getShip().getCargo()) {
			xp += g.getQuantity() * (g.getGoodRef().getId() - 19); // 2 for iron ore (21) to 5 for gems (24)
		}
		assertEquals(xp, p.getXp());
	}

	@Test
	public void miningWithAFullHoldFindsNothingAndAWornDrillExplodes() {
		Player p = newGame();
		Screen.travel("Shale Belt", 5);
		p.getShip().setMineDrillType(Ship.MineDrillType.Standard);
		p.getShip().repairMineDrill();
		load(p, 1, 20);
		Screen.tap("Mine");
		Screen.ticks(18 * 10 + 10);
		assertTrue(Screen.shows("Cargo hold full!"));
		assertFalse(Screen.shows("Found "));
		assertEquals(20, p.getShip().getCargoTotalSize());
		assertTrue(p.getShip().getMineDrill() < 100);
		Screen.tap("Back");
		p.getShip().decMineDrill(p.getShip().getMineDrill() - 1);
		Screen.tap("Mine");
		Screen.ticks(18 * 10 + 10);
		assertTrue(Screen.shows("Drill exploded! You'll need to buy another."));
		assertFalse(Screen.shows("1:"));
		assertEquals(Ship.MineDrillType.None, p.getShip().getMineDrillType());
	}

	// ---- remote assistance

	@Test
	public void remoteAssistRefuelsRepairsAndLendsOncePerVisit() {
		Player p = newGame();
		Screen.travel("Shale Belt", 5); // 4 days burn 4 of 20 fuel
		assertFalse(Screen.shows("Dock"));
		p.getShip().predamageHull(0.5f); // 40 of 80 missing: (int) (40 * 9.6f) * 1.5 = 574
		Screen.tap("Assist");
		assertEquals("16/20", after("Fuel"));
		assertEquals("12CR", after("16/20"));
		assertEquals("574CR", after("40/80"));
		Screen.tap("Repair"); // 574 > 500: disabled
		assertEquals(40, p.getShip().getHull());
		Screen.tap("Refuel");
		assertEquals(488, p.getMoney());
		assertEquals(20, p.getShip().getFuel());
		assertEquals("--", after("20/20"));
		Screen.tap("Refuel"); // nothing to do: disabled
		assertEquals(488, p.getMoney());
		assertTrue(Screen.shows("1,000CR")); // the small loan while the repair costs 1,000 or less
		Screen.tap("Buy");
		Screen.tap("Buy"); // one loan a visit
		assertEquals(1, p.getLoans().size());
		assertEquals(1488, p.getMoney());
		Screen.tap("Repair");
		assertEquals(914, p.getMoney());
		assertEquals(80, p.getShip().getHull());
	}
}

/*
 * Plays a new game on the star map and checks what the screen shows and what the world, player and
 * ship hold after taps, ticks and trips. Each test begins with newGame, which starts the game and
 * names the pilot, then drives it through the Screen helper. Trips fix MathUtils.RANDOM first, so
 * the encounter roll is fixed. The save file save_0.xml in the activity's files directory is read
 * directly to see when the game writes it.
 */
package com.bravanor.spaceunltd.game;

import static org.junit.Assert.*;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The star map, inspect, travel, dock, payments on arrival, level-ups and autosave, played from a
 * new game at Hadley. Seeds that roll no encounter: 9 and 58 on 1-2, 5 on 1-9 and 10-11, 1567 on 9-10.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	private static Player newGame() {
		Screen.start();
		Screen.newGame("Ann");
		return Screen.world().getPlayer();
	}

	/** Idles until the log shows msg; each line stays about two seconds. */
	private static boolean logged(String msg) {
		// At most 40 rounds of 5 ticks, 200 in all; the loop stops early once msg shows, and the
		// final check returns false on a timeout.
		for (int i = 0; i < 40 && !Screen.shows(msg); i++) {
			Screen.ticks(5);
		}
		return Screen.shows(msg);
	}

	/** Where the text's centre is on the screen. */
	private static float[] at(String s) {
		Text t = Screen.text(s);
		// The local point at half width and half height is the text's centre; [0] is its x in
		// scene coordinates.
		return t.convertLocalToSceneCoordinates(t.getWidth() / 2, t.getHeight() / 2);
	}

	private static String save() throws Exception {
		File f = new File(Screen.activity.getFilesDir(), "save_0.xml");
		// Files.readAllBytes throws if the file does not exist, so a call here also checks that
		// the save was written.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void starMapSelectsScrollsTogglesAndZooms() {
		Player p = newGame();
		assertTrue(Screen.all(), Screen.shows("Level 1"));
		assertTrue(Screen.shows("500CR\nHadley [10,10]\nFl: 20d"));
		assertTrue(Screen.shows("E1 Y3001 D01"));
		// A selected planet is scrolled to the camera's horizontal centre, checked within 1 pixel.
		float cx = GameManager.getInst().getCameraWidth() / 2f;

		Screen.tap("Corvin");
		Screen.ticks(20);
		assertTrue(Screen.shows("Corvin [14,8]"));
		assertEquals(cx, at("Corvin")[0], 1f);
		assertTrue(Screen.shows("Inspect") && Screen.shows("Distance: 4d") && Screen.shows("Travel"));
		// a second tap hides the planet's buttons, a third brings them back
		Screen.tap("Corvin");
		assertFalse(Screen.shows("Inspect") || Screen.shows("Travel"));
		assertTrue(Screen.shows("Profile"));
		Screen.tap("Corvin");
		assertTrue(Screen.shows("Travel"));

		// "o" scrolls back to the current planet, Hadley, and brings back its docked services.
		Screen.tap("o");
		Screen.ticks(20);
		assertEquals(cx, at("Hadley")[0], 1f);
		assertTrue(Screen.shows("Market") && Screen.shows("Notices"));

		// The horizontal gap between two planets at zoom x1; after x2 it must be half that, and
		// after x1 the same again.
		float wide = at("Corvin")[0] - at("Hadley")[0];
		Screen.tap("x2");
		Screen.ticks(20);
		assertEquals(wide / 2, at("Corvin")[0] - at("Hadley")[0], 1f);
		Screen.tap("x1");
		Screen.ticks(20);
		assertEquals(wide, at("Corvin")[0] - at("Hadley")[0], 1f);

		// planet taps wait while the ship is in flight
		Screen.tap("Corvin");
		Screen.ticks(20);
		// Seed 9 rolls no encounter on route 1-2, so the 80 ticks below cover a plain flight.
		MathUtils.RANDOM.setSeed(9);
		Screen.tap("Travel");
		// Tapped in flight, Brask neither changes the destination nor gets selected: the ship
		// still arrives at planet 2.
		Screen.tap("Brask");
		Screen.ticks(80);
		assertEquals(2, Screen.world().getCurrentPlanetId());
		assertTrue(Screen.shows("Corvin [14,8]\nFl: 16d"));
		assertFalse(Screen.shows("Brask [7,13]"));
		// The trip costs no credits, only fuel: 20 days of fuel less the 4 burned leaves 16.
		assertEquals(500, p.getMoney());
	}

	@Test
	public void inspectShowsTheEconomyOrOnlyThePlanetsType() {
		newGame();
		Screen.tap("Inspect");
		assertTrue(Screen.all(), Screen.shows("Hadley\nDemocracy\n"));
		assertTrue(Screen.shows("Agriculture\n***\nMining\n*\nManufacturing\n**\nTechnology\n****\nService\n***"));
		Screen.back();
		// Each pair is a planet's name and the type its Inspect page shows instead of the economy
		// rows.
		String[][] types = {{"Shale Belt", "Asteroids"}, {"The Drift", "Deep Space"}, {"DS101-11", "Deep Space"}};
		for (String[] t : types) {
			Screen.tap(t[0]);
			Screen.ticks(20);
			Screen.tap("Inspect");
			assertTrue(Screen.all(), Screen.shows(t[0] + "\n" + t[1] + "\n"));
			// Inspecting DS101-11 does not reveal Lumen; the travel test finds that it is
			// discovered only on arrival.
			assertFalse(Screen.shows("Agriculture") || Screen.shows("Lumen"));
			Screen.back();
		}
	}

	@Test
	public void travelNeedsTheFuelThenBurnsItAndDiscoversLumen() {
		Player p = newGame();
		Ship ship = p.getShip();
		World w = Screen.world();
		// 20 - 17 leaves 3 fuel days, one short of the 4-day trip to Corvin.
		ship.decFuel(17);
		long day = w.getDay();
		// Taken before the trips; the FUB stat must grow by the 4 fuel days burned on the way to
		// Shale Belt.
		long fub = Stats.getInst().getStatAsLong("FUB");
		Screen.tap("Corvin");
		Screen.ticks(20);
		Screen.tap("Travel"); // 3 fuel days for a trip of 4: disabled
		// The ticks give a trip time to start had Travel worked; the ship is still docked at
		// planet 1.
		Screen.ticks(80);
		assertEquals(1, w.getCurrentPlanetId());
		assertTrue(ship.isDocked());
		ship.reFuel();

		Screen.travel("Shale Belt", 5);
		assertEquals(9, w.getCurrentPlanetId());
		assertEquals(day + 4, w.getDay());
		assertEquals(16, ship.getFuel());
		assertEquals(fub + 4, Stats.getInst().getStatAsLong("FUB"));
		assertTrue(Screen.shows("Fl: 16d"));
		Screen.travel("The Drift", 1567);
		// Arriving at The Drift gives no XP; the 50 below comes only from discovering Lumen.
		assertEquals(0, p.getXp());
		Screen.travel("DS101-11", 5);
		assertEquals(11, w.getCurrentPlanetId());
		assertTrue(logged("Discovered: Lumen"));
		assertEquals(50, p.getXp()); // level 5 * 10
		assertTrue(Screen.shows("Lumen [1,14]"));
		assertFalse(Screen.shows("DS101-11\n")); // the map's label
		assertEquals(day + 11, w.getDay());
	}

	@Test
	public void dockingRechargesTheShieldSavesAndOpensTheServices() throws Exception {
		Player p = newGame();
		Screen.travel("Corvin", 9);
		// Screen.travel stops at arrival without docking, so the services stay hidden until Dock.
		assertFalse(p.getShip().isDocked());
		assertFalse(Screen.shows("Market"));
		// Half the shield is removed so that docking must visibly restore it to the maximum.
		p.getShip().predamageShield(0.5f);
		// in flight the save still holds the game as it was docked at Hadley
		GameManager.getInst().saveGameState();
		// The save still holds planet 1 after arrival; docking below rewrites it with planet 2.
		assertTrue(save().contains("currentPlanetId=\"1\""));

		Screen.tap("Dock");
		assertTrue(p.getShip().isDocked());
		assertEquals(p.getShip().getShieldMax(), p.getShip().getShield());
		assertTrue(Screen.shows("Market") && Screen.shows("Shipyard") && Screen.shows("Broker") && Screen.shows("Notices"));
		assertTrue(save().contains("currentPlanetId=\"2\""));
		assertTrue(logged("Game saved"));
	}

	@Test
	public void duePaymentsArePaidOnArrivalOrDefaulted() {
		Player p = newGame();
		World w = Screen.world();
		Screen.tap("Broker");
		Screen.tap("Loan Shark", "View");
		Screen.tap("10,000CR", "Buy");
		Screen.tap("Broker");
		Screen.tap("Insurance", "View");
		Screen.tap("20,000CR", "Buy");
		Loan loan = p.getLoans().get(0);
		int left = loan.getPayLeft();
		int premium = p.getInsurance().getPayAmnt();
		w.incDay(30); // both fall due on the way

		Screen.travel("Corvin", 9);
		// 10500 is the starting 500 plus the 10,000CR loan, less one loan payment and one premium.
		assertEquals(10500 - loan.getPayAmnt() - premium, p.getMoney());
		assertEquals(left - 1, loan.getPayLeft());
		assertTrue(logged("Paid loan: " + MoneyUtil.format(loan.getPayAmnt())));
		assertTrue(logged("Paid insurance: " + MoneyUtil.format(premium)));
		assertEquals(0, p.getBounty());

		// With nothing to pay, the next due payments default.
		p.incMoney(-p.getMoney());
		w.incDay(30);
		Screen.travel("Hadley", 58);
		// A loan default adds the loan's total payable to the bounty and leaves its count of
		// payments unchanged, while an insurance default drops the cover.
		assertEquals(loan.getTotalPayable(), p.getBounty());
		assertEquals(left - 1, loan.getPayLeft());
		assertNull(p.getInsurance());
		assertTrue(logged("DEFAULT on loan! Bounty increased: " + MoneyUtil.format(loan.getTotalPayable()) + "."));
		assertTrue(logged("DEFAULT on insurance. Cover revoked."));
	}

	/** The XP of a sale is what xpSellProfit gives for the profit, not for the quantity. */
	@Test
	public void saleXpForTheProfitPassesALevelGivingPointsAndThePlusMark() {
		Player p = newGame();
		Screen.tap("Market");
		Screen.tap("Max");
		Screen.tap("Grain", "Buy");
		// The unit price paid for the Grain, which fills cargo slot 0.
		int paid = p.getShip().getCargo().get(0).getBuyPrice();
		Screen.back();
		Screen.travel("Corvin", 9);
		Screen.tap("Dock");
		// Corvin's unit price for good 1, used below as the sale price.
		int price = Screen.world().getCurrentPlanetStock(1).getBuyPrice();
		// XP is set to exactly 100, so any XP from the sale passes level 2.
		p.incXp(100 - (int) p.getXp()); // level 2 is past 100
		for (int i = 0; i < 5; i++) {
			p.spendOnAtt(); // the new game's points
		}
		Screen.tap("o");
		Screen.ticks(20);
		// With the points spent, the [+] mark is gone before the sale.
		assertFalse(Screen.shows("[+]"));
		Screen.tap("Market");
		Screen.tap("Sell");
		Screen.tap("Max");
		Screen.tap("Grain", "Sell"); // at a profit
		Screen.back();
		// 20 units are sold, so the profit is 20 times the price difference, and only that profit
		// sets the XP.
		assertEquals(100 + XPHelper.xpSellProfit(p, (price - paid) * 20), p.getXp());
		assertEquals(2, p.getLevel());
		assertEquals(5, p.getPointsToSpend());
		assertTrue(Screen.shows("[+]") && Screen.shows("Level 2"));
	}

	@Test
	public void theSaveIsWrittenAtLaunch() throws Exception {
		newGame();
		Screen.tap("Corvin");
		Screen.ticks(20);
		// With the file deleted, finding it again below proves the launch writes it.
		new File(Screen.activity.getFilesDir(), "save_0.xml").delete();
		Screen.tap("Travel");
		// The save holds planet 1: it is written as the ship leaves, not on arrival.
		assertTrue(save().contains("currentPlanetId=\"1\""));
	}
}

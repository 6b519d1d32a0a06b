package com.bravanor.spaceunltd.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10: market, shipyard, broker and casino, played from Hadley (planet 1) and its neighbours. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
	/** Seeds: the three rolls of a trip (alien, trader, pirate) all 95 or more, so no encounter. */
	static final long NO_ENCOUNTER = 2240;
	/** The police's roll on a restricted sale: below 0.05 (caught), above 0.95 (not caught). */
	static final long CAUGHT = 4640, NOT_CAUGHT = 2448;
	/** The casino's spin: segment 1 (Gold), segment 9 (Black, the house's). */
	static final long GOLD = 4608, BLACK = 14336;

	static World newGame() {
		Screen.start();
		Screen.newGame("Ace");
		return Screen.world();
	}

	/** Selects a neighbour, travels with no encounter, docks there. */
	static void travelAndDock(String planet) {
		Screen.tap(planet);
		Screen.ticks(20);
		MathUtils.RANDOM.setSeed(NO_ENCOUNTER);
		Screen.tap("Travel");
		Screen.ticks(100);
		Screen.tap("Dock");
	}

	static long stat(String key) {
		return Stats.getInst().getStatAsLong(key);
	}

	// ---- B14 market

	@Test
	public void marketBuysAndSellsWithinStockHoldAndMoney() {
		World w = newGame();
		Player p = w.getPlayer();
		Good grain = w.getCurrentPlanetStock(1), water = w.getCurrentPlanetStock(2), mach = w.getCurrentPlanetStock(5);
		int stock = grain.getQuantity(), price = grain.getBuyPrice(), waterStock = water.getQuantity();
		long gob = stat("GOB"), gos = stat("GOS");
		Screen.tap("Market");
		Screen.tap("Sell");
		assertTrue(Screen.shows("Cargo hold is empty"));

		Screen.tap("Buy");
		Screen.tap("+10");
		Screen.tap("Grain", "Buy");
		assertEquals(10, p.getShip().getCargoTotalSize());
		assertEquals(stock - 10, grain.getQuantity());
		assertEquals(500 - 10 * price, p.getMoney());
		assertTrue(Screen.shows("Cargo: 10/20") && Screen.shows("Money: " + MoneyUtil.format(p.getMoney())));
		// Max takes what the hold has room for, into the same stack at the same price
		Screen.tap("Max");
		Screen.tap("Grain", "Buy");
		assertEquals(1, p.getShip().getCargo().size());
		assertEquals(20, p.getShip().getCargo().get(0).getQuantity());
		assertEquals(price, p.getShip().getCargo().get(0).getBuyPrice());
		assertEquals(gob + 20, stat("GOB"));
		// a full hold buys nothing
		Screen.tap("Water", "Buy");
		assertEquals(500 - 20 * price, p.getMoney());
		assertEquals(waterStock, water.getQuantity());

		Screen.tap("Sell");
		Screen.tap("+1");
		Screen.tap("Grain", "Sell");
		assertEquals(19, p.getShip().getCargoTotalSize());
		assertTrue(Screen.shows("19T"));
		Screen.tap("Max");
		Screen.tap("Grain", "Sell");
		assertTrue(Screen.shows("Cargo hold is empty"));
		assertEquals(500, p.getMoney());
		assertEquals(stock, grain.getQuantity());
		assertEquals(gos + 20, stat("GOS"));
		assertEquals(0, p.getXp());

		// Max is held back by money: 500 buys what 500 pays for
		Screen.tap("Buy");
		Screen.tap("Machinery", "Buy");
		assertEquals(500 / mach.getBuyPrice(), p.getShip().getCargoTotalSize());
		assertEquals(500 % mach.getBuyPrice(), p.getMoney());
	}

	/** Issue 7: the XP of a sale is what xpSellProfit gives for the profit, not for the quantity. */
	@Test
	public void profitableSaleGivesXpForTheProfit() {
		World w = newGame();
		Screen.tap("Market");
		Screen.tap("Max");
		Screen.tap("Grain", "Buy");
		int paid = w.getPlayer().getShip().getCargo().get(0).getBuyPrice();
		Screen.back();
		travelAndDock("Corvin");
		int price = w.getCurrentPlanetStock(1).getBuyPrice();
		assertTrue(price > paid);
		Screen.tap("Market");
		Screen.tap("Sell");
		Screen.tap("Max");
		Screen.tap("Grain", "Sell");
		assertEquals(XPHelper.xpSellProfit(w.getPlayer(), (price - paid) * 20), w.getPlayer().getXp());
	}

	/** Restricted goods: listed only under Feudal or Anarchy; sold elsewhere, the police may stop the sale. */
	@Test
	public void restrictedGoodsAreSoldAtThePolicesRisk() {
		World w = newGame();
		Player p = w.getPlayer();
		p.incMoney(9500);
		Screen.tap("Market");
		Screen.tap("Next");
		assertTrue(Screen.shows("Luxuries"));
		assertFalse(Screen.shows("Narcotics"));
		Screen.tap("Next");
		assertFalse(Screen.shows("Weapons"));
		Screen.back();

		travelAndDock("Brask");
		Screen.tap("Shipyard");
		Screen.tap("Upgrade");
		assertFalse(Screen.shows("Shield Regen"));
		Screen.tap("Smuggler Hold", "Buy");
		assertTrue(p.getShip().hasSmugglerHold());
		assertTrue(Screen.button("Smuggler Hold", "Buy").isDisabled());
		Screen.back();
		Screen.tap("Market");
		Screen.tap("Next");
		Screen.tap("Next");
		assertTrue(Screen.shows("Weapons"));
		Screen.tap("Prev");
		Screen.tap("+10");
		Screen.tap("Narcotics", "Buy");
		Screen.back();

		// with a smuggler hold the police let the ship dock at Hadley
		travelAndDock("Hadley");
		Good stock = w.getCurrentPlanetStock(51);
		Screen.tap("Market");
		Screen.tap("Sell");
		Screen.tap("+1");
		long money = p.getMoney();
		MathUtils.RANDOM.setSeed(NOT_CAUGHT);
		Screen.tap("Narcotics", "Sell");
		assertEquals(money + stock.getBuyPrice(), p.getMoney());
		assertEquals(9, p.getShip().getCargoTotalSize());
		MathUtils.RANDOM.setSeed(CAUGHT);
		Screen.tap("Narcotics", "Sell");
		assertTrue(Screen.shows("Caught selling restrcted goods!"));
		assertEquals(money + stock.getBuyPrice(), p.getMoney());
		assertFalse(p.getShip().hasSmugglerHold());
	}
}

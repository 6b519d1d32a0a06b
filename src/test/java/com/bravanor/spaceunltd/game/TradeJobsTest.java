package com.bravanor.spaceunltd.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Market, shipyard, broker and casino, played from Hadley (planet 1) and its neighbours. */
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

	// ---- market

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
		// then by stock: all the gems there are, and nothing once they are gone
		Good gems = w.getCurrentPlanetStock(24);
		int size = p.getShip().getCargoTotalSize() + gems.getQuantity();
		assertTrue(size < 20);
		p.incMoney(10000);
		Screen.tap("Next");
		// Narcotics is hidden here, so the pager sits right below Gems, the fifth row
		assertEquals(Screen.text("Gems").getY() + LAF.BUTTON_HEIGHT + LAF.PAD_Y * 2, Screen.button("Gems", "Next").getY(), 0.01f);
		Screen.tap("Gems", "Buy");
		Screen.tap("Gems", "Buy");
		assertEquals(0, gems.getQuantity());
		assertEquals(size, p.getShip().getCargoTotalSize());
	}

	/** On arrival the market is stocked for the day of arrival, as a reload on that day shows it. */
	@Test
	public void marketOnArrivalIsStockedForTheDayOfArrival() {
		newGame();
		travelAndDock("Volna");
		Screen.tap("Market");
		String market = Screen.all();
		Screen.back();
		Screen.quit();
		Screen.tap("Play");
		Screen.tap("ACE (1) $500");
		Screen.ticks(3);
		Screen.tap("Market");
		assertEquals(market, Screen.all());
	}

	/** Restricted goods: listed only under Feudal or Anarchy; sold elsewhere, the police may stop the sale. */
	@Test
	public void restrictedGoodsAreSoldAtThePolicesRisk() {
		World w = newGame();
		Player p = w.getPlayer();
		p.incMoney(9500); // enough for a smuggler hold and some narcotics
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

	// ---- shipyard

	@Test
	public void shipyardMaintainsUpgradesAndSellsAShip() {
		World w = newGame();
		Player p = w.getPlayer();
		Ship ship = p.getShip();
		// back from a fight (set on the world): fuel burned, hull damaged, 30,000 in hand
		p.incMoney(29500);
		ship.decFuel(5);
		ship.predamageHull(0.5f);
		long spb = stat("SPB");
		Screen.tap("Shipyard");
		assertTrue(Screen.shows("15/20") && Screen.shows("40/80") && Screen.shows("Money: 30,000CR"));
		// no drill: its repair stays disabled, a tap does nothing
		Screen.tap("Mine Drill", "Repair");
		Screen.tap("Refuel");
		int repair = ship.getRepairCost(false);
		Screen.tap("Hull", "Repair");
		Screen.tap("Missile", "Buy");
		assertEquals(30000 - 5 - repair - 1230, p.getMoney());
		assertEquals(20, ship.getFuel());
		assertEquals(80, ship.getHull());
		assertEquals(1, ship.getMissiles());
		assertTrue(Screen.button("Fuel", "Refuel").isDisabled() && Screen.button("Hull", "Repair").isDisabled());
		assertTrue(Screen.button("Missile", "Buy").isDisabled());

		Screen.tap("Upgrade");
		Screen.tap("Power", "Upgrade");
		assertTrue(Screen.shows("19 > 23"));
		assertEquals(19, ship.getPower());
		assertEquals(6000 + 2400 * 4 / 10, ship.getTradeIn());

		Screen.tap("Maintain", "Buy");
		assertTrue(Screen.shows("Wayfarer") && Screen.shows("Already own"));
		assertTrue(Screen.button("Wayfarer", "Buy").isDisabled());
		Screen.tap("Next");
		long money = p.getMoney() - (22000 - ship.getTradeIn());
		assertTrue(Screen.shows("Drifter") && Screen.shows(MoneyUtil.format(22000 - ship.getTradeIn())));
		Screen.tap("Drifter", "Buy");
		Screen.tap("No");
		Screen.tap("Drifter", "Buy");
		Screen.tap("Sure?");
		assertEquals(12, p.getShip().getShipRef().getId());
		assertEquals(money, p.getMoney());
		assertEquals(spb + 1, stat("SPB"));
		assertTrue(Screen.shows("Already own"));
		// the next ship costs more than is left
		Screen.tap("Next");
		assertTrue(Screen.shows("Hauler"));
		assertTrue(Screen.button("Hauler", "Buy").isDisabled());
	}

	/** Upgrades stop at level 5; drill, smuggler hold and shield regen are bought once; all wait for the money. */
	@Test
	public void shipyardUpgradesStopAtTheirLimits() {
		World w = newGame();
		Player p = w.getPlayer();
		Ship ship = p.getShip();
		Screen.tap("Shipyard");
		Screen.tap("Upgrade");
		for (String row : new String[] {"Power", "Agility", "Shield", "Fuel", "Cargo"}) {
			assertTrue(row, Screen.button(row, "Upgrade").isDisabled());
		}
		assertTrue(Screen.button("Mining Drill", "Buy").isDisabled() && Screen.button("Shield Regen", "Buy").isDisabled());
		assertFalse(Screen.shows("Smuggler Hold"));
		Screen.back();

		p.incMoney(100000);
		Screen.tap("Shipyard");
		Screen.tap("Upgrade");
		for (int i = 0; i < 5; i++) {
			Screen.tap("Cargo", "Upgrade");
		}
		assertEquals(100500 - 3000 * (1 + 2 + 3 + 4), p.getMoney());
		assertEquals(5, ship.getCargoMaxLvl());
		assertTrue(Screen.shows("40*"));
		assertTrue(Screen.button("Cargo", "Upgrade").isDisabled());
		assertEquals(6000 + 3000 * 10 * 4 / 10, ship.getTradeIn());
		Screen.tap("Shield", "Upgrade");
		assertEquals(28, ship.getShield());

		Screen.tap("Mining Drill", "Buy");
		Screen.tap("Shield Regen", "Buy");
		assertEquals(Ship.MineDrillType.Standard, ship.getMineDrillType());
		assertTrue(ship.hasShieldRegen());
		assertTrue(Screen.button("Mining Drill", "Buy").isDisabled() && Screen.button("Shield Regen", "Buy").isDisabled());
		ship.decMineDrill(40);
		Screen.tap("Maintain");
		assertTrue(Screen.shows("60/100") && Screen.shows("100CR"));
		long money = p.getMoney();
		Screen.tap("Mine Drill", "Repair");
		assertEquals(money - 100, p.getMoney());
		assertEquals(100, ship.getMineDrill());
	}

	// ---- broker

	@Test
	public void brokerLendsAndInsures() {
		World w = newGame();
		Player p = w.getPlayer();
		Screen.tap("Broker");
		assertTrue(Screen.shows("Loan Shark") && Screen.shows("Bank Loan") && Screen.shows("Insurance"));
		assertFalse(Screen.shows("Casino") || Screen.shows("Bribe Police") || Screen.shows("Police Hack"));
		Screen.tap("Loan Shark", "View");
		assertTrue(Screen.shows("20,000CR") && Screen.shows("800CR x40 every 25 days"));
		assertFalse(Screen.shows("50,000CR"));
		Screen.tap("10,000CR", "Buy");
		assertEquals(10500, p.getMoney());
		assertEquals(1, p.getLoans().size());
		assertEquals(w.getDay() + 20, p.getLoans().get(0).getNextPayDay());
		assertTrue(Screen.shows("Market"));

		// one loan is all the bank lends at level 1
		Screen.tap("Broker");
		Screen.tap("Bank Loan", "View");
		assertTrue(Screen.shows("The bank finds you too high a risk."));
		assertFalse(Screen.shows("5,000CR"));
		Screen.back();

		Screen.tap("Broker");
		Screen.tap("Insurance", "View");
		Screen.tap("20,000CR", "Buy");
		assertEquals(20000, p.getInsurance().getValue());
		assertEquals(w.getDay() + 30, p.getInsurance().getNextPayDay());
		assertEquals(10500, p.getMoney());
	}

	/** Higher tiers open with the level; the shark and the bank stop at their counts of loans. */
	@Test
	public void loanTiersAndLendingLimits() {
		World w = newGame();
		Player p = w.getPlayer();
		while (p.getLevel() < 8) {
			p.incXp(1000);
		}
		Screen.tap("Broker");
		Screen.tap("Bank Loan", "View");
		assertTrue(Screen.shows("25,000CR") && Screen.shows("50,000CR"));
		Screen.tap("50,000CR", "Buy");
		Screen.tap("Broker");
		Screen.tap("Loan Shark", "View");
		assertTrue(Screen.shows("50,000CR"));
		assertFalse(Screen.shows("100,000CR"));
		Screen.tap("50,000CR", "Buy");
		assertEquals(100500, p.getMoney());
		Screen.tap("Broker");
		Screen.tap("Loan Shark", "View");
		assertTrue(Screen.shows("Even the sharks find you too high a risk."));
		Screen.back();

		// above level 10 each lends once more
		p.incXp(100000);
		p.incXp(100000);
		p.incXp(100000);
		assertEquals(11, p.getLevel());
		assertTrue(LogicHelper.willSharkLend(p));
		assertFalse(LogicHelper.willBankLend(p));
		p.getLoans().remove(0);
		assertTrue(LogicHelper.willBankLend(p));
		p.addLoan(new Loan(1, 1, 1, 1));
		p.addLoan(new Loan(1, 1, 1, 1));
		assertFalse(LogicHelper.willSharkLend(p));
	}

	/** Under Feudal rule with low tech the police take a bribe (60%), under Anarchy with high tech a hack (40%). */
	@Test
	public void policeBribeOrHackClearsTheBounty() {
		World w = newGame();
		Player p = w.getPlayer();
		travelAndDock("Brask");
		p.incBounty(2000);
		Screen.tap("Broker");
		assertFalse(Screen.shows("Police Hack") || Screen.shows("Bank Loan"));
		Screen.tap("Bribe Police", "View");
		assertTrue(Screen.shows("2,000CR") && Screen.shows("1,200CR"));
		// 500 does not pay 1,200: the tap does nothing
		Screen.tap("Cost of bribe:", "Buy");
		assertEquals(2000, p.getBounty());
		Screen.back();
		p.incMoney(1000);
		Screen.tap("Broker");
		Screen.tap("Bribe Police", "View");
		Screen.tap("Cost of bribe:", "Buy");
		assertEquals(0, p.getBounty());
		assertEquals(300, p.getMoney());
		assertTrue(Screen.shows("Market"));

		// Skarn, set as the current planet and shown by "o"
		w.setCurrentPlanet(World.getPlanetById(6));
		Screen.tap("o");
		Screen.ticks(20);
		p.incBounty(500);
		Screen.tap("Broker");
		assertFalse(Screen.shows("Bribe Police"));
		assertTrue(Screen.shows("Casino"));
		Screen.tap("Police Hack", "View");
		Screen.tap("Cost of hack", "Buy");
		assertEquals(0, p.getBounty());
		assertEquals(100, p.getMoney());
		// and the casino plays for higher stakes
		Screen.tap("Broker");
		Screen.tap("Casino", "View");
		assertTrue(Screen.shows("25CR\n50CR\n100CR\nPlace"));
	}

	/** Colour and stake, Place, a spin that pays (CWN) or takes the stake (CLS), Bet again. */
	@Test
	public void casinoSpinPaysOrTakesTheStake() {
		World w = newGame();
		Player p = w.getPlayer();
		travelAndDock("Corvin");
		long cwn = stat("CWN"), cls = stat("CLS");
		Screen.tap("Broker");
		Screen.tap("Casino", "View");
		Screen.tap("Gold");
		assertTrue(Screen.button("Gold", "Place").isDisabled());
		Screen.tap("10CR");
		assertTrue(Screen.shows("Place 10CR at 15/1, return 150CR"));
		MathUtils.RANDOM.setSeed(GOLD);
		Screen.tap("Place");
		assertEquals(490, p.getMoney());
		Screen.ticks(300);
		assertTrue(Screen.shows("Win!"));
		assertEquals(650, p.getMoney());
		assertEquals(cwn + 150, stat("CWN"));

		Screen.tap("Bet again");
		assertFalse(Screen.shows("Win!"));
		assertTrue(Screen.button("Gold", "Place").isDisabled());
		Screen.tap("Blue");
		Screen.tap("50CR");
		MathUtils.RANDOM.setSeed(BLACK);
		Screen.tap("Place");
		Screen.ticks(300);
		assertTrue(Screen.shows("Loose"));
		assertEquals(600, p.getMoney());
		assertEquals(cls + 50, stat("CLS"));

		// a stake above the money is dropped
		Screen.tap("Bet again");
		p.incMoney(-580);
		Screen.tap("Red");
		Screen.tap("25CR");
		assertTrue(Screen.button("Gold", "Place").isDisabled());
		assertFalse(Screen.button("Gold", "25CR").isSelected());
	}
}

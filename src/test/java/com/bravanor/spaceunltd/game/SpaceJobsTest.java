package com.bravanor.spaceunltd.game;

import static org.junit.Assert.*;

import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Insurance;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;

import java.util.List;

import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12: space encounters (B21), police stops (B22), mining (B23) and remote assistance (B24),
 * played from a new game at Hadley.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {

	private static Player newGame() {
		Screen.start();
		Screen.newGame("Ann");
		return Screen.world().getPlayer();
	}

	/** Selects the planet, seeds the trip's dice, taps Travel and idles past the encounter or the arrival. */
	private static void travel(String planet, long seed) {
		Screen.tap(planet);
		Screen.ticks(20);
		MathUtils.RANDOM.setSeed(seed);
		Screen.tap("Travel");
		Screen.ticks(100);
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

	// ---- B21 encounters

	/** Issue 7 too: the bounty credited is the one shown (it used to be drawn anew for each). */
	@Test
	public void fightWonAgainstAPirateCreditsTheBountyItShows() {
		Player p = newGame();
		train(p, 200, 200);
		p.getShip().incMissiles();
		long fiw = stat("FIW");
		travel("Shale Belt", 95); // route 1-9: a seen level-4 pirate carrying two goods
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
}

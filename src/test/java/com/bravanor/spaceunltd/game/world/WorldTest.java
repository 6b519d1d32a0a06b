/*
 * Tests that a saved World reads back unchanged, and that editing one saved value makes loading
 * throw GameStateCheckException. playedWorldXML builds one world with player, ship, cargo, loan,
 * insurance and missions set, then writes it, and both tests start from that text. The round-trip
 * test compares a second write with the first, and the tamper test edits one attribute at a time.
 */
package com.bravanor.spaceunltd.game.world;

import static org.junit.Assert.*;

import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.SavedState;
import com.bravanor.spaceunltd.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The world model's saves: they read back and catch tampering.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	@Before
	public void setUp() {
		Screen.start();
	}

	/** A world with something in every saved part. */
	private static String playedWorldXML() {
		World w = new World("uuid-1", "Ann");
		Player p = w.getPlayer();
		p.incMoney(1234);
		p.incXp(50);
		p.incBounty(300);
		p.spendOnAtt();
		p.discover(World.getPlanetById(11));
		p.discover(World.getPlanetById(10));
		Ship s = p.getShip();
		s.updatePower();
		s.hit(30);
		s.decFuel(5);
		s.incMissiles();
		s.setSmugglerHold(true);
		s.setMineDrillType(Ship.MineDrillType.Standard);
		s.setDocked(false);
		Good g = new Good();
		g.setGoodRef(World.getGoodById(1));
		g.setQuantity(5);
		g.setBuyPrice(20);
		s.addCargo(g);
		Loan l = new Loan(5000, 600, 10, 7);
		l.takeUp(8);
		p.addLoan(l);
		Insurance i = new Insurance(10000, 150, 30);
		i.takeUp(31);
		p.setInsurance(i);
		Mission m = new Mission(World.getMissionById(2));
		m.incCount();
		p.addMission(m);
		p.addMission(new Mission(MissionHelper.autoRefForId("001002050")));
		StringBuffer sb = new StringBuffer();
		w.writeXML(sb);
		return sb.toString();
	}

	@Test
	public void savedWorldReadsBackEqual() {
		String xml = playedWorldXML();
		// The text is wrapped in a State element so that the world element is the root's first
		// child, which is what the World constructor is given.
		SavedState state = new SavedState("<State>" + xml + "</State>");
		World w = new World(state.getRoot().getFirstChild());
		StringBuffer again = new StringBuffer();
		w.writeXML(again);
		// An identical second write shows that every written value was read back.
		assertEquals(xml, again.toString());

		Player p = w.getPlayer();
		// This sum, 6734, is the money attribute that the tamper table edits.
		assertEquals(500 + 1234 + 5000, p.getMoney());
		assertEquals(2, p.numDiscovered());
		assertEquals("Grain", p.getShip().getCargo().get(0).getGoodRef().getName());
		assertEquals(1, p.getMissions().get(0).getCount());
		// text 05 is a round trip: out, back, done
		assertEquals(3, p.getMissions().get(1).getMissionRef().getNumSteps());
	}

	@Test
	public void changedValueFailsItsCheck() {
		String xml = playedWorldXML();
		String[][] changes = {
				{" day=\"1\"", " day=\"2\""},
				{" money=\"6734\"", " money=\"9734\""},
				{" hull=\"70\"", " hull=\"80\""},
				{" quantity=\"5\"", " quantity=\"50\""},
				{" payLeft=\"10\"", " payLeft=\"1\""},
				{"<Is value=\"10000\"", "<Is value=\"90000\""}};
		for (String[] c : changes) {
			// Each change edits one attribute in a fresh copy of the untouched save.
			String tampered = xml.replace(c[0], c[1]);
			// Fails, with the pattern as its message, if the pattern does not occur in the save,
			// which tells a stale pattern apart from a missed check.
			assertNotEquals(c[0], xml, tampered);
			try {
				new World(new SavedState(tampered).getRoot());
				// Reached only if loading accepted the edited save.
				fail(c[0]);
			} catch (GameStateCheckException e) {
				// expected
			}
		}
	}
}

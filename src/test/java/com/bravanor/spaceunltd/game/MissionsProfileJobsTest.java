package com.bravanor.spaceunltd.game;

import static org.junit.Assert.*;

import com.bravanor.andengine.entity.ui.BaseButton;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.world.AIPlayer;
import com.bravanor.spaceunltd.game.world.Encounter;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Insurance;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.Mission;
import com.bravanor.spaceunltd.game.world.MissionHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice board, missions on docking and the profile. */
@RunWith(RobolectricTestRunner.class)
public class MissionsProfileJobsTest {

	/** Taps the planet's name, then Travel; seed 9 rolls no encounter on routes 1-2, 1-3 and 1-4. */
	private static void travel(String planet) {
		Screen.tap(planet);
		Screen.ticks(20);
		MathUtils.RANDOM.setSeed(9);
		Screen.tap("Travel");
		Screen.ticks(80);
	}

	/** Taps the n-th (from 0) visible button labelled label. */
	private static BaseButton tap(String label, int n) {
		for (Text t : Screen.texts()) {
			if (t.getText().toString().equals(label) && n-- == 0) {
				BaseButton b = (BaseButton) t.getParent();
				float[] c = b.convertLocalToSceneCoordinates(b.getWidth() / 2, b.getHeight() / 2);
				Screen.touch(c[0], c[1]);
				return b;
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void noticeBoardOffersMissionsToAccept() {
		Screen.start();
		Screen.newGame("Ace");
		Player p = Screen.world().getPlayer();
		Screen.tap("Notices");
		// Hadley's parcel run; its alien hunt waits for level 5, and no courier is rolled before a dock
		assertTrue(Screen.shows("Parcel for Volna"));
		assertFalse(Screen.shows("Lights in the dark"));
		Screen.tap("Details");
		assertTrue(Screen.shows("trade office on Corvin first, then taken"));
		assertTrue(Screen.shows("Rewards:\nXP:\n80\nMoney:\n300CR"));
		// declining takes nothing
		Screen.tap("No Thanks");
		assertTrue(p.getMissions().isEmpty());
		Screen.tap("Details");
		Screen.tap("Accept");
		assertTrue(p.isOnMission(1));
		assertTrue(Screen.shows("No missions here at this time."));
		Screen.tap("Back");

		// Brask's pirate hunt needs the parcel run done; seed 9 rolls the day's mail run to Corvin
		travel("Brask");
		MathUtils.RANDOM.setSeed(9);
		Screen.tap("Dock");
		Screen.tap("Notices");
		assertFalse(Screen.shows("Pirates near Brask"));
		Screen.tap("Details");
		assertTrue(Screen.shows("Mail run to Corvin"));
		assertTrue(Screen.shows("Corvin fast. Don't let me down.\nRewards:\nXP:\n108\nMoney:\n185CR"));
		Screen.tap("Accept");
		assertTrue(p.isOnMission(3002000));
		assertTrue(Screen.shows("No missions here at this time."));
	}

	@Test
	public void missionStepsTriggerOnDockingAndTheLastPays() {
		Screen.start();
		Screen.newGame("Ace");
		Player p = Screen.world().getPlayer();
		// a mail run from Hadley to Volna, taken before
		Mission mail = new Mission(MissionHelper.autoRefForId("001004000"));
		p.addMission(mail);
		Screen.tap("Notices");
		Screen.tap("Details");
		Screen.tap("Accept");
		Screen.tap("Back");
		Mission parcel = p.getMissionById(1);

		travel("Corvin");
		Screen.tap("Dock");
		// the parcel's first step is done here: the next one shows
		assertTrue(Screen.shows("Mission\nParcel for Volna\nThe office on Corvin stamps"));
		assertEquals(1, parcel.getCurrentStep());
		Screen.tap("Continue");
		// docking where no step waits changes nothing
		travel("Hadley");
		Screen.tap("Dock");
		assertTrue(Screen.shows("Notices"));
		assertEquals(1, parcel.getCurrentStep());

		// both end at Volna, one after the other, each paying its reward
		travel("Volna");
		Screen.tap("Dock");
		assertTrue(Screen.shows("Mail run to Volna"));
		assertTrue(Screen.shows("Mission complete!"));
		Screen.tap("Continue");
		assertTrue(Screen.shows("Parcel for Volna\nThe parcel is delivered. Here is your\nfee.\nMission complete!\nXP:\n80\nMoney:\n300CR"));
		Screen.tap("Continue");
		assertTrue(Screen.shows("Notices"));
		assertEquals(500 + 300 + mail.getMissionRef().getMny(), p.getMoney());
		assertEquals(80 + mail.getMissionRef().getXp(), p.getXp());
		assertTrue(p.hasCompleted(1) && p.hasCompleted(1004000));
		assertTrue(p.getMissions().isEmpty());
	}

	@Test
	public void profileSpendsPointsPaysLoansAndManagesMissions() {
		Screen.start();
		Screen.newGame("Ace");
		Player p = Screen.world().getPlayer();
		Loan big = new Loan(20000, 2500, 10, 30);
		Loan small = new Loan(400, 110, 4, 30);
		for (Loan l : new Loan[] {big, small}) {
			l.takeUp(31);
			p.getLoans().add(l);
		}
		p.setInsurance(new Insurance(10000, 150, 30));
		for (int id : new int[] {1, 2, 3}) {
			p.addMission(new Mission(World.getMissionById(id)));
		}
		// the alien hunt has its one kill
		p.getMissionById(3).incCount();
		p.addMission(new Mission(MissionHelper.autoRefForId("001004000")));
		p.addMission(new Mission(MissionHelper.autoRefForId("001002000")));
		Ship s = p.getShip();
		s.updatePower();
		s.updatePower();
		s.setMineDrillType(Ship.MineDrillType.Standard);
		Good g = new Good();
		g.setGoodRef(World.getGoodById(1));
		g.setQuantity(5);
		s.addCargo(g);

		Screen.tap("Profile");
		assertTrue(Screen.shows("Spend: 5"));
		for (int i : new int[] {0, 1, 2, 3, 0}) {
			tap("Upgrade", i);
		}
		// with no points left the Upgrade buttons give way to the score
		assertTrue(Screen.shows("Attack\n12\nDefence\n11\nFlying\n11\nComms.\n11\nBounty"));
		assertTrue(Screen.shows("Score") && !Screen.shows("Upgrade"));
		assertEquals(0, p.getPointsToSpend());
		Screen.back();
		assertFalse(Screen.shows("[+]"));
		Screen.tap("Profile");

		Screen.tap("Finance");
		// the big loan's 25,000CR is beyond the 500CR held: its Pay Off is disabled
		assertTrue(tap("Pay Off", 0).isDisabled());
		assertEquals(2, p.getLoans().size());
		tap("Pay Off", 1);
		assertEquals(500 - 440, p.getMoney());
		assertEquals(Arrays.asList(big), p.getLoans());
		assertTrue(Screen.shows("60CR") && Screen.shows("Total Liability: 25,000CR") && Screen.shows("Max 10,000CR"));
		Screen.tap("Cancel");
		assertNull(p.getInsurance());
		assertTrue(Screen.shows("No Insurance"));

		// four missions a page: the fifth is on the next
		Screen.tap("Mission");
		assertTrue(Screen.shows("Current missions: 5"));
		assertTrue(Screen.shows("Parcel for Volna\n-> Corvin") && Screen.shows("Pirates near Brask\n0/2"));
		assertTrue(Screen.shows("Lights in the dark\n-> Hadley"));
		assertFalse(Screen.shows("Mail run to Corvin"));
		Screen.tap("Next");
		assertTrue(Screen.shows("Mail run to Corvin") && !Screen.shows("Parcel for Volna"));
		Screen.tap("Prev");
		Screen.tap("Details");
		assertTrue(Screen.shows("Parcel for Volna\nA sealed parcel"));
		// the page's Back, below the overlay's
		tap("Back", 1);
		Screen.tap("Details");
		Screen.tap("Abandon");
		assertFalse(p.isOnMission(1));
		assertTrue(Screen.shows("Current missions: 4") && !Screen.shows("Parcel for Volna"));

		Screen.tap("Ship");
		assertTrue(Screen.shows("Wayfarer") && Screen.shows("Power\n" + s.getPower() + "\n(14)\n***"));
		assertTrue(Screen.shows("Cargo\n5/20") && Screen.shows("5x Grain") && Screen.shows("Mining drill fitted"));
	}

	/** A new world, for the rule tests. */
	private static World newWorld() {
		Screen.start();
		return new World("u", "Ann");
	}

	/** Ids of the world.xml missions the board at a planet offers. */
	private static List<Integer> offered(int planet, Player p) {
		List<Integer> ids = new ArrayList<Integer>();
		for (MissionRef m : MissionHelper.getNewMissionsStartAt(planet, p)) {
			ids.add(m.getId());
		}
		return ids;
	}

	@Test
	public void boardOffersByPrerequisiteLevelAndRepeat() {
		Player p = newWorld().getPlayer();
		assertEquals(Arrays.asList(1), offered(1, p));
		// the pirate hunt needs the parcel run done
		assertEquals(Arrays.asList(), offered(3, p));
		p.completeMission(new Mission(World.getMissionById(1)));
		assertEquals(Arrays.asList(), offered(1, p));
		assertEquals(Arrays.asList(2), offered(3, p));
		Mission hunt = new Mission(World.getMissionById(2));
		p.addMission(hunt);
		assertEquals(Arrays.asList(), offered(3, p));
		// done, it is offered again
		p.completeMission(hunt);
		assertEquals(Arrays.asList(2), offered(3, p));
		while (p.getLevel() < 5) {
			p.incXp(1000);
		}
		assertEquals(Arrays.asList(3), offered(1, p));
	}

	@Test
	public void killsOnTheStepsRoutesCountAndTheStepTriggersWhenDone() {
		World w = newWorld();
		Mission hunt = new Mission(World.getMissionById(2));
		w.getPlayer().addMission(hunt);
		w.getPlayer().addMission(new Mission(World.getMissionById(1)));
		Encounter pirate = new Encounter(), alien = new Encounter();
		pirate.setAiPlayer(new AIPlayer(w, Encounter.EncounterType.Pirate, World.getShipById(11), 1));
		alien.setAiPlayer(new AIPlayer(w, Encounter.EncounterType.Alien, World.getShipById(11), 1));
		RouteRef near = World.getRoute(3, 9);
		// a pirate killed on a route to Brask or planet 9 counts; a run, an alien, another route
		// or the parcel run, which counts nothing, not
		assertEquals(Arrays.asList(hunt), MissionHelper.update(w, pirate, near, Encounter.VictoryType.Kill));
		assertTrue(MissionHelper.update(w, pirate, near, Encounter.VictoryType.Run).isEmpty());
		assertTrue(MissionHelper.update(w, alien, near, Encounter.VictoryType.Kill).isEmpty());
		assertTrue(MissionHelper.update(w, pirate, World.getRoute(1, 2), Encounter.VictoryType.Kill).isEmpty());
		// one kill short, docking at Brask does nothing
		assertFalse(hunt.nextStepTriggered(World.getPlanetById(3)));
		MissionHelper.update(w, pirate, World.getRoute(9, 10), Encounter.VictoryType.Kill);
		// the count stops at 2
		assertTrue(MissionHelper.update(w, pirate, near, Encounter.VictoryType.Kill).isEmpty());
		assertEquals(2, hunt.getCount());
		assertFalse(hunt.nextStepTriggered(World.getPlanetById(9)));
		assertTrue(hunt.nextStepTriggered(World.getPlanetById(3)));
		assertTrue(hunt.isComplete());
	}

	@Test
	public void courierMissionsGoOneWayOrReturnAndAreNotRolledTwice() {
		World w = newWorld();
		Player p = w.getPlayer();
		MissionRef one = MissionHelper.autoRefForId("003002000"), round = MissionHelper.autoRefForId("003002040");
		assertEquals((int) (one.getXp() * 1.33f), round.getXp());
		assertEquals((int) (one.getMny() * 1.25f), round.getMny());
		Mission m = new Mission(one);
		assertTrue(m.nextStepTriggered(World.getPlanetById(2)));
		assertTrue(m.isComplete());
		// a round trip ends back at its start
		m = new Mission(round);
		assertTrue(m.nextStepTriggered(World.getPlanetById(2)));
		assertFalse(m.isComplete());
		assertFalse(m.nextStepTriggered(World.getPlanetById(2)));
		assertTrue(m.nextStepTriggered(World.getPlanetById(3)));
		assertTrue(m.isComplete());

		// seed 9 at Brask rolls the mail run to Corvin: not again while taken, nor once done
		w.setCurrentPlanet(World.getPlanetById(3));
		MathUtils.RANDOM.setSeed(9);
		w.newAutoGenMission();
		assertEquals(3002000, w.getCurrentAutoGenMission().getId());
		p.addMission(new Mission(World.getMissionById(3002000)));
		MathUtils.RANDOM.setSeed(9);
		w.newAutoGenMission();
		assertNull(w.getCurrentAutoGenMission());
		p.completeMission(p.getMissions().get(0));
		MathUtils.RANDOM.setSeed(9);
		w.newAutoGenMission();
		assertNull(w.getCurrentAutoGenMission());
	}
}

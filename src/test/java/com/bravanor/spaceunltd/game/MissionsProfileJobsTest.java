package com.bravanor.spaceunltd.game;

import static org.junit.Assert.*;

import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.world.Mission;
import com.bravanor.spaceunltd.game.world.MissionHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: the notice board (B17), missions on docking (B18) and the profile (B20). */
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
}

/*
 * Drives the title flow of the app from start to end under Robolectric, through the Screen helper.
 * It taps by label, presses back and waits for a set number of ticks so that scene changes can
 * finish, then checks the scene shown, its texts, the save files and the stored statistics and
 * options. Save slots are files named save_<n>.xml in the activity's files directory. The tests
 * read these files directly to check what a quit wrote, or that a broken save was left untouched.
 * Any random seed or paid flag is set before Screen.start(), and the paid flag is cleared again in
 * a finally block.
 */
package com.bravanor.spaceunltd.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.andengine.util.Options;
import com.bravanor.andengine.util.Stats;
import com.bravanor.play.billing.Paid;
import com.bravanor.spaceunltd.Screen;
import com.bravanor.spaceunltd.game.world.World;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title menu and its screens, the save slots, a new and a loaded game, back and quit. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobsTest {

	/**
	 * Maps a slot index to its save file. A first new game on an empty list is saved to slot 0.
	 */
	private static File slot(int n) {
		return new File(Screen.activity.getFilesDir(), "save_" + n + ".xml");
	}

	/**
	 * Reads a whole save as UTF-8 text, so a test can edit it or compare it exactly.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** A tap on a control with no label, such as a checkbox. */
	private static void tapOn(RectangularShape r) {
		// Screen.touch takes scene positions, so the control's centre is converted from its own
		// coordinates. For example, a 40 by 40 checkbox is touched at its local point (20, 20).
		float[] p = r.convertLocalToSceneCoordinates(r.getWidth() / 2, r.getHeight() / 2);
		Screen.touch(p[0], p[1]);
	}

	@Test
	public void titleMenuOpensEachScreenAndItsBackButtonReturns() {
		Screen.start();
		// Each menu label is also the title of the screen it opens, so one table of label and
		// expected scene class checks all five screens.
		Object[][] items = {{"Play", LoadGameScene.class}, {"Statistics", StatsScene.class},
				{"Options", OptionsScene.class}, {"Help", HelpScene.class}, {"Store", BuyScene.class}};
		for (Object[] item : items) {
			Screen.tap((String) item[0]);
			// Two ticks let the scene switch finish before the new scene is read.
			Screen.ticks(2);
			assertTrue((String) item[0], ((Class<?>) item[1]).isInstance(Screen.scene()));
			// the screen's title bar
			assertEquals(item[0], Screen.texts().get(0).getText().toString());
			Screen.back();
			Screen.ticks(2);
			assertTrue(Screen.scene() instanceof TitleScene);
			// The menu must be showing again, or the next round's tap would find no label.
			assertTrue(Screen.shows("Statistics"));
		}
	}

	@Test
	public void savedSlotShowsItsSummaryAndIsDeletedOnlyAfterYes() throws Exception {
		Screen.start();
		Screen.newGame("Ann");
		Screen.quit();
		Screen.tap("Play");
		// Quitting wrote the game to slot 0, so its row shows the callsign in upper case, the
		// level and the money, followed by two empty slots.
		assertTrue(Screen.shows("Load Game\nANN (1) $500\n\nNew Game\n\nNew Game"));
		// X only asks first; answering No keeps both the row and the file on disk.
		Screen.tap("X");
		assertTrue(Screen.shows("Delete?"));
		Screen.tap("No");
		assertTrue(Screen.shows("ANN (1) $500"));
		assertTrue(slot(0).exists());

		Screen.tap("X");
		Screen.tap("Yes");
		assertFalse(Screen.shows("ANN"));
		assertFalse(slot(0).exists());
		// the emptied slot starts a new game in it
		Screen.tap("New Game");
		Screen.ticks(2);
		assertEquals(0, ((NewGameScene) Screen.scene()).saveSlot);
	}

	@Test
	public void callsignStartsTheGameAndABlankOneStaysOnTheScreen() {
		Screen.start();
		Screen.tap("Play");
		Screen.tap("New Game");
		// A callsign of only a space counts as blank, so Continue keeps the new-game screen.
		Screen.type(" ");
		Screen.tap("Continue");
		Screen.ticks(2);
		assertTrue(Screen.scene() instanceof NewGameScene);

		Screen.type("Ann");
		Screen.tap("Continue");
		Screen.ticks(3);
		GameScene game = (GameScene) Screen.scene();
		World w = Screen.world();
		assertEquals(0, game.getSaveSlot());
		assertEquals("ANN", w.getUserName());
		assertEquals(500, w.getPlayer().getMoney());
		assertEquals(1, w.getPlayer().getLevel());
		// A new game starts docked in ship 11 at Hadley, at level 1 with 500, and adds one to the
		// games-started count.
		assertEquals(11, w.getPlayer().getShip().getShipRef().getId());
		assertTrue(w.getPlayer().getShip().isDocked());
		assertTrue(Screen.shows("500CR\nHadley [10,10]"));
		assertEquals(1, Stats.getInst().getStatAsLong("GST"));
		// saved to the cache at once
		assertTrue(game.lastGameState.startsWith("<State userName=\"ANN\" level=\"1\" money=\"500\">"));
	}

	@Test
	public void callsignHoldsSixteenKeysAndDelRemovesTheLast() {
		Screen.start();
		Screen.tap("Play");
		Screen.tap("New Game");
		// Seventeen keys are typed but only sixteen are kept, and the underscore marks the cursor.
		// Del then drops the P, which leaves fifteen letters.
		Screen.type("ABCDEFGHIJKLMNOPQ");
		assertTrue(Screen.shows("ABCDEFGHIJKLMNOP_"));
		Screen.tap("Del");
		Screen.tap("Continue");
		Screen.ticks(3);
		assertEquals("ABCDEFGHIJKLMNO", Screen.world().getUserName());
	}

	@Test
	public void savedGameLoadsAsItWasSaved() throws Exception {
		Screen.start();
		Screen.newGame("Ann");
		Screen.tap("Market");
		Screen.tap("Buy");
		Screen.tap("Back");
		// The world is written out before the quit, so the reloaded world can be compared with it
		// as exact XML text.
		StringBuffer saved = new StringBuffer();
		Screen.world().writeXML(saved);
		Screen.quit();

		Screen.tap("Play");
		// 500 less the Grain bought at Hadley for 14
		Screen.tap("ANN (1) $486");
		Screen.ticks(3);
		StringBuffer loaded = new StringBuffer();
		Screen.world().writeXML(loaded);
		assertEquals(saved.toString(), loaded.toString());
		assertEquals("Grain", Screen.world().getPlayer().getShip().getCargo().get(0).getGoodRef().getName());
		assertTrue(Screen.shows("486CR\nHadley [10,10]"));
	}

	/** A save that fails its check, or does not parse, shows the state-load error and is never written over. */
	@Test
	public void brokenSavesShowTheLoadErrorAndAreNeverOverwritten() throws Exception {
		Screen.start();
		Screen.newGame("Ann");
		Screen.quit();
		// Raising only the xp keeps the summary readable but makes the save fail its check. Slot 1
		// gets a cut-off document that cannot be parsed, so its row shows the summary error.
		String tampered = read(slot(0)).replace("<Plyr xp=\"0\"", "<Plyr xp=\"900\"");
		Files.write(slot(0).toPath(), tampered.getBytes(StandardCharsets.UTF_8));
		Files.write(slot(1).toPath(), "<State".getBytes(StandardCharsets.UTF_8));

		Screen.tap("Play");
		assertTrue(Screen.shows("ANN (1) $500"));
		assertTrue(Screen.shows("Unable to load summary"));
		Screen.tap("ANN (1) $500");
		Screen.ticks(2);
		assertTrue(Screen.shows("Saved game error\nThis saved game failed its check"));
		Screen.tap("Continue");
		Screen.ticks(2);
		assertTrue(Screen.scene() instanceof TitleScene);
		// The failed load must leave the file exactly as it was tampered.
		assertEquals(tampered, read(slot(0)));

		Screen.tap("Play");
		Screen.tap("Unable to load summary");
		Screen.ticks(2);
		assertTrue(Screen.shows("Saved game error\nThis saved game could not be read."));
		// Quitting without a loaded game writes nothing to slot 1 and creates no slot 2.
		Screen.quit();
		assertEquals("<State", read(slot(1)));
		assertFalse(slot(2).exists());
	}

	@Test
	public void statisticsShowWhatPlayCounted() {
		// seed 9: no encounter on the trip to Corvin
		MathUtils.RANDOM.setSeed(9);
		Screen.start();
		Screen.newGame("Ann");
		Screen.tap("Market");
		Screen.tap("Buy");
		Screen.tap("Back");
		Screen.tap("Corvin");
		// Twenty ticks for the planet selection, then a hundred for the trip itself.
		Screen.ticks(20);
		Screen.tap("Travel");
		Screen.ticks(100);
		// The ship starts with 20 fuel, so 16 left means the 4 fuel burned that the statistics
		// should show.
		assertEquals(16, Screen.world().getPlayer().getShip().getFuel());
		Screen.quit();
		Screen.tap("Statistics");
		Screen.ticks(2);
		// Screen.all() is the failure message, so a mismatch prints the whole screen text.
		assertTrue(Screen.all(), Screen.shows("Games started\n1\nFuel burned\n4\nGoods bought\n1\nGoods sold\n0\n"));
		assertTrue(Screen.shows("Casino net\n0CR\nShips bought\n0\n"));
	}

	@Test
	public void soundOptionOutlivesARestartAndClearStatisticsAsksFirst() {
		Screen.start();
		Screen.newGame("Ann");
		Screen.quit();
		Screen.tap("Options");
		Screen.ticks(2);
		OptionsScene options = (OptionsScene) Screen.scene();
		// Sound effects start switched on, and a non-pro player also sees the ad type choices.
		assertTrue(options.sfxCheck.isSelected());
		assertTrue(Screen.shows("Ads\nBanner\nInterstitial"));
		tapOn(options.sfxCheck);
		assertFalse(options.sfxCheck.isSelected());

		Screen.tap("Clear statistics");
		assertTrue(Screen.shows("Are you sure?"));
		// the dialog holds the other controls
		tapOn(options.sfxCheck);
		assertFalse(options.sfxCheck.isSelected());
		Screen.tap("No");
		assertFalse(Screen.shows("Are you sure?"));
		// The games-started count is still 1, so No cleared nothing.
		assertEquals(1, Stats.getInst().getStatAsLong("GST"));
		Screen.tap("Clear statistics");
		Screen.tap("Yes");
		assertEquals(0, Stats.getInst().getStatAsLong("GST"));

		// A fresh start reads the options again. getOptionAsBool defaults to true, so reading
		// false proves the unticked sound option was stored.
		Screen.start();
		Screen.tap("Options");
		Screen.ticks(2);
		assertFalse(((OptionsScene) Screen.scene()).sfxCheck.isSelected());
		assertFalse(Options.getInst().getOptionAsBool("sfx", true));
	}

	@Test
	public void helpHasTwelvePagesThenTheAcknowledgement() {
		Screen.start();
		Screen.tap("Help");
		Screen.ticks(2);
		assertTrue(Screen.shows("You start with a small ship"));
		// Prev is off on the first page
		Screen.tap("Prev");
		assertTrue(Screen.shows("You start with a small ship"));
		Screen.tap("Next");
		assertTrue(Screen.shows("Tap a planet on the map"));
		// Ten Next taps move from page 2 to page 12, the last help page; one more Next shows the
		// acknowledgement.
		for (int n = 3; n <= 12; n++) {
			Screen.tap("Next");
		}
		assertTrue(Screen.shows("Your Profile shows your level"));
		Screen.tap("Next");
		assertTrue(Screen.shows("About\nBuilt with the AndEngine"));
		Screen.tap("Prev");
		assertTrue(Screen.shows("Your Profile shows your level"));
	}

	@Test
	public void buyProGoesToBillingWhichAnswersUnpaid() {
		Screen.start();
		Screen.tap("Store");
		Screen.ticks(2);
		assertTrue(Screen.shows("Pro version"));
		assertTrue(Screen.shows("The store shows the price before you confirm."));
		// Billing reports no purchase here, so the store keeps its Buy Pro button and the product
		// stays unowned.
		Screen.tap("Buy Pro");
		Screen.ticks(2);
		assertTrue(Screen.shows("No current purchases."));
		assertTrue(Screen.shows("Buy Pro"));
		assertFalse(com.bravanor.andengine.GameManager.getInst().ownProduct("spaceunltd_pro"));
	}

	/** Pro: the buy page shows the done band, options show no ad type, and a new game starts with 1000. */
	@Test
	public void proOwnerSeesTheDoneBandNoAdTypeAndStartsWith1000() {
		// The product is marked paid before start, so the app sees it as owned from the first
		// screen.
		Paid.set("spaceunltd_pro", true);
		try {
			Screen.start();
			Screen.tap("Store");
			Screen.ticks(2);
			assertTrue(Screen.shows("Pro unlocked, thank you!"));
			assertFalse(Screen.shows("Buy Pro"));
			Screen.back();
			Screen.tap("Options");
			Screen.ticks(2);
			assertTrue(Screen.shows("Sound effects"));
			assertFalse(Screen.shows("Interstitial"));
			Screen.back();
			Screen.newGame("Ann");
			assertEquals(1000, Screen.world().getPlayer().getMoney());
		} finally {
			Paid.set("spaceunltd_pro", false);
		}
	}

	@Test
	public void backClosesOverlaysAndScreensAndTheGameMenuQuitsToTheTitle() throws Exception {
		Screen.start();
		Screen.tap("Help");
		Screen.ticks(2);
		Screen.back();
		Screen.ticks(2);
		assertTrue(Screen.scene() instanceof TitleScene);

		Screen.newGame("Ann");
		Screen.tap("Profile");
		// The Profile overlay has its own Back label, and the device back key closes it.
		assertTrue(Screen.shows("Back"));
		Screen.back();
		assertFalse(Screen.shows("Back"));
		assertTrue(Screen.shows("Profile"));
		// Back with no overlay open brings up the game menu as a child scene.
		Screen.back();
		assertNotNull(Screen.scene().getChildScene());
		assertTrue(Screen.shows("Quit to title"));
		// back again closes the menu, and the game goes on
		Screen.back();
		assertFalse(Screen.shows("Quit to title"));
		Screen.quit();
		assertTrue(Screen.scene() instanceof TitleScene);
		// Quitting from the game menu writes the game to slot 0.
		assertTrue(read(slot(0)).startsWith("<State userName=\"ANN\""));
		// back on the title ends the app
		Screen.back();
		// Back on the title screen finishes the activity.
		assertTrue(Screen.activity.isFinishing());
	}
}

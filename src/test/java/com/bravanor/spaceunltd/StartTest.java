/*
 * Drives the game under Robolectric through two launches and reads the result only through the
 * Screen helper. A normal start must end on the TitleScene with a MenuScene child holding the five
 * title labels in order. A launch through AssetMissing, whose asset loading throws, must show the
 * loading text, then the load error, and attach no child scene.
 */
package com.bravanor.spaceunltd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravanor.andengine.R;
import com.bravanor.spaceunltd.game.TitleScene;
import com.bravanor.spaceunltd.ui.activity.MainActivity;

import java.io.FileNotFoundException;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.text.Text;
import org.andengine.util.progress.IProgressListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The loading scene, the assets, then the title in menu mode with its menu as child scene. */
	@Test
	public void startReachesTheTitleMenu() {
		Screen.start();
		// the README's start command shows this
		System.out.print(Screen.all());

		assertTrue(Screen.scene() instanceof TitleScene);
		// The cast fails the test with a ClassCastException if the child scene is not a MenuScene.
		MenuScene menu = (MenuScene) Screen.scene().getChildScene();
		// Menu index i must carry the string of items[i], so this array also fixes the expected
		// order.
		int[] items = {R.string.title_play, R.string.title_stats, R.string.title_options, R.string.title_help, R.string.title_buy};
		assertEquals(items.length, menu.getMenuItemCount());
		for (int i = 0; i < items.length; i++) {
			// Each menu item must be a Text; its label is compared with the resource string
			// resolved through the activity.
			assertEquals(Screen.activity.getString(items[i]), ((Text) menu.getMenuItem(i)).getText().toString());
		}
	}

	/** The game as it starts where one of its assets can't be opened. */
	public static class AssetMissing extends MainActivity {
		@Override
		protected void assetsToLoad(IProgressListener pProgressListener) throws Exception {
			// Any exception from assetsToLoad is the failure path under test; the message only
			// names a file.
			throw new FileNotFoundException("gfx/planet.svg");
		}
	}

	@Test
	public void assetsThatFailToLoadShowTheLoadError() {
		// setup() runs the activity's lifecycle up to resumed, so the loading scene exists before
		// the first check.
		Screen.activity = Robolectric.buildActivity(AssetMissing.class).setup().get();
		assertTrue(Screen.shows("Loading...\n0%"));
		// Thirty ticks give the loader time to hit the exception and swap to the error screen.
		Screen.ticks(30);
		assertTrue(Screen.shows("Load error\nThe game could not load its resources."));
		// Unlike a good start, the error screen attaches no menu child.
		assertNull(Screen.scene().getChildScene());
	}
}

package com.bravanor.spaceunltd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravanor.andengine.R;
import com.bravanor.spaceunltd.game.TitleScene;
import com.bravanor.spaceunltd.ui.activity.MainActivity;

import java.time.Duration;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The loading scene, the assets, then the title in menu mode with its menu as child scene. */
	@Test
	public void startReachesTheTitleMenu() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Scene title = a.getEngine().getScene();
		assertTrue(title instanceof TitleScene);
		MenuScene menu = (MenuScene) title.getChildScene();
		int[] items = {R.string.title_play, R.string.title_stats, R.string.title_options, R.string.title_help, R.string.title_buy};
		assertEquals(items.length, menu.getMenuItemCount());
		for (int i = 0; i < items.length; i++) {
			assertEquals(a.getString(items[i]), ((Text) menu.getMenuItem(i)).getText().toString());
		}
	}
}

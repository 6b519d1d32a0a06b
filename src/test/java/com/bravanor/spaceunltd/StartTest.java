package com.bravanor.spaceunltd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravanor.andengine.R;
import com.bravanor.spaceunltd.game.TitleScene;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		MenuScene menu = (MenuScene) Screen.scene().getChildScene();
		int[] items = {R.string.title_play, R.string.title_stats, R.string.title_options, R.string.title_help, R.string.title_buy};
		assertEquals(items.length, menu.getMenuItemCount());
		for (int i = 0; i < items.length; i++) {
			assertEquals(Screen.activity.getString(items[i]), ((Text) menu.getMenuItem(i)).getText().toString());
		}
	}
}

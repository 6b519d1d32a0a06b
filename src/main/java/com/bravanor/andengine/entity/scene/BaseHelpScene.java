/*
 * Shows help text one page at a time inside a page entity under a title band, with previous and
 * next buttons along the bottom. Page indexes run from 0 to pages.length; the last index shows the
 * acknowledgement text under an About heading instead of a help page. Button taps arrive in
 * manageDifferedEvent, which moves current by one and rebuilds the page through showPage.
 */
package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.FormatUtil;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;

/** The help pages in order, then the acknowledgement, paged with previous and next. */
public class BaseHelpScene extends BaseScene {
	/**
	 * Event ids that the two paging buttons send back through manageDifferedEvent.
	 */
	private static final int EVT_PREV = -10;
	private static final int EVT_NEXT = -11;

	private final String[] pages;
	private final String ackText;
	private final Entity page = new Entity();
	private final Button prevButton, nextButton;
	/**
	 * Index of the page shown; pages.length means the acknowledgement.
	 */
	private int current;

	public BaseHelpScene(String[] pages, String ackText) {
		this.pages = pages;
		this.ackText = ackText;

		setOnAreaTouchListener(this);
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.title_help);
		attachChild(page);

		EntityHelper.LayoutHelper l = EntityHelper.getLayoutHelper();
		// The button row sits one button height plus one pad above the bottom of the camera.
		float y = GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y;
		Font f = AssetManager.getInst().getFont("gui_std");
		// Two equal columns: with a camera 480 wide and PAD_X 10, each button is 225 wide, at x 10
		// and x 245.
		attachChild(prevButton = new Button(EVT_PREV, this, l.X2_1, y, l.S2, f, R.string.gen_prev));
		attachChild(nextButton = new Button(EVT_NEXT, this, l.X2_2, y, l.S2, f, R.string.gen_next));
		// Starts on the first page, which disables the previous button.
		showPage(0);
	}

	/** Page n of the help, or past the last one, the acknowledgement under an About heading. */
	private void showPage(int n) {
		current = n;
		// Old lines are removed before the new ones are added, so pages never overlap.
		page.detachChildren();
		float y = FIRST_Y_AFTER_BANNER + LAF.PAD_Y * 2;
		// With an empty pages array, index 0 is already the acknowledgement and both buttons start
		// disabled.
		if (n == pages.length) {
			page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_menu", LAF.TEXT_HI_COLOR, R.string.title_about));
			y += LAF.FONT_GUI_MENU_H + LAF.PAD_Y * 2;
		}
		// Wraps the text to the camera width minus PAD_X on each side; each line sits one standard
		// font height plus half a pad below the one before.
		for (String line : FormatUtil.splitAtWidth(n == pages.length ? ackText : pages[n], AssetManager.getInst().getFont("gui_std"),
				(int) (GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2))) {
			page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, line));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
		}
		// onAreaTouched ignores disabled buttons, so at the ends no tap is taken.
		prevButton.setDisabled(n == 0);
		nextButton.setDisabled(n == pages.length);
	}

	@Override
	protected boolean manageDifferedEvent(DifferedEvent e) {
		// The range checks keep current within 0 to pages.length. Any other event goes to
		// BaseScene, which returns false.
		if (e.getId() == EVT_PREV && current > 0) {
			showPage(current - 1);
			return true;
		} else if (e.getId() == EVT_NEXT && current < pages.length) {
			showPage(current + 1);
			return true;
		}
		return super.manageDifferedEvent(e);
	}
}

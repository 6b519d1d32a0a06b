/*
 * Sets up the options screen's title band. A subclass attaches its own rows and can call
 * drawAdTypeOption to add a pair of checkboxes that choose between banner and interstitial ads.
 * The checkboxes mirror the activity's isAdInterstitial. A tap stores the choice in Options, saves
 * it, refreshes both checkboxes and asks the activity to update its ads; doClearStats empties the
 * shared Stats.
 */
package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Checkbox;
import com.bravanor.andengine.ui.activity.BravanorGameActivity;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.andengine.util.Options;
import com.bravanor.andengine.util.Stats;

import org.andengine.engine.camera.hud.HUD;

/** The options page: the game's options, plus the ad type and clearing the statistics. */
public class BaseOptionsScene extends BaseScene {
	/**
	 * Event ids sent by the two ad checkboxes.
	 */
	private static final int EVT_AD_BANNER = -20;
	private static final int EVT_AD_INTERSTITIAL = -21;

	/**
	 * Null until drawAdTypeOption creates them; showAdType needs both.
	 */
	private Checkbox bannerCheck, interstitialCheck;

	public BaseOptionsScene() {
		setOnAreaTouchListener(this);
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.title_options);
	}

	/** Banner or interstitial ads, one checkbox each, then the description; returns the next free y. */
	protected float drawAdTypeOption(float xStart, float xCol1, float xCol2, float y, String desc) {
		attachChild(EntityHelper.newText(xStart, y, "gui_std", LAF.TEXT_COLOR, "Ads"));
		attachChild(EntityHelper.newText(xCol1, y, "gui_std", LAF.TEXT_COLOR, "Banner"));
		attachChild(EntityHelper.newText(xCol2, y, "gui_std", LAF.TEXT_COLOR, "Interstitial"));
		// The square checkboxes, one button height on each side, go one row below their column
		// labels.
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		attachChild(bannerCheck = new Checkbox(EVT_AD_BANNER, this, xCol1, y, LAF.BUTTON_HEIGHT, LAF.BUTTON_HEIGHT));
		attachChild(interstitialCheck = new Checkbox(EVT_AD_INTERSTITIAL, this, xCol2, y, LAF.BUTTON_HEIGHT, LAF.BUTTON_HEIGHT));
		// The checks show the current setting as soon as they are drawn.
		showAdType();
		y += LAF.BUTTON_HEIGHT + LAF.PAD_Y;
		for (String line : FormatUtil.splitAtWidth(desc, AssetManager.getInst().getFont("gui_std"),
				(int) (GameManager.getInst().getCameraWidth() - xStart * 2))) {
			attachChild(EntityHelper.newText(xStart, y, "gui_std", LAF.TEXT_REL_COLOR, line));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
		}
		// The y just below the last description line, where the caller can place the next option.
		return y;
	}

	private void showAdType() {
		boolean interstitial = GameManager.getInst().getActivity().isAdInterstitial();
		// Exactly one of the two checkboxes is selected at any time.
		bannerCheck.setSelected(!interstitial);
		interstitialCheck.setSelected(interstitial);
	}

	protected void doClearStats() {
		Stats.getInst().clear();
	}

	@Override
	protected boolean manageDifferedEvent(DifferedEvent e) {
		if (e.getId() == EVT_AD_BANNER || e.getId() == EVT_AD_INTERSTITIAL) {
			// Stores "true" when interstitial was tapped and "false" for banner; tapping the
			// already selected box stores the same value again.
			Options.getInst().setOption(BravanorGameActivity.OPTION_AD_INTERSTITIAL, "" + (e.getId() == EVT_AD_INTERSTITIAL));
			Options.getInst().save();
			// Reads isAdInterstitial back from the activity after the option is set, then the
			// activity updates its ads.
			showAdType();
			GameManager.getInst().getActivity().updateAds();
			return true;
		}
		return super.manageDifferedEvent(e);
	}
}

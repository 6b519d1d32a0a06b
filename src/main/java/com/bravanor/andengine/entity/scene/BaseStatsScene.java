package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;

/** The statistics page: rows of label and value that the game adds in buildStatisticsPage. */
public abstract class BaseStatsScene extends BaseScene {
	protected Entity page = new Entity();
	protected float PAGE_Y_START = FIRST_Y_AFTER_BANNER + LAF.PAD_Y * 2;

	/** Builds the page at once; flag is not used. */
	public BaseStatsScene(boolean flag) {
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.title_stats);
		setOnAreaTouchListener(this);
		attachChild(page);
		buildStatisticsPage();
	}

	protected abstract void buildStatisticsPage();

	/** A row: the label at the left, the value right aligned. */
	protected void addStat(float y, String label, String value) {
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, label));
		Text v = EntityHelper.newText(0, y, "gui_std", LAF.TEXT_HI_COLOR, value);
		GameManager.getInst().rightAlignShapeInScene(v, LAF.PAD_X);
		page.attachChild(v);
	}
}

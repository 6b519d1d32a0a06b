package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.andengine.util.GameStateCheckException;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.menu.MenuScene;

/**
 * The game screen, playing in one save slot: GameManager.saveGameState writes getSaveState to the
 * slot. Back toggles the game's menu.
 */
public abstract class BaseGameScene extends BaseScene {
	private static final int EVT_LOADFAIL_EXIT = -2;

	private final int saveSlot;
	private long gameTimeMS, lastSaveTimeMS;

	/** The game in save slot saveSlot; flag is not used. */
	public BaseGameScene(boolean flag, int saveSlot) {
		this.saveSlot = saveSlot;
	}

	public int getSaveSlot() {
		return saveSlot;
	}

	public long getGameTimeMS() {
		return gameTimeMS;
	}

	/** Play time at the last write of the save. */
	public long getLastSaveTimeMS() {
		return lastSaveTimeMS;
	}

	public void setLastSaveTimeMS(long ms) {
		lastSaveTimeMS = ms;
	}

	/** The state to write to the slot, or null to write nothing. */
	public abstract String getSaveState(long gameTimeMS, long lastSaveTimeMS);

	/** Shows that the saved game could not be read, with a way back to the title. */
	protected void failedStateLoad(Exception e, String xml) {
		setOnAreaTouchListener(this);
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.stateLoadError_title);
		float y = FIRST_Y_AFTER_BANNER + LAF.PAD_Y * 2;
		int desc = e instanceof GameStateCheckException ? R.string.stateLoadError_descChk : R.string.stateLoadError_descEx;
		for (String line : FormatUtil.splitAtWidth(GameManager.getInst().getStringResource(desc),
				AssetManager.getInst().getFont("gui_std"), (int) (GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2))) {
			attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, line));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
		}
		attachChild(new Button(EVT_LOADFAIL_EXIT, this, LAF.PAD_X,
				GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y,
				GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2, AssetManager.getInst().getFont("gui_std"),
				R.string.over_continue));
	}

	@Override
	protected boolean manageDifferedEvent(DifferedEvent e) {
		if (e.getId() == EVT_LOADFAIL_EXIT) {
			GameManager.getInst().setTitleSceneNextTick();
			return true;
		}
		return super.manageDifferedEvent(e);
	}

	/** Opens the game's menu, or closes it when open. */
	@Override
	public void onBackDefault() {
		if (hasChildScene()) {
			clearChildScene();
		} else {
			MenuScene menu = getMenuScene();
			if (menu != null) {
				setChildScene(menu, false, true, true);
			}
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		gameTimeMS += (long) (pSecondsElapsed * 1000);
		super.onManagedUpdate(pSecondsElapsed);
	}
}

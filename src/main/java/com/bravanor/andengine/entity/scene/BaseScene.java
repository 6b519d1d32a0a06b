package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.BaseButton;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.Options;

import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A screen. A tap on one of its buttons becomes a DifferedEvent that reaches manageDifferedEvent on
 * the next tick; the back key reaches onBackPressed, then onBackDefault where that returns false.
 */
public class BaseScene extends Scene implements Scene.IOnAreaTouchListener {
	protected HUD hud;
	protected MenuScene mMenuScene;
	/** The first y under the HUD's title band. */
	protected float FIRST_Y_AFTER_BANNER = LAF.FONT_GUI_TITLE_H + LAF.PAD_Y * 2 + LAF.mFloat(2);

	private final ArrayList<DifferedEvent> events = new ArrayList<DifferedEvent>();
	private BaseButton tapped;

	public HUD getHUD() {
		return hud;
	}

	protected VertexBufferObjectManager getVBOMan() {
		return GameManager.getInst().getVertexBufferObjectManager();
	}

	/** The title band on the hud, with the title. */
	protected void attachToHUDStdTitleBar(int titleResId) {
		float w = GameManager.getInst().getCameraWidth();
		Rectangle band = new Rectangle(0, 0, w, FIRST_Y_AFTER_BANNER, getVBOMan());
		band.setColor(LAF.BAND_COLOR[0], LAF.BAND_COLOR[1], LAF.BAND_COLOR[2]);
		band.setAlpha(LAF.BAND_ALPHA);
		hud.attachChild(band);
		if (LAF.BAND_HILIGHT_H > 0) {
			hud.attachChild(new Rectangle(0, 0, w, LAF.BAND_HILIGHT_H, getVBOMan()));
		}
		if (LAF.BAND_LOLIGHT_H > 0) {
			Rectangle lo = new Rectangle(0, FIRST_Y_AFTER_BANNER - LAF.BAND_LOLIGHT_H, w, LAF.BAND_LOLIGHT_H, getVBOMan());
			lo.setColor(0, 0, 0);
			hud.attachChild(lo);
		}
		hud.attachChild(EntityHelper.newText(LAF.PAD_X, LAF.PAD_Y - LAF.mFloat(2), "gui_title", LAF.TITLE_COLOR, titleResId));
	}

	protected boolean manageDifferedEvent(DifferedEvent e) {
		return false;
	}

	/** The back key; true when handled, false for the default (onBackDefault). */
	public boolean onBackPressed() {
		return false;
	}

	/** What back does when onBackPressed leaves it: back to the title. */
	public void onBackDefault() {
		GameManager.getInst().setTitleSceneNextTick();
	}

	public MenuScene getMenuScene() {
		return null;
	}

	/** Keeps, of the enabled buttons under a lifted finger, the one with the highest eventTouchZ. */
	@Override
	public boolean onAreaTouched(TouchEvent ev, ITouchArea area, float x, float y) {
		if (ev.isActionUp() && area instanceof BaseButton) {
			BaseButton b = (BaseButton) area;
			if (!b.isDisabled() && isInScene(b) && (tapped == null || b.getEventTouchZ() > tapped.getEventTouchZ())) {
				tapped = b;
			}
		}
		return false;
	}

	private static boolean isInScene(IEntity e) {
		while (e.getParent() != null) {
			e = e.getParent();
		}
		return e instanceof Scene;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (tapped != null) {
			events.add(new DifferedEvent(tapped.getEventId(), tapped));
			tapped = null;
			Sound sfx = AssetManager.getInst().getSound(LAF.SFX_BUTTON_SELECT);
			if (sfx != null && Options.getInst().getOptionAsBool("sfx", true)) {
				sfx.play();
			}
		}
		while (!events.isEmpty()) {
			manageDifferedEvent(events.remove(0));
		}
	}
}

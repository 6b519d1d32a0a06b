/*
 * Builds the new-game screen where the player types a callsign, then starts a GameScene for the
 * chosen save slot with that callsign. The constructor lays out the welcome text, a KeyEntry field
 * and a full-width continue button from top to bottom. Deferred events go to the KeyEntry first,
 * and only the ones it does not claim reach this scene's own continue handling or the base class.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.scene.BaseScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.entity.ui.KeyEntry;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.spaceunltd.R;

import org.andengine.engine.camera.hud.HUD;

/**********************************************************************
 * CRC Code define our new game screen where player enters name.
 * <p>
 * 
 **********************************************************************/

public class NewGameScene extends BaseScene {
	
	/**
	 * Event id fired by the continue button and matched in manageDifferedEvent.
	 */
	static final int		EVT_CONT	= 0;
	
	/**
	 * Save slot passed through unchanged to the GameScene started on continue.
	 */
	int						saveSlot;
	KeyEntry keyEntry;
	Button					continueButton;
	
	public NewGameScene(int saveSlot) {
		this.saveSlot = saveSlot;
		setBackground(new ScrollingBackground( AssetManager.getInst().getTextureRegion("bg_game"), 1024,1024, 1.0f,1.0f));
		
		setOnAreaTouchListener(this);
		
		// The HUD is created and registered with the GameManager before the title bar is attached
		// to it.
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.title_newGame);
		
		float y = FIRST_Y_AFTER_BANNER+LAF.PAD_Y*1.5f;
		attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_HI_COLOR, R.string.newGame_welcome));
		y += LAF.FONT_GUI_STD_H+LAF.PAD_Y*4;
		
		attachChild(keyEntry = new KeyEntry(this, y, 16, 7f));
		
		//--------------------------------------------------------------------
		y = GameManager.getInst().getCameraHeight()-LAF.BUTTON_HEIGHT-LAF.PAD_Y;
		attachChild(continueButton = new Button(EVT_CONT, this, LAF.PAD_X, y,
				GameManager.getInst().getCameraWidth()-LAF.PAD_X*2,
				AssetManager.getInst().getFont("gui_std"),
				GameManager.getInst().getStringResource(com.bravanor.andengine.R.string.over_continue)));
	}
	
	//---------------------------------------------------------------------
	@Override
	protected boolean manageDifferedEvent(DifferedEvent pEvent) {
		if (keyEntry != null) {
			// Key presses are handled here first, so an event the entry claims never reaches the
			// switch below.
			if (keyEntry.manageDifferedEvent(pEvent)) {
				return true;
			}
		}
		
		switch (pEvent.getId()) {
			case EVT_CONT :
				continueButton.setSelected(true);
				String callsign = keyEntry.getText().trim();
				// Trimming means a callsign of only spaces counts as empty: the event is still
				// consumed and the button stays selected, but no scene change is queued.
				if (! callsign.equals("")) {
					GameManager.getInst().setSceneNextTick(new GameScene(saveSlot, callsign));
				}
				return true;
		}
		
		return super.manageDifferedEvent(pEvent);
	}
	//---------------------------------------------------------------------
}
//EOF

/*
 * Base class for HUD overlay screens drawn over the game scene. Subclasses call setTitle to draw a
 * title band and move the layout cursor Y below it, and call addBackButton to place a full-width
 * button at the bottom. Both that button's event and onBackPressed lead to
 * gameScene.doNotifyBackToMap. Child buttons are detached through EntityHelper when the overlay
 * itself is detached.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HudOverlayEntity extends Entity {
	/**
	 * Event id carried by the back button; manageDifferedEvent matches on this value.
	 */
	static final int EVT_BTN_BACK = 99;

	protected Button hud_overlayBackButton;
	/**
	 * Layout cursor holding the next y at which subclasses place content; setTitle sets it just
	 * below the title band, and subclasses advance it as they go.
	 */
	protected float Y = 0;
	
	protected GameScene gameScene;
	
	public HudOverlayEntity(GameScene gameScene) {
		this.gameScene = gameScene;
	}

	@Override
	public void onDetached() {
		EntityHelper.detatchChildButtons(this);
		super.onDetached();
	}
	
	public VertexBufferObjectManager getVBOMan() {
		return GameManager.getInst().getVertexBufferObjectManager();
	}
	
	//------------------------------------------------------------------------------
	// GUI helpers
	//------------------------------------------------------------------------------
	protected void setTitle(int titleId) {
		// The band height is the title font height, plus vertical padding above and below, plus 2
		// scaled pixels.
		Rectangle titleBand = new Rectangle(0, 0, GameManager.getInst().getCameraWidth(), LAF.FONT_GUI_TITLE_H + LAF.PAD_Y*2 + LAF.mFloat(2), getVBOMan());
		titleBand.setColor(LAF.BAND_COLOR[0], LAF.BAND_COLOR[1], LAF.BAND_COLOR[2]);
		titleBand.setAlpha(LAF.BAND_ALPHA);
		attachChild(titleBand);
		
		attachChild(EntityHelper.newText(LAF.PAD_X, LAF.PAD_Y - LAF.mFloat(2), "gui_title", LAF.TITLE_COLOR, titleId));
		
		// Call this before laying out content, because it overwrites Y rather than adding to it.
		Y = titleBand.getHeight() + LAF.PAD_Y;
	}
	
	protected void addBackButton() {
		// back button
		hud_overlayBackButton =  
			new Button(EVT_BTN_BACK, gameScene, LAF.PAD_X, 
					GameManager.getInst().getCameraHeight()-LAF.BUTTON_HEIGHT-LAF.PAD_Y, 
					GameManager.getInst().getCameraWidth()-LAF.PAD_X*2, AssetManager.getInst().getFont("gui_std"), R.string.game_hud_back);
		
		attachChild(hud_overlayBackButton);
	}
	
	/**
	 * Returns true only for the back-button event; any other id returns false and is left
	 * unhandled here.
	 */
	public boolean manageDifferedEvent(DifferedEvent event) {
		switch( event.getId() ) {
		case EVT_BTN_BACK:
			gameScene.doNotifyBackToMap();
			return true;
		}
		
		return false;
	}

	public boolean onBackPressed() {
		// Back leaves the overlay only when addBackButton has run; otherwise the method returns
		// false and the press is reported as not consumed.
		if( hud_overlayBackButton != null ) {
			gameScene.doNotifyBackToMap();
			return true;
		}
		return false;
	}
	
}

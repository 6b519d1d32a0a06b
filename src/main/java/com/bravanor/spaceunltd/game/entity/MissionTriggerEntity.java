/*
 * Shows just-triggered missions one page at a time, starting with the first in the list. buildPage
 * lays out the mission name and the wrapped description of its current step. For a complete
 * mission it also shows and pays the XP and money rewards and marks the mission complete. It then
 * removes that mission from the head of the list. Continue shows the next mission, or returns to
 * the map once the list is empty. The stored list is the same object the caller passed in, so it
 * is consumed in place.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Mission;
import com.bravanor.spaceunltd.game.world.World;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public class MissionTriggerEntity extends HudOverlayEntity {

	/**
	 * Event id raised by the Continue button and handled in manageDifferedEvent.
	 */
	static final int EVT_CONTBUTTON = 105;
	
	World world;
	ArrayList<Mission> triggeredMissions;
	
	Entity page;
	Button contButton;
	
	public MissionTriggerEntity(GameScene gs, World world, ArrayList<Mission> triggeredMissions) {
		super(gs);
		this.world = world;
		this.triggeredMissions = triggeredMissions;
		
		this.setTitle(R.string.game_hud_mission);
		
		page = new Entity();
		this.attachChild(page);
		
		// The list must be non-empty here, because get(0) on an empty list throws. No back button
		// is added, so Continue is the only way to leave.
		buildPage(triggeredMissions.get(0));
		
	}
	
	void buildPage(Mission mission) {
		page.detachChildren();
		
		float curY = Y + LAF.PAD_Y;
		
		page.attachChild(EntityHelper.newText(
				LAF.PAD_X, curY, "gui_std", LAF.TEXT_HI_COLOR, 
				mission.getMissionRef().getName()));

		// Description, split into broken lines 
		curY += LAF.mFloat(32);
		// Wraps the current step's description to the camera width minus padding, one text row per
		// line.
		for( String line : FormatUtil.splitAtWidth(
				mission.getCurrentStepRef().getDesc(), 
				AssetManager.getInst().getFont("gui_std"), 
				(int)(GameManager.getInst().getCameraWidth() - LAF.PAD_X *2)) ) {
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
					line));
			
			curY += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2f;
		}
		
		curY += LAF.mFloat(12);
		
		// Rewards are paid while the page is built; removing the mission at the end of buildPage
		// means each mission is shown, and paid, once.
		if( mission.isComplete() ) {
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_REL_COLOR, 
	                "Mission complete!"));
			
			curY += LAF.mFloat(8);
			
			if( mission.getMissionRef().getXp() > 0 ) {
				// List reward
				curY += LAF.mFloat(32);
				page.attachChild(EntityHelper.newText(
						LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
		                "XP:"));
				page.attachChild(EntityHelper.newText(
						LAF.PAD_X + LAF.mFloat(100), curY, "gui_std", LAF.TEXT_HI_COLOR, 
		                "" + mission.getMissionRef().getXp()));
				world.getPlayer().incXp(mission.getMissionRef().getXp());
			}
			if( mission.getMissionRef().getMny() > 0 ) {
				curY += LAF.mFloat(32);
				page.attachChild(EntityHelper.newText(
						LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
		                "Money:"));
				page.attachChild(EntityHelper.newText(
						LAF.PAD_X + LAF.mFloat(100), curY, "gui_std", LAF.TEXT_HI_COLOR, 
		                MoneyUtil.format(mission.getMissionRef().getMny())));
				world.getPlayer().incMoney(mission.getMissionRef().getMny());
			}
			
			// Tell the player that we're done
			world.getPlayer().completeMission(mission);
		}
		
		// Bottom button
		float buttonY = GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y;
		// A full-width Continue button pinned near the bottom of the camera view.
		contButton = 
		new Button(
				EVT_CONTBUTTON, this.gameScene, LAF.PAD_X, buttonY, 
				GameManager.getInst().getCameraWidth() - LAF.PAD_X *2, AssetManager.getInst().getFont("gui_std"), 
				"Continue");
		page.attachChild(contButton);

		// Drops the shown mission so the Continue handler can tell from the list size whether any
		// remain.
		this.triggeredMissions.remove(0);
		
	}
	
	@Override
    public void onDetached() {
    	EntityHelper.detatchChildButtons(page);
    	super.onDetached();
    }
	
	@Override
    public boolean manageDifferedEvent(final DifferedEvent pEvent) {
	
		switch (pEvent.getId()) {
		
		case EVT_CONTBUTTON:
			// Shows the next remaining mission, or closes the overlay when there are none left.
			if( triggeredMissions.size() > 0 ) {
				buildPage(triggeredMissions.get(0));
			}
			else {
				gameScene.doNotifyBackToMap();
			}
			return true;
			
		}
        return super.manageDifferedEvent(pEvent);
        	
    }
}

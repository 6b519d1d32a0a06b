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
import com.bravanor.spaceunltd.game.world.MissionHelper;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import java.util.List;

import org.andengine.entity.Entity;

public class NoticesEntity extends HudOverlayEntity {

	/**
	 * Event ids are kept distinct (1, 1000, 2000) so manageDifferedEvent can route each button.
	 */
	static final int EVT_NOMISS = 1;
	static final int EVT_VIEWMISS = EVT_NOMISS + 999;
	static final int EVT_ACCPMISS = 2000;

	PlanetRef planet;
	World world;
	
	List<MissionRef> missions;
	
	Entity page;
	
	public NoticesEntity(GameScene gs, World world, PlanetRef planet) {
		super(gs);
		this.world = world;
		this.planet = planet;

		setTitle(R.string.game_hud_notices);
		this.addBackButton();
		
		page = new Entity();
		this.attachChild(page);
		
		buildMissionList();
	}
	
	void buildMissionList() {
		page.detachChildren();

		// Random, new missions
		missions = MissionHelper.getNewMissionsStartAt(planet.getId(), world.getPlayer());
		// Add the autogen
		if( world.getCurrentAutoGenMission() != null &&
			!world.getPlayer().isOnMission(world.getCurrentAutoGenMission().getId()) ) {
			missions.add(world.getCurrentAutoGenMission());
		}
		
		if( missions.size() == 0 ) {
			// Nothing!
			float curY = Y + LAF.mFloat(10);
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
					"No missions here at this time."));
			
		}
		else {

			float curY = Y + LAF.mFloat(10);
						
			for( MissionRef missionRef : missions ) {

				page.attachChild(EntityHelper.newText(
						LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
						missionRef.getName()));
				
				curY += LAF.mFloat(32);
				
				// Every Details button shares one event id; the MissionRef attached through
				// setObject tells the handler which mission was chosen.
				Button viewButton =
				new Button(
						EVT_VIEWMISS, this.gameScene, 0, curY, LAF.mFloat(160), AssetManager.getInst().getFont("gui_std"), 
						"Details");
				viewButton.setObject(missionRef);
		        // Overrides the x of 0 given above, placing the button against the right edge with
		        // a PAD_X margin.
		        GameManager.getInst().rightAlignShapeInScene(viewButton, LAF.PAD_X);
				page.attachChild(viewButton);

				// Each entry takes 32 + 72 scaled units of height.
				curY += LAF.mFloat(72);
				
			}
			
		}
		
	}
	
	/**
	 * Adds the name, the description of step descIndex and the XP and money rewards to the given
	 * page from curY, and only displays the rewards. Returns the y position 64 scaled units below
	 * the last row, so the caller can place buttons there.
	 */
	public static float buildMissionDetailsOnEntity(MissionRef missionRef, Entity page, int descIndex, float curY) {

		// Name
		page.attachChild(EntityHelper.newText(
				LAF.PAD_X, curY, "gui_std", LAF.TEXT_HI_COLOR, 
				missionRef.getName()));

		// Description, split into broken lines 
		curY += LAF.mFloat(42);
		for( String line : FormatUtil.splitAtWidth(
				missionRef.getStep(descIndex).getDesc(), 
				AssetManager.getInst().getFont("gui_std"), 
				(int)(GameManager.getInst().getCameraWidth() - LAF.PAD_X *2)) ) {
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
					line));
			
			curY += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2f;
		}
		
		curY += LAF.mFloat(12);
		page.attachChild(EntityHelper.newText(
				LAF.PAD_X, curY, "gui_std", LAF.TEXT_REL_COLOR, 
				"Rewards:"));
		
		curY += LAF.mFloat(8);
		
		if( missionRef.getXp() > 0 ) {
			// List reward
			curY += LAF.mFloat(32);
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
	                "XP:"));
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X + LAF.mFloat(100), curY, "gui_std", LAF.TEXT_HI_COLOR, 
	                "" + missionRef.getXp()));
		}
		if( missionRef.getMny() > 0 ) {
			curY += LAF.mFloat(32);
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
	                "Money:"));
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X + LAF.mFloat(100), curY, "gui_std", LAF.TEXT_HI_COLOR, 
	                MoneyUtil.format(missionRef.getMny())));
		}
		
		curY += LAF.mFloat(64);
		
		return curY;
		
	}
	
	void buildMissionDetails(MissionRef missionRef) {
		page.detachChildren();

		float curY = Y + LAF.mFloat(10);
		
		// Step 0 is used, so the details show the description of the first step.
		curY = buildMissionDetailsOnEntity(missionRef, page, 0, curY);

		// Button
		EntityHelper.LayoutHelper lay = EntityHelper.getLayoutHelper();
		// Two half-width columns from the layout helper; only Accept carries the MissionRef,
		// because No Thanks only rebuilds the list.
		Button navButton = 
		new Button(
				EVT_NOMISS, this.gameScene, lay.X2_1, curY, lay.S2, AssetManager.getInst().getFont("gui_std"), 
				"No Thanks");
		page.attachChild(navButton);

		navButton = 
		new Button(
				EVT_ACCPMISS, this.gameScene, lay.X2_2, curY, lay.S2, AssetManager.getInst().getFont("gui_std"), 
				"Accept");
		navButton.setObject(missionRef);
		page.attachChild(navButton);
	}
	
	@Override
	public boolean manageDifferedEvent(final DifferedEvent pEvent) {

	    if( pEvent.getId() == EVT_NOMISS ) {
	        buildMissionList();
	        return true;
	    }
	    else if( pEvent.getId() == EVT_ACCPMISS ) {
	    	// This is an instance of the mission - so start the ball rolling
	        if( pEvent.getObject() != null && pEvent.getObject() instanceof MissionRef ) {
	        	MissionRef missionRef = (MissionRef)pEvent.getObject();
	        	Mission mission = new Mission(missionRef);
	        	world.getPlayer().addMission(mission);
	        }
	        buildMissionList();
	        return true;
	    }
	    else if( pEvent.getId() == EVT_VIEWMISS ) {
	    	// Build detail page
	        if( pEvent.getObject() != null && pEvent.getObject() instanceof MissionRef ) {
	        	buildMissionDetails((MissionRef)pEvent.getObject());
	        }
	        return true;
	    }
		
	    return super.manageDifferedEvent(pEvent);
	        	
	}

}

/*
 * Overlay showing details for one planet: a title, a back button, then the planet's display name.
 * Asteroid and deep-space planets, and discoverable planets the player has not yet found, get only
 * a short type label. Any other planet shows its government text, a description wrapped to the
 * screen width, and five economy ratings drawn as rows of stars. Layout runs top-down, advancing
 * the inherited Y cursor after each line.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.ref.DeepSpacePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;

import org.andengine.entity.text.Text;

public class InspectPlanetEntity extends HudOverlayEntity {
	
	
	public InspectPlanetEntity(GameScene gameScene, PlanetRef planet, Player player) {
		super(gameScene);
		
		// Must come first, because setTitle sets Y below the band before anything else reads it.
		setTitle(R.string.game_hud_inspect);
		addBackButton();
		
		Text t = EntityHelper.newText(LAF.PAD_X, Y, "gui_menu", LAF.TEXT_HI_COLOR, 
				PlanetRef.getDisplayName(planet, player));
		attachChild(t);
		Y += t.getHeight();
		
		// The class checks come before the discovery check, and only the final branch calls
		// getEconomyRef and getDesc.
		if( planet instanceof RocksPlanetRef ) {
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_REL_COLOR, "Asteroids"));
		} else if( planet instanceof DeepSpacePlanetRef ) {
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_REL_COLOR, "Deep Space"));
		} else if( PlanetRef.isUndiscoveredDiscoverable(planet, player)) {
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_REL_COLOR, "Deep Space"));
		} else {
			t = EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_REL_COLOR, planet.getEconomyRef().getGovnText());
			attachChild(t);
			Y += t.getHeight() + LAF.PAD_Y * 1.5f;
			
			// description
			for( String desc : FormatUtil.splitAtWidth(planet.getDesc(), AssetManager.getInst().getFont("gui_std"), (int)(GameManager.getInst().getCameraWidth()-LAF.PAD_X*2) ) ){
				attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, desc));
				Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y /2 ;
			}
			// Leaves a gap of two standard lines plus two pads before the ratings.
			Y += LAF.FONT_GUI_STD_H*2 + LAF.PAD_Y * 2;
			
			// economy ratings
			float STAR_X = LAF.mFloat(200f);
			
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, "Agriculture"));
			attachChild(newStarText(STAR_X, Y, planet.getEconomyRef().getAgg()));
			Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
			
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, "Mining"));
			attachChild(newStarText(STAR_X, Y, planet.getEconomyRef().getMin()));
			Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
			
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, "Manufacturing"));
			attachChild(newStarText(STAR_X, Y, planet.getEconomyRef().getMan()));
			Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
			
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, "Technology"));
			attachChild(newStarText(STAR_X, Y, planet.getEconomyRef().getTec()));
			Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
			
			attachChild(EntityHelper.newText(LAF.PAD_X, Y, "gui_std", LAF.TEXT_COLOR, "Service"));
			attachChild(newStarText(STAR_X, Y, planet.getEconomyRef().getSer()));
			Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
			
		}
	}
	
	
	/**
	 * Builds a string of count asterisks, so 3 gives "***" and zero or a negative count gives
	 * empty text; the stars use the menu font and sit 4 scaled pixels above the row's y.
	 */
	private Text newStarText(float x, float y, int count) {
		StringBuffer stars = new StringBuffer();
		for( int c=0; c<count; c++ )
			stars.append("*");
		return EntityHelper.newText(x, y - LAF.mFloat(4f), "gui_menu", LAF.TEXT_HI_COLOR, stars.toString());
	}
	
}

/*
 * Map button for one planet, placed at the planet's grid coordinates times MapEntity.GRID_SIZE.
 * Its event id is the base plus the planet id. init chooses a sprite and a label based on the
 * planet type and whether the player has discovered it. refresh detaches both and runs init again.
 * update recolours the label on each call based on police interest. draw is empty, so the button
 * draws nothing of its own and only its attached sprite and text are shown.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.entity.ui.BaseButton;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.DeepSpacePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.DiscoverablePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;

public class PlanetEntity extends BaseButton {

	private PlanetRef planetRef;
	
	private Sprite planetSprite;
	private Text nameText;
	
	public PlanetEntity(int eventIdBase, Scene game, PlanetRef pr, Player player) {
		// Adding pr.getId() to the base gives each planet its own event id.
		super(
				eventIdBase + pr.getId(), game, 
				pr.getX() * MapEntity.GRID_SIZE, pr.getY() * MapEntity.GRID_SIZE, PlanetSprite.SIZE, PlanetSprite.SIZE);
		this.planetRef = pr;
		setEventTouchZ(-1);
		init(pr, player);
	}
	
	public void refresh(PlanetRef pr, Player player) {
		// Relies on init having run in the constructor, so both fields are set before they are
		// detached.
		detachChild(planetSprite);
		detachChild(nameText);
		init(pr, player);
	}
	
	private void init(PlanetRef pr, Player player) {
		
		// Pick the sprite by planet type; undiscovered planets show as deep space
		String name = pr.getName();
		if( pr instanceof RocksPlanetRef ) {
			planetSprite = new RocksSprite((RocksPlanetRef)pr);
		}
		else if( pr instanceof DeepSpacePlanetRef ) {
			planetSprite = new DeepSpaceSprite((DeepSpacePlanetRef)pr);
		}
		else if( pr instanceof DiscoverablePlanetRef ) {
			if( player.isDiscovered(pr) ) {
				planetSprite = new PlanetSprite(pr);
			}
			else {
				// Undiscovered planets show the deep-space sprite and their getDsName label in
				// place of the real name.
				DiscoverablePlanetRef dpr = (DiscoverablePlanetRef)pr;
				planetSprite = 
				new DeepSpaceSprite(dpr);
				name = dpr.getDsName();
			}
		}
		else {
			planetSprite = new PlanetSprite(pr);
		}
		attachChild(planetSprite);
		
		nameText = new Text(
				0, 0, AssetManager.getInst().getFont("gui_std"), name, 
				GameManager.getInst().getVertexBufferObjectManager());
		nameText.setColor(0.9f, 0.9f, 0.9f);
		nameText.setScale(0.8f);
		// Centres the label horizontally on PlanetSprite.SIZEb2 and raises it above the sprite by
		// 0.4 × SIZE.
		nameText.setPosition(PlanetSprite.SIZEb2 - nameText.getWidth() / 2, -PlanetSprite.SIZE * 0.4f);
		attachChild(nameText);
		
	}

	/**
	 * Empty on purpose, so the button has no visual of its own.
	 */
	@Override
	protected void draw(GLState pGLState, Camera pCamera) {
	}
	
	/**
	 * Turns the label red only for dockable planets where policeInterestHighBounty is true;
	 * otherwise it resets the label to the default grey.
	 */
	public void update(World world) {
		// Show the name in red when police at a dockable planet are after the player's bounty
		if( planetRef.isDockable() && 
			LogicHelper.policeInterestHighBounty(world.getPlayer(), planetRef) ) {
			nameText.setColor(0.9f, 0.1f, 0.1f);
		}
		else {
			nameText.setColor(0.9f, 0.9f, 0.9f);
		}
		
	}
	
	public PlanetRef getRef() {
		return planetRef;
	}
}

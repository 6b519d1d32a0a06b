/*
 * Draws the star map as one movable entity and scrolls it so that a chosen planet sits at the
 * centre of the camera. Route children are attached at construction. Planet children are kept in a
 * list and only attached, after an update from the world, when the map itself is attached.
 * setSelectedPlanet and flyTowardsPlanet compute a target position and a per-frame step.
 * onManagedUpdate then moves the map one step per frame, scrolls the background at a quarter of
 * that rate, and tells the GameScene when a scroll ends or an encounter starts.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class MapEntity extends Entity {
	
	/**
	 * Every PlanetEntity gets this same value as its event id.
	 */
	public static final int EVT_PLANETSEL_BASE = 1000;

	static final float ZOOM_MULTI = 0.5f;
	
	public static final int GRID_SIZE = LAF.mInt(73);
	
	GameScene gameScene;
	
	World world;
	
	ScrollingBackground background;
	
	PlanetRef selectedPlanet;
	float gotoX = 0f, gotoY = 0f; 
	float gotoStepX=0f, gotoStepY = 0f;
	/**
	 * Frames left in the current scroll; zero means no scroll is running and onManagedUpdate does
	 * nothing.
	 */
	int gotoStep = 0;
	/**
	 * Set by flyTowardsPlanet and cleared by setSelectedPlanet, so the last frame of a scroll
	 * either starts an encounter or snaps to the target.
	 */
	boolean encounter = false;
	
	/**
	 * Created in the constructor but attached only in onAttached, so each attach refreshes them
	 * from the world first.
	 */
	List<PlanetEntity> pEnts = new ArrayList<PlanetEntity>();

	private boolean zoom = false;
	
	public MapEntity(GameScene gameScene, World world,
			ScrollingBackground background) {

		super(0, 0);
		this.gameScene = gameScene;
		this.world = world;
		this.background = background;

		for (RouteRef r : World.getRoutes()) {
			attachChild(new RouteEntity(world, r));
		}
		
		for (PlanetRef p : World.getPlanets()) {
			PlanetEntity pe = new PlanetEntity(EVT_PLANETSEL_BASE,
					gameScene,
					p, 
					world.getPlayer());
			pEnts.add(pe);
		}

	}
	
	public void swapOutDiscovered(PlanetRef discoveredPlanet, Player player) {
		for (PlanetEntity pe : pEnts) {
			if (pe.getRef().equals(discoveredPlanet)) {
				pe.refresh(discoveredPlanet, player);
				break;
			}
		}
	}
	
	public void toggleZoom() {
		zoom = !zoom;
		if (zoom) {
			this.setScale(ZOOM_MULTI);
			zoomRoutes(RouteEntity.ROUTE_WIDTH_ZOOMED);
		}
		else {
			this.setScale(1.0f);
			zoomRoutes(RouteEntity.ROUTE_WIDTH);
		}
		// Re-centres with a one-frame scroll, because the planet's on-screen offset depends on the
		// scale. The next frame counts gotoStep down to 0 and snaps to the new target. Nothing
		// happens when no planet is selected.
		setSelectedPlanet(selectedPlanet, 1);
	}
	
	void zoomRoutes(float lineWidth) {
		for (int i = 0; i < this.getChildCount(); i++) {
			IEntity e = this.getChildByIndex(i);
			if (e instanceof RouteEntity) {
				((RouteEntity)e).setLineWidth(lineWidth);
			}
		}
	}
	
	public boolean isZoom() {
		return zoom;
	}

	@Override
	public void onAttached() {
		for (PlanetEntity pe : pEnts) {
			pe.update(world);
			this.attachChild(pe);
		}
		super.onAttached();
	}

	@Override
	public void onDetached() {
		for (PlanetEntity pe : pEnts) {
			this.detachChild(pe);
		}
		super.onDetached();
	}

	public PlanetRef getSelectedPlanet() {
		return selectedPlanet;
	}

	public void setSelectedPlanet(PlanetRef selectedPlanet, int steps) {
		this.encounter = false;
		
		this.selectedPlanet = selectedPlanet;
		if (this.selectedPlanet != null) {
			float hX = GameManager.getInst().getCameraWidth() / 2f;
			float hY = GameManager.getInst().getCameraHeight() / 2f;
			float g = GRID_SIZE;
			float b = PlanetSprite.SIZEb2;
			if (zoom) { 
				b *= ZOOM_MULTI;
				g *= ZOOM_MULTI;
			}
			// The map's offset that puts the planet's grid cell, shifted by PlanetSprite.SIZEb2,
			// at the camera centre; grid and sprite terms shrink with the zoom scale.
			gotoX = hX - this.selectedPlanet.getX() * g - b;
			gotoY = hY - this.selectedPlanet.getY() * g - b;
			if (steps > 0) {
				gotoStep = steps;
				// The step divides the remaining distance by the frame count, measured from the
				// current position, so a scroll already under way is retargeted.
				gotoStepX = (gotoX - this.getX()) / gotoStep;
				gotoStepY = (gotoY - this.getY()) / gotoStep;
			}
			else {
				gotoStep = 0;
				this.setPosition(gotoX, gotoY);
				gameScene.onNotifyMapScrollEnd();
			}
		}		
	}
	
	/**
	 * A more persuasive scroll
	 */
	public void flyTowardsPlanet(PlanetRef planet, int steps) {
		encounter = true;
		float hX = GameManager.getInst().getCameraWidth() / 2f;
		float hY = GameManager.getInst().getCameraHeight() / 2f;
		float m = zoom ? ZOOM_MULTI : 1f;
		float x = -planet.getX() * GRID_SIZE * m;
		float y = -planet.getY() * GRID_SIZE * m;
		gotoX = hX + x - PlanetSprite.SIZEb2 * m;
		gotoY = hY + y - PlanetSprite.SIZEb2 * m;
		// Only half the frames run, while each step is a full 1/steps of the distance, so the map
		// stops part way. With steps 10, gotoStep is 5, four frames each move a tenth, and the
		// fifth frame starts the encounter without snapping to the planet.
		gotoStep = steps / 2;
		gotoStepX = (gotoX - this.getX()) / steps;
		gotoStepY = (gotoY - this.getY()) / steps;
	}
	
	@Override
	 protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// With N steps, frames 1 to N-1 each move by one step and frame N finishes, so the snap
		// covers any rounding left over.
		if (gotoStep > 0) {
			gotoStep--;
			if (gotoStep == 0) {
				if (!encounter) {
					this.setPosition(gotoX, gotoY);
					gameScene.onNotifyMapScrollEnd();
				}
				else {
					gameScene.onNotifyEncounterStart();
				}
			}
			else {				
				this.setPosition(this.getX() + gotoStepX, this.getY() + gotoStepY);
				// The background moves at a quarter of the map's step.
				background.scroll(gotoStepX / 4f, gotoStepY / 4f );
			}
		}
				
	}
	
}

/*
 * Runs a timed mining session on a rocks planet as a HUD overlay. If the ship has no drill, the
 * constructor shows a message and stays in NONE mode. Otherwise it enters MINE mode and builds the
 * drill and cargo bars. While in MINE, onManagedUpdate calls doMine on every 18th update. Each
 * call damages the drill, may add one mined good to cargo and award XP, and writes a result row at
 * the shared curY before refreshing the bars through updateState. After MAX_ATTEMPTS calls, or on
 * the call where the drill breaks, mode becomes DONE and mining stops.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;
import com.bravanor.spaceunltd.game.world.ref.GoodRef;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;

public class MineEntity extends HudOverlayEntity {

	/**
	 * Number of doMine calls per session; doMine also sets attempts to this value when the drill
	 * breaks, so that same call ends the session.
	 */
	static final int MAX_ATTEMPTS = 10;
	/**
	 * A drill state below this value adds 0 or 1 extra damage per attempt and turns the drill bar
	 * red.
	 */
	static final int STATE_CRIT = 33;
	
	/**
	 * NONE means there is no drill and nothing ticks, MINE runs doMine on the tick, and DONE means
	 * the session is over.
	 */
	enum Mode {
		NONE,
		MINE,
		DONE
	}
	
	Mode mode = Mode.NONE;
	/**
	 * Updates counted since the last attempt; onManagedUpdate resets it at 18.
	 */
	int mode_tick = 0;
	int attempts = 0;
	/**
	 * Full bar width is the camera width minus PAD_X on both sides; the bars are scaled as a
	 * fraction of this.
	 */
	float BAR_W = GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2;
	float BAR_H = LAF.mFloat(36);
	
	RocksPlanetRef rocksRef;
	World world;
	Ship ship;
	
	Entity page;
	/**
	 * Running y position for the next row: buildPage moves it below the bars, then each doMine
	 * call moves it down one text row, so the result rows stack downwards.
	 */
	float curY;
	
	Rectangle drillStateBar;
	Text drillStateText;
	
	Rectangle cargoStateBar;
	Text cargoStateText;
	
	public MineEntity(GameScene gs, RocksPlanetRef rocksRef, World world) {
		super(gs);
		this.rocksRef = rocksRef;
		this.world = world;
		ship = world.getPlayer().getShip();
		
		setTitle(R.string.game_hud_mine);
		addBackButton();
		
		page = new Entity();
		this.attachChild(page);
		
		// Start the mining
		curY = Y + LAF.mFloat(10);
		
		// With no drill, buildPage never runs and the bar fields stay null, so updateState cannot
		// be used in that case.
		if( ship.getMineDrillType() == Ship.MineDrillType.None ) {
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_REL_COLOR, 
					"You need to buy a mining drill."));
		}
		else {
			mode = Mode.MINE;
			buildPage();
		}		
	}

	@Override
    public void onDetached() {
    	EntityHelper.detatchChildButtons(page);
    	super.onDetached();
    }
	
	protected void buildPage() {
		// Clears any earlier rows before the drill and cargo sections are laid out.
		page.detachChildren();
		
		page.attachChild(EntityHelper.newText(
				LAF.PAD_X, curY, "gui_std", LAF.TEXT_HI_COLOR, 
				"Drill State"));
		
		curY += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 1.25f;
		
		// Translucent white backing bar shows the full range; the coloured bar drawn over it is
		// resized to the current fraction.
		Rectangle bar = new Rectangle(LAF.PAD_X, curY, BAR_W, BAR_H, this.getVBOMan());
		bar.setColor(1f, 1f, 1f, 0.25f);
		page.attachChild(bar);
		
		drillStateBar = new Rectangle(LAF.PAD_X, curY, BAR_W, BAR_H, this.getVBOMan());
		drillStateBar.setColor(LAF.TEXT_COLOR[0], LAF.TEXT_COLOR[1], LAF.TEXT_COLOR[2]);
		drillStateBar.setAlpha(0.9f);
		page.attachChild(drillStateBar);
		
		drillStateText = new Text(
				LAF.PAD_X * 2, curY + LAF.mFloat(3), AssetManager.getInst().getFont("gui_std"), 
				ship.getMineDrill() + "%", this.getVBOMan());
		drillStateText.setColor(LAF.TEXT_HI_COLOR[0], LAF.TEXT_HI_COLOR[1], LAF.TEXT_HI_COLOR[2]);
		page.attachChild(drillStateText);
    	
		curY += BAR_H + LAF.PAD_Y * 1.5;
		
		page.attachChild(EntityHelper.newText(
				LAF.PAD_X, curY, "gui_std", LAF.TEXT_HI_COLOR, 
				"Cargo"));
		
		curY += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 1.25f;
		
		bar = new Rectangle(LAF.PAD_X, curY, BAR_W, BAR_H, this.getVBOMan());
		bar.setColor(1f, 1f, 1f, 0.25f);
		page.attachChild(bar);
		
		cargoStateBar = new Rectangle(LAF.PAD_X, curY, BAR_W, BAR_H, this.getVBOMan());
		cargoStateBar.setColor(LAF.TEXT_COLOR[0], LAF.TEXT_COLOR[1], LAF.TEXT_COLOR[2]);
		cargoStateBar.setAlpha(0.9f);
		page.attachChild(cargoStateBar);
		
		// Starts empty with room for 10 characters, which the later "size/max" text from
		// updateState has to fit within.
		cargoStateText = new Text(
				LAF.PAD_X * 2, curY + LAF.mFloat(3), AssetManager.getInst().getFont("gui_std"), 
				"", 10, this.getVBOMan());
		cargoStateText.setColor(LAF.TEXT_HI_COLOR[0], LAF.TEXT_HI_COLOR[1], LAF.TEXT_HI_COLOR[2]);
		page.attachChild(cargoStateText);
		
		curY += BAR_H + LAF.PAD_Y * 2.5;
		
		// Sets the texts and bar widths from the ship's state before any attempt is made.
		updateState(ship.getMineDrill(), ship.getMineDrillMax(), ship.getCargoTotalSize(), ship.getCargoMax());
    	
	}
	
    void doMine() {
    	
    	// Base damage is a random value from 1 to min(level + 1, 4) inclusive; for example, level
    	// 1 gives 1–2 and level 3 or above gives 1–4.
    	int effect = MathUtils.random(1, Math.min(rocksRef.getLevel() + 1, 4));
    	
    	if( ship.getMineDrill() < STATE_CRIT ) {
    		effect += MathUtils.random(0, 1);
    	}
    	
    	// Adjust drill state
    	ship.decMineDrill(effect);
    	    	
    	// A state of zero or below means the drill broke: the type is cleared and attempts is set
    	// to the maximum, so the increment at the end of this call switches the mode to DONE.
    	if( ship.getMineDrill() <= 0 ) {
    		// Drill exploded, yadda yadda
			page.attachChild(EntityHelper.newText(
					LAF.PAD_X, curY, "gui_std", LAF.TEXT_HI_COLOR, 
					"Drill exploded! You'll need to buy another."));
			ship.setMineDrillType(Ship.MineDrillType.None);
			attempts = MAX_ATTEMPTS;
			// will get handled below.
    	}
    	else {
    		// Write attempt
    		page.attachChild(EntityHelper.newText(
    				LAF.PAD_X, curY, "gui_std", LAF.TEXT_COLOR, 
    				(attempts + 1) + ":"));
    		
    		// The damage is shown at a fixed x on the same row as the attempt number.
    		page.attachChild(EntityHelper.newText(
    				LAF.mFloat(308), curY, "gui_std", LAF.TEXT_COLOR, 
    				"Drill damage: " + effect));
    		
    		// Any result
        	if( ship.getCargoTotalSpace() == 0 ) {
        		// Out of space!
            	page.attachChild(EntityHelper.newText(
        				LAF.mFloat(48), curY, "gui_std", LAF.TEXT_HI_COLOR, 
        				"Cargo hold full!"));
        	}
        	else {
                // Get success/failure. Diminishing yield based on rock level
                float mod = (ship.getMineDrill() / 500f) + 0.32f + (6 - rocksRef.getLevel()) / 20f;
            	// The mod computed above rises with drill state and falls with rock level; for
            	// example, drill 100 at level 3 gives 0.2 + 0.32 + 0.15 = 0.67. goodRef stays null
            	// on a failed roll, which selects the "Failed!" row.
            	GoodRef goodRef = null;
                // nextFloat returns a value in [0, 1), so a mod of 1 or more always succeeds.
                if( MathUtils.RANDOM.nextFloat() < mod ) {
                	// Success, get item depending on rock class
                	int goodId = GoodRef.MINEDGOOD_START_ID;
                	// The level sets the range of offsets added to MINEDGOOD_START_ID; levels 1
                	// and any value not listed yield only the first good.
                	switch(rocksRef.getLevel()) {
                	// Offset is 1 to 3; when the result equals MINEDGOOD_GEM_ID, nextInt(2) != 0
                	// steps it down by one, so that id is kept only half the time.
                	case 5:
                		goodId += MathUtils.random(1, 3);
                		// Bias against gems
                		if( goodId == GoodRef.MINEDGOOD_GEM_ID ) {
                			if( MathUtils.RANDOM.nextInt(2) != 0 ) {
                				goodId --;
                			}                			
                		}
                		break;
                	// Offset is 0 to 3; the gem id is kept only when nextInt(4) returns 0, so one
                	// time in four.
                	case 4:
                		// Can get gems
                		goodId += MathUtils.random(0, 3);
                		// Bias against gems
                		if( goodId == GoodRef.MINEDGOOD_GEM_ID ) {
                			if( MathUtils.RANDOM.nextInt(4) != 0 ) {
                				goodId --;
                			}                			
                		}
                		break;
                	case 3:
                		goodId += MathUtils.random(0, 2);
                		break;
                	case 2:
	                	goodId += MathUtils.random(0, 1);
						break;
                	default:
                		// Only first item
                		break;
                	}
                	goodRef = World.getGoodById(goodId);
                	// Add it to cargo
                	Good good = new Good();
                	good.setBuyPrice(0);
                	good.setGoodRef(goodRef);
                	good.setQuantity(1);
                	
                	ship.addCargo(good);
                	
                	// XP
                	int xp = XPHelper.xpSuccessfulMine(world.getPlayer(), goodId);
        	    	world.getPlayer().incXp(xp);
                	
                	// Special achievement
        			if( goodId == GoodRef.MINEDGOOD_GEM_ID ) {
        				GameManager.getInst().achievementIncrement(R.string.achievement_gem_miner, 1);
        			}
                }
                
            	if( goodRef == null ) {
            		// Failed.
	            	page.attachChild(EntityHelper.newText(
	        				LAF.mFloat(48), curY, "gui_std", LAF.TEXT_HI_COLOR, 
	        				"Failed!"));
	            }
	    		else {
	    			// Success
	    			page.attachChild(EntityHelper.newText(
	    					LAF.mFloat(48), curY, "gui_std", LAF.TEXT_REL_COLOR, 
	        				"Found " + goodRef.getName()));
	    		}
        	}
    	}
    	
    	// Refreshes the bars after the damage and any cargo added on this attempt.
    	updateState(ship.getMineDrill(), ship.getMineDrillMax(), ship.getCargoTotalSize(), ship.getCargoMax());
    	
        // Increment y 
        curY += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        
        // The pre-increment counts this attempt, so the tenth call ends the session.
        if( ++attempts >= MAX_ATTEMPTS ) {
        	mode = Mode.DONE;
        }
    }
    
	
	/**
	 * A negative drill state is clamped to 0 for both the text and the width. Width is state / max
	 * × BAR_W; for example, 50 of 100 fills half the bar. Cargo uses the same formula.
	 */
	void updateState(int drillState, int drillMax, int cargoSize, int cargoMax) {
	
		if( drillState < 0 ) {
			drillState = 0;
		}
		
		drillStateText.setText(drillState + "%");
		float width = (float)drillState / (float)drillMax * BAR_W;
		drillStateBar.setWidth(width);
		// This only turns the bar red; nothing here sets the colour back.
		if( drillState < STATE_CRIT ) {
			drillStateBar.setColor(0.99f, 0.4f, 0.4f);
		}
		
		cargoStateText.setText(cargoSize + "/" + cargoMax);
		width = (float)cargoSize / (float)cargoMax * BAR_W;
		cargoStateBar.setWidth(width);
		
	}
	
	@Override
    public boolean manageDifferedEvent(final DifferedEvent pEvent) {
	
        return super.manageDifferedEvent(pEvent);
        	
    }
	
    
	@Override
    protected void onManagedUpdate(float tpf) {
    	super.onManagedUpdate(tpf);

    	EntityHelper.manageChildEntities(this);
    	
    	// Always apply differed logic AFTER touch management
    	if( mode == Mode.MINE ) {
	        mode_tick ++;
	        // doMine runs once every 18 managed updates, after child entities have been handled.
	        if( mode_tick == 18 ) {
	        	mode_tick = 0;
	        	doMine();
	        }
    	}
    }

}

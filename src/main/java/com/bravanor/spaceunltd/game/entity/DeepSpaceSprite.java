/*
 * Shows a deep-space marker sprite at the origin, tinted grey with a blue component that rises
 * with the planet's level.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.ref.DeepSpacePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.DiscoverablePlanetRef;

import org.andengine.entity.sprite.Sprite;

public class DeepSpaceSprite extends Sprite {

	public static int SIZE = LAF.mInt(64);
	 static int SIZEb2 = SIZE / 2;
	 
	 public DeepSpaceSprite(DeepSpacePlanetRef ref) {
		super(0, 0, AssetManager.getInst().getTextureRegion("deepspace"), GameManager.getInst().getVertexBufferObjectManager());
		// Blue is 0.7 plus 0.04 per level; for example, level 3 gives 0.82.
		setColor(0.7f, 0.7f, 0.7f + 0.04f * ref.getLevel());
	}
	public DeepSpaceSprite(DiscoverablePlanetRef ref) {
		super(0, 0, AssetManager.getInst().getTextureRegion("deepspace"), GameManager.getInst().getVertexBufferObjectManager());
		// For a non-negative PLvl, the modulo folds the level into 1..5, so blue stays between
		// 0.74 and 0.9; for example, PLvl 7 gives 1+2 = 3 and a blue of 0.82.
		setColor(0.7f, 0.7f, 0.7f + 0.04f * (1 + (ref.getPLvl() % 5)));
	}

}

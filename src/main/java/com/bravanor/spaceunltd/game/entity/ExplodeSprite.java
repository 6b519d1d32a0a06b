/*
 * Sprite that treats the coordinates it is given as its centre, shifting by half of SIZE both in
 * the constructor and in setPosition.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;

import org.andengine.entity.sprite.Sprite;

public class ExplodeSprite extends Sprite {

	public static int SIZE = LAF.mInt(64);
	static int SIZEb2 = SIZE / 2;
	
	public ExplodeSprite(float x, float y, int type) {
		super(x-SIZEb2, y-SIZEb2, AssetManager.getInst().getTextureRegion("explode" + type), GameManager.getInst().getVertexBufferObjectManager());
	}

	@Override
	public void setPosition(float x, float y) {
		// Every call shifts by SIZEb2, so if SIZE is 64, placing at (100,100) lands the top-left
		// corner at (68,68); passing getX and getY back in would shift the sprite again.
		super.setPosition(x-SIZEb2, y-SIZEb2);
	}
}

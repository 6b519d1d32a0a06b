/*
 * Draws a rocks body at the origin with the rocks texture, adding 0.04 red per level over a 0.7
 * grey base. Level 5, for example, gives red 0.9.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;

import org.andengine.entity.sprite.Sprite;

public class RocksSprite extends Sprite
	{
	public static int SIZE = LAF.mInt(64);
	static int	SIZEb2	= SIZE / 2;

	public RocksSprite(RocksPlanetRef rocksPlanetRef)
		{
		super(0.f, 0.f, AssetManager.getInst().getTextureRegion("rocks"), GameManager.getInst().getVertexBufferObjectManager());
		setColor(0.7f+(0.04f*rocksPlanetRef.getLevel()), 0.7f, 0.7f);
		}

	}

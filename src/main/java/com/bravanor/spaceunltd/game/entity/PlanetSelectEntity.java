/*
 * Builds a planet selection marker from three sprites attached to one entity at (x, y). Each piece
 * is offset from the entity origin by PlanetSprite's size: the select graphic by half a size up
 * and left, and the left and right pieces one full size up.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class PlanetSelectEntity extends Entity
	{
	private Sprite selectSprite;
	private Sprite lhsSprite;
	private Sprite rhsSprite;
	
	public PlanetSelectEntity(float x, float y)
		{
		super(x, y);
		// Offsets are relative to this entity. If SIZE were 64, the select sprite would start at
		// (-32,-32), the left piece at (-64,-64) and the right piece at (32,-64).
		selectSprite = new Sprite(-PlanetSprite.SIZEb2, -PlanetSprite.SIZEb2, AssetManager.getInst().getTextureRegion("planet_sel"), GameManager.getInst().getVertexBufferObjectManager());
		lhsSprite = new Sprite(-PlanetSprite.SIZE, -PlanetSprite.SIZE, AssetManager.getInst().getTextureRegion("planet_sel_lhs"), GameManager.getInst().getVertexBufferObjectManager());
		rhsSprite = new Sprite(PlanetSprite.SIZEb2, -PlanetSprite.SIZE, AssetManager.getInst().getTextureRegion("planet_sel_rhs"), GameManager.getInst().getVertexBufferObjectManager());
		attachChild(selectSprite);
		attachChild(lhsSprite);
		attachChild(rhsSprite);
		}

	}

/*
 * Draws a planet at the origin with the shared planet texture, tinted by the government of the
 * planet's economy. Any government the switch does not list falls back to a neutral grey.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import org.andengine.entity.sprite.Sprite;

public class PlanetSprite extends Sprite
	{
	public static int SIZE = LAF.mInt(64);

	/**
	 * Half of SIZE, visible to this package so the select marker can place its pieces. Integer
	 * division drops an odd remainder, so 65 would give 32.
	 */
	static int	SIZEb2	= SIZE / 2;

	public PlanetSprite(PlanetRef planetRef)
		{
		super(0.f, 0.f, AssetManager.getInst().getTextureRegion("planet"), GameManager.getInst().getVertexBufferObjectManager());
		// Color based on Govn 
		float[] col = getColorForPlanet(planetRef);
		setColor(col[0], col[1], col[2]);
		}

	private float[] getColorForPlanet(PlanetRef planetRef)
		{
		float[] r = null;
		// Each case sets an RGB triple, with components from 0 to 1, that is passed to setColor.
		switch (planetRef.getEconomyRef().getGovn())
			{
			case Anarchy:
				r = new float[] { 0.f, 0.9f, 0.5f };
				break;

			case Communist:
				r = new float[] { 0.2f, 0.4f, 0.8f };
				break;

			case CorporateState:
				r = new float[] { 0.6f, 0.1f, 1.f };
				break;

			case Democracy:
				r = new float[] { 0.4f, 0.2f, 0.9f };
				break;
			case Dictatorship:
				r = new float[] { 0.1f, 0.6f, 0.7f };
				break;
			case Feudal:
				r = new float[] { 0.f, 0.75f, 0.6f };
				break;

			}
		// r stays null for any government not handled above, and that case gets 0.7 grey on all
		// three channels.
		return r == null ? new float[] { 0.7f, 0.7f, 0.7f } : r;
		}
	}

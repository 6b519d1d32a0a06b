/*
 * Sprite for a ship, textured from the ship's texture id and scaled by its cargo capacity.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import org.andengine.entity.sprite.Sprite;

public class ShipSprite extends Sprite
{
	public static int SIZE = LAF.mInt( 128 );
	static int SIZEb2 = SIZE / 2;
	
	public ShipSprite( ShipRef ship )
	{
		super( 0f, 0f, 
            AssetManager.getInst().getTextureRegion( ship.getTextureId() ), 
            GameManager.getInst().getVertexBufferObjectManager() );
		
		// Scale bands by cargo capacity: under 10 gives 0.8, 10 to 50 keeps the default scale, 51
		// to 150 gives 1.25, and above 150 gives 1.4. The > 150 test must come before > 50, or
		// large ships would stop at 1.25.
		if( ship.getCargoMax() < 10 )
		{
			
			setScale( 0.8f );
		}
		else if( ship.getCargoMax() > 150 )
		{
			setScale( 1.4f );			
		}
		else if( ship.getCargoMax() > 50 )
		{
			setScale( 1.25f );
			
		}

	}
}

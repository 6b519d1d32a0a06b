/*
 * Draws a trade route as a semi-transparent line between its two planets' map positions, coloured
 * by the route's risk level.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;

import org.andengine.entity.primitive.Line;

public class RouteEntity extends Line
{
	/**
	 * One RGB row per risk level 1 to 5, read as RISK_COLS[risk - 1], running from green at risk 1
	 * through yellow to red at risk 5; a risk outside 1..5 throws ArrayIndexOutOfBoundsException.
	 */
	private static float[][] RISK_COLS = {
		{ 0.1f, 1.0f, 0.1f },
		{ 0.4f, 0.9f, 0.1f },
		{ 0.8f, 0.8f, 0.1f },
		{ 0.9f, 0.4f, 0.1f },
		{ 1.0f, 0.1f, 0.1f }
	};
	
	public static final float ROUTE_WIDTH = LAF.mFloat( 5.00f );
	public static final float ROUTE_WIDTH_ZOOMED = LAF.mFloat( 2.50f );
	
	public RouteEntity( World world, RouteRef route )
	{
		// The zero endpoints are placeholders; setPosition at the end of the constructor places
		// both ends.
		super( 0f, 0f, 0f, 0f, 
				GameManager.getInst().getVertexBufferObjectManager() );
		
		PlanetRef p1 = World.getPlanetById( route.getP1() );
		PlanetRef p2 = World.getPlanetById( route.getP2() );
		
		setLineWidth( ROUTE_WIDTH );
		setAlpha( 0.75f );
		setColor( 
			RISK_COLS[ route.getRisk() - 1 ][ 0 ], 
			RISK_COLS[ route.getRisk() - 1 ][ 1 ], 
			RISK_COLS[ route.getRisk() - 1 ][ 2 ] );
		
		// Each end is grid coordinate times MapEntity.GRID_SIZE plus PlanetSprite.SIZEb2, so a
		// planet at grid (3, 2) maps to (3 * GRID_SIZE + SIZEb2, 2 * GRID_SIZE + SIZEb2).
		setPosition( 
				p1.getX() * MapEntity.GRID_SIZE + PlanetSprite.SIZEb2, 
				p1.getY() * MapEntity.GRID_SIZE + PlanetSprite.SIZEb2, 
				p2.getX() * MapEntity.GRID_SIZE + PlanetSprite.SIZEb2, 
				p2.getY() * MapEntity.GRID_SIZE + PlanetSprite.SIZEb2 );	}

}

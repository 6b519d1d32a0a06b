/*
 * Rolls random encounters for travel along a route. randomEncounterType picks an opponent kind, or
 * none, from deep-space alien odds, the player's bounty and per-risk tables. randomEncounter then
 * draws an opponent level within the route's bounds and picks a ship through shipForEncounter. It
 * then builds the AIPlayer and rolls whether the player is seen. Every probability check goes
 * through chance100. The per-risk tables are indexed by risk - 1, so risk must be 1 to 5.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.spaceunltd.game.world.ref.DeepSpacePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import org.andengine.util.math.MathUtils;

public class EncounterHelper
{
	
	/**
	 * Percent chances per risk level 1 to 5. Traders vanish at risk 5 and pirates grow common,
	 * while bounty hunters need a higher bounty on riskier routes.
	 */
	static int[] TRADER_LIKELY = { 95, 75, 66, 33, 00 };
	static int[] BHUNTER_LIKELY = { 90, 85, 75, 50, 10 };
	static int[] BHUNTER_THRESH = { World.BOUNTY_LOW, World.BOUNTY_MED, World.BOUNTY_MED, World.BOUNTY_HIGH, World.BOUNTY_HIGH };
	static int[] PIRATE_LIKELY = { 1, 10, 50, 75, 99 };
	
	public static Encounter randomEncounter( World world, RouteRef route )
	{
		int risk = route.getRisk();
		
		Encounter.EncounterType type = randomEncounterType( 
				world.getPlayer(), risk, route );
		
		// A null type means the trip passes without an encounter, and callers get null.
		if( type == null )
			return null;
		
		Player player = world.getPlayer();
		
		int aip_level_min = route.getMinLevel( player.getLevel(), risk );
		int aip_level_max = route.getMaxLevel( player.getLevel(), risk );
		
		// When the minimum is not below the maximum, the minimum is used without a random draw.
		int aip_level = ( aip_level_min < aip_level_max ?
				MathUtils.random( aip_level_min, aip_level_max ) :
					aip_level_min );
		
		ShipRef aiShip = shipForEncounter( world, type, route, aip_level );		
		AIPlayer aip = new AIPlayer( world, type, aiShip, aip_level );
		
		// Both fly values are randomised by ±20%, and the player is seen only when their roll is
		// strictly lower. Player fly 50 (40 to 60) against opponent fly 30 (24 to 36) is never
		// seen.
		boolean playerSeen = MathUtils.random( (int) ( 0.8f * (float) player.getFly() ),
			(int) ( 1.2f * (float) player.getFly() ) ) <
				MathUtils.random( (int) ( 0.8f * (float) aip.getFly() ),
				(int) ( 1.2f * (float) aip.getFly() ) );
		
		Encounter encounter = new Encounter();
		encounter.setSeen( playerSeen );
		encounter.setAiPlayer( aip );
		
		return encounter;
	}
	
	/**
	 * Picks a ship id through chained chance100 checks, where each later check only applies if the
	 * earlier ones failed. Pirates are tiered by the route's average level, bounty hunters by
	 * encounter level, traders by route risk, and aliens are untiered.
	 */
	static ShipRef shipForEncounter( World world, Encounter.EncounterType type, 
			RouteRef route, int level )
	{
		switch( type )
		{
		case Pirate:
			if( route.getRouteAvgLevel() < 20 )
			{
				// chance100(66) succeeds 65 times in 100, so this tier gives ship 31 65% of the
				// time and ship 32 otherwise.
				if( EncounterHelper.chance100( 66 ) )
				{
					return World.getShipById( 31 );
				}
				else
				{
					return World.getShipById( 32 );
				}
				
			}
			else if( route.getRouteAvgLevel () < 40 )
			{
				// This gives 32% ship 31, then 94% of the remaining 68% ship 32, and the rest ship
				// 33.
				if( EncounterHelper.chance100( 33 ) )
				{
					return World.getShipById( 31 );
				}
				else if( EncounterHelper.chance100( 95 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 33 );
				}
			}
			else if( route.getRouteAvgLevel () < 60 )
			{
				if( EncounterHelper.chance100( 25 ) )
				{
					return World.getShipById( 31 );
				}
				else if( EncounterHelper.chance100( 75 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 33 );
				}
			}
			else
			{
				if( EncounterHelper.chance100( 20 ) )
				{
					return World.getShipById( 31 );
				}
				else if( EncounterHelper.chance100( 70 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 33 );
				}
			}
		case BountyHunter:
			if( level < 20 )
			{
				// Both of the first two branches give ship 32, so it comes out about 97% of the
				// time and ship 13 the rest.
				if( EncounterHelper.chance100( 50 ) )
				{
					return World.getShipById( 32 );
				}
				else if( EncounterHelper.chance100( 95 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 13 );
				}
			}
			else if( level < 40 )
			{
				if( EncounterHelper.chance100( 33 ) )
				{
					return World.getShipById( 31 );
				}
				else if( EncounterHelper.chance100( 95 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 33 );
				}
			}
			else
			{
				if( EncounterHelper.chance100( 30 ) )
				{
					return World.getShipById( 31 );
				}
				else if( EncounterHelper.chance100( 85 ) )
				{
					return World.getShipById( 32 );
				}
				else
				{
					return World.getShipById( 33 );
				}
			}
		case Trader:
			if( route.getRisk() == 1 )	// the safest routes
			{
				// Ship 23 is only possible above level 8; otherwise about 9% of the remaining
				// picks give ship 12, and the rest give ship 22.
				if( level > 8 && EncounterHelper.chance100( 50 ) )
				{
					return World.getShipById( 23 );
				}
				else if( EncounterHelper.chance100( 10 ) )
				{
					return World.getShipById( 12 );
				}
				else
				{
					return World.getShipById( 22 );
				}
			}
			else if( route.getRisk() == 2 )	// safer routes
			{
				if( level > 12 && EncounterHelper.chance100( 10 ) )
				{
					return World.getShipById( 23 );
				}
				else if( EncounterHelper.chance100( 25 ) )
				{
					return World.getShipById( 12 );
				}
				else if( EncounterHelper.chance100( 25 ) )
				{
					return World.getShipById( 21 );
				}
				else
				{
					return World.getShipById( 22 );
				}
			}
			else if( route.getRisk() == 3 )	// low-medium risk routes
			{
				if( EncounterHelper.chance100( 15 ) )
				{
					return World.getShipById( 22 );
				}
				else if( EncounterHelper.chance100( 66 ) )
				{
					return World.getShipById( 21 );
				}
				else
				{
					return World.getShipById( 12 );
				}
			}
			else // high-medium and dangerous routes
			{
				if( EncounterHelper.chance100( 33 ) )
				{
					return World.getShipById( 21 );
				}
				else
				{
					return World.getShipById( 12 );
				}
			}
		case Alien:
			// 24% ship 41, otherwise ship 42.
			if( EncounterHelper.chance100( 25 ) )
			{
				return World.getShipById( 41 );
			}
			else
			{
				return World.getShipById( 42 );
			}
		default:
			return null;
		}
	}
	
	/**
	 * Returns Alien, BountyHunter, Trader, Pirate or null, checked in that order, so earlier kinds
	 * take precedence.
	 */
	static Encounter.EncounterType randomEncounterType( Player player, 
			int risk, RouteRef route )
	{
		PlanetRef p1 = World.getPlanetById( route.getP1() );
		PlanetRef p2 = World.getPlanetById( route.getP2() );
		
		int alienLikely = 0;
		
		// Each deep-space endpoint adds 8 per level, so one level-3 endpoint gives 24, which is a
		// 23% alien chance.
		if( p1 instanceof DeepSpacePlanetRef )
			alienLikely += 8 * ( (DeepSpacePlanetRef) p1 ).getLevel(); 
		if( p2 instanceof DeepSpacePlanetRef )
			alienLikely += 8 * ( (DeepSpacePlanetRef) p2 ).getLevel(); 
		
		if( EncounterHelper.chance100( alienLikely ) )
			return Encounter.EncounterType.Alien;
		
		int traderLikely = EncounterHelper.TRADER_LIKELY[ risk - 1 ];
		int bHunterLikely = EncounterHelper.BHUNTER_LIKELY[ risk - 1 ];
		int bHunterThresh = EncounterHelper.BHUNTER_THRESH[ risk - 1 ];
		int pirateLikely = EncounterHelper.PIRATE_LIKELY[ risk - 1 ];
		
		// Bounty hunters are skipped entirely once alienLikely reaches 10, which means any
		// deep-space endpoint above level 1.
		if( alienLikely < 10 )
		{
			// A player above the threshold gets one roll, and above twice the threshold a second
			// roll at +4.
			if( ( player.getBounty() > bHunterThresh 
				&& EncounterHelper.chance100( bHunterLikely ) )
				|| ( player.getBounty() > bHunterThresh * 2
				&& EncounterHelper.chance100( bHunterLikely + 4 ) ) )
			{
				return Encounter.EncounterType.BountyHunter;
			}
			else if( player.getBounty() > bHunterThresh * 4 )
			{
				bHunterLikely += 8;
				
				if( EncounterHelper.chance100( bHunterLikely ) )
				{
					return Encounter.EncounterType.BountyHunter;
				}
			}
		}
		
		// The pirate roll happens only when the trader roll fails.
		if( EncounterHelper.chance100( traderLikely ) )
		{
			return Encounter.EncounterType.Trader;
		}
		else if( EncounterHelper.chance100( pirateLikely ) )
		{
			return Encounter.EncounterType.Pirate;
		}
		
		return null;
	}
	
	/**
	 * Succeeds when a draw from 1 to 100 is strictly below probability, giving probability - 1
	 * percent. So 0 or 1 never succeeds, 50 succeeds 49 times in 100, and 101 or more always
	 * succeeds.
	 */
	static boolean chance100( int probability )
	{
		return ( MathUtils.random( 1, 100 ) < probability );
	}
}

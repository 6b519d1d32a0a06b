/*
 * Builds a computer-controlled opponent for an encounter. The constructor sets att, def, fly and
 * com from linear per-type formulas on level. It then applies a level-gated series of ship
 * upgrades and adjusts hull and shield. Above level 49 it adds random stat points, and it finally
 * stocks the hold with random goods. The stored type then decides the bounty paid for the
 * opponent, the fine for killing it and its display name. All randomness comes from AndEngine's
 * MathUtils, so two opponents of the same type and level can differ.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.spaceunltd.game.world.ref.GoodRef;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import org.andengine.util.math.MathUtils;

public class AIPlayer extends Player
{
	// Kind of opponent this AI player represents
	private Encounter.EncounterType type;
	
	public AIPlayer( World world, Encounter.EncounterType type, 
			ShipRef aiShip, int level )
	{
		super( aiShip );
		
		this.type = type;
		// level is an inherited field and must be set before the switch and fillRandomCargo read
		// it.
		this.level = level;
		
		
		
		switch( type )
		{
		case Alien:
			// Level 1 gives the base values, and the int casts truncate. For example, level 11
			// gives att 10 + 2.5 * 10 = 35, def 35, fly 29 and com 3.
			att = (int) ( 10f + 2.5f * (float) ( level - 1 ) );
			def = att;
			fly = (int) ( 10f + 1.9f * (float) ( level - 1 ) );
			com = (int) ( 2f + 0.1f * (float) ( level - 1 ) );
			
			// Above level 20, two stats per type get an extra random -1 to 4, with inclusive int
			// bounds.
			if( level > 20 )
			{
				def += MathUtils.random( -1, 4 );
				fly += MathUtils.random( -1, 4 );
			}
			// Thresholds are cumulative, and each one passed adds one more upgrade call. A
			// level-35 alien gets agility, power, agility, shield and power.
			if( level > 8 )
				getShip().updateAgility();
			if( level > 16 )
				getShip().updatePower();
			if( level > 24 )
				getShip().updateAgility();
			if( level > 30 )
				getShip().updateShield();
			if( level > 32 )
				getShip().updatePower();
			if( level > 40 )
				getShip().updateAgility();
			if( level > 48 )
				getShip().updatePower();
			if( level > 50 )
				getShip().updateShield();
			if( level > 56 )
				getShip().updateAgility();
			// From here on, each upgrade also needs a coin flip to apply.
			if( level > 60 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			if( level > 64 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updatePower();
			if( level > 70 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateShield();
			if( level > 100 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			if( level > 125 && MathUtils.RANDOM.nextBoolean() )
				getShip().updatePower();
			if( level > 150 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			
			// Aliens get a recharged shield and no predamage.
			getShip().rechargeShield();
			break;

		case Pirate:
			
			// For example, level 11 gives att 38, def 13, fly 25 and com 8.
			att = (int) ( 10f + 2.8f * (float) ( level - 1 ) );
			def = (int) ( 8f + 0.5f * (float) ( level - 1 ) );
			fly = (int) ( 10f + 1.5f * (float) ( level - 1 ) );
			com = (int) ( 6f + 0.2f * (float) ( level - 1 ) );
			
			if( level > 20 )
			{
				att += MathUtils.random( -1, 4 );
				fly += MathUtils.random( -1, 4 );
			}
			
			if( level > 8 )
				getShip().updatePower();
			if( level > 16 )
				getShip().updateAgility();
			if( level > 24 )
				getShip().updatePower();
			if( level > 32 )
				getShip().updateAgility();
			if( level > 40 )
				getShip().updatePower();
			if( level > 48 )
				getShip().updateAgility();
			if( level > 50 )
				getShip().updateShield();
			if( level > 56 )
				getShip().updatePower();
			if( level > 60 )
				getShip().updateShield();
			if( level > 64 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			if( level > 70 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateAgility();
			if( level > 70 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateShield();			
			if( level > 80 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateShield();
			if( level > 80 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updatePower();
			if( level > 100 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			if( level > 125 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			if( level > 150 && MathUtils.RANDOM.nextBoolean() )
				getShip().updatePower();
			
			// Pirates always get hull predamage with a random factor from 0.75 to 1. Because the
			// shield is recharged before the optional shield predamage, that factor (0.8 to 1,
			// applied half the time) acts on the recharged shield.
			getShip().predamageHull( MathUtils.random( 0.75f, 1f ) );
			getShip().rechargeShield();
			if( MathUtils.RANDOM.nextBoolean() )
				getShip().predamageShield( MathUtils.random( 0.8f, 1f ) );
			break;
			
		case Trader:
			// For example, level 11 gives att 11, def 37, fly 14 and com 20.
			att = (int) ( 6f + 0.5f * (float) ( level - 1 ) );
			def = (int) ( 12f + 2.5f * (float) ( level - 1 ) );
			fly = (int) ( 4f + 1f * (float) ( level - 1 ) );
			com = (int) ( 10f + 1f * (float) ( level - 1 ) );

			if( level > 20 )
			{
				def += MathUtils.random( -1, 4 );
				com += MathUtils.random( -1, 4 );
			}
			
			// Four of the first five guaranteed trader upgrades are shield upgrades.
			if( level > 8 )
				getShip().updateShield();
			if( level > 16 )
				getShip().updatePower();
			if( level > 24 )
				getShip().updateShield();
			if( level > 32 )
				getShip().updateShield();
			if( level > 40 )
				getShip().updateShield();
			if( level > 50 )
				getShip().updatePower();
			if( level > 60 )
				getShip().updatePower();			
			if( level > 65 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			if( level > 70 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateAgility();
			if( level > 80 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updatePower();
			if( level > 90 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateAgility();
			if( level > 100 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			if( level > 125 && MathUtils.RANDOM.nextBoolean() )
				getShip().updatePower();
			if( level > 150 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			
			// Traders get hull predamage only half the time, and with a milder factor of 0.88 to
			// 1.
			getShip().rechargeShield();
			if( MathUtils.RANDOM.nextBoolean() )
				getShip().predamageHull( MathUtils.random( 0.88f, 1f ) );
			break;
		
		case BountyHunter:
			// For example, level 11 gives att 25, def 22, fly 28 and com 13.
			att = (int) ( 10f + 1.5f * (float) ( level - 1 ) );
			def = (int) ( 10f + 1.2f * (float) ( level - 1 ) );
			fly = (int) ( 10f + 1.8f * (float) ( level - 1 ) );
			com = (int) ( 8f + 0.5f * (float) ( level - 1 ) );

			if( level > 20 )
			{
				att += MathUtils.random( -1, 4 );
				def += MathUtils.random( -1, 4 );
			}
			
			// Guaranteed upgrades come roughly every six levels, cycling agility, power and
			// shield.
			if( level > 6 )
				getShip().updateAgility();
			if( level > 12 )
				getShip().updatePower();
			if( level > 18 )
				getShip().updateShield();
			if( level > 25 )
				getShip().updateAgility();
			if( level > 32 )
				getShip().updatePower();
			if( level > 38 )
				getShip().updateShield();
			if( level > 44 )
				getShip().updateAgility();
			if( level > 50 )
				getShip().updatePower();
			if( level > 56 )
				getShip().updateShield();
			if( level > 62 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			if( level > 68 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updatePower();
			if( level > 74 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateShield();
			if( level > 80 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateAgility();
			if( level > 84 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updatePower();
			if( level > 88 && MathUtils.RANDOM.nextBoolean()  )
				getShip().updateShield();
			if( level > 100 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateAgility();
			if( level > 125 && MathUtils.RANDOM.nextBoolean() )
				getShip().updateShield();
			if( level > 150 && MathUtils.RANDOM.nextBoolean() )
				getShip().updatePower();
			
			getShip().predamageHull( MathUtils.random( 0.86f, 1f ) );
			getShip().rechargeShield();
			if( MathUtils.RANDOM.nextBoolean() )
				getShip().predamageShield( MathUtils.random( 0.95f, 1f ) );
			break;

		default:
			break;
		}
		
		
		// Integer division truncates toward zero, so levels up to 49 get no rounds. Level 65 gives
		// (65 - 40) / 10 = 2 rounds, and each stat may gain up to 2.
		int rnd_adj = ( level - 40 ) / 10;
		if( rnd_adj > 0 )
		{
			for( int ii = 0; ii < rnd_adj; ii++ )
			{
				if( MathUtils.RANDOM.nextBoolean() )
					att++;
				
				if( MathUtils.RANDOM.nextBoolean() )
					def++;
				
				if( MathUtils.RANDOM.nextBoolean() )
					fly++;
				
				if( MathUtils.RANDOM.nextBoolean() )
					com++;
			}
		}
		
		// Runs last, after the ship is set, because it reads the ship's cargo capacity.
		fillRandomCargo();
	}
	
	/**
	 * Adds goods to the hold from a random unit budget, avg_qty. Each accepted good takes part of
	 * that budget, so the total quantity added never exceeds the starting budget.
	 */
	void fillRandomCargo()
	{
		// Traders use a larger divisor of 10 to 12, which gives a smaller share of capacity than
		// the 6 to 9 used by other types.
		int div = ( type == Encounter.EncounterType.Trader ? MathUtils.random( 10, 12 ) :
			MathUtils.random( 6, 9 ) );
		// Only traders are guaranteed a budget of at least 1; other types can draw 0 and carry
		// nothing. For example, cargo max 60 with divisor 6 gives a budget from 0 to 10.
		int avg_qty = MathUtils.random( ( type == Encounter.EncounterType.Trader ? 1 : 0 ), ship.getCargoMax() / div );
		
		int ii_max = 12;
		int ii = 0;
		// The loop ends when the budget is spent or after 13 passes, because ii is incremented
		// before the > 12 test.
		while( avg_qty > 0 )
		{
			// Base-price caps by level: below 5 under 50, 5 to 15 under 100, 16 to 31 under 200,
			// 32 to 47 under 250, and 48 or above any price. A rejected pick still uses up a pass.
			GoodRef ref = World.getRandomGood();
			
			// Low-level opponents only carry cheaper goods
			if( ( level >= 5 || ref.getBasePrice() < 50 )
				&& ( level >= 16 || ref.getBasePrice() < 100 )
				&& ( level >= 32 || ref.getBasePrice() < 200 )
				&& ( level >= 48 || ref.getBasePrice() < 250 ) )
	    	{
		    	Good g = new Good();
		    	// Looted cargo carries no purchase cost.
		    	g.setBuyPrice( 0 );
				g.setGoodRef( ref );

				// The quantity is drawn from 1 to the remaining budget, so the budget never goes
				// negative.
				g.setQuantity( MathUtils.random( 1, avg_qty ) );

				avg_qty -= g.getQuantity();
				ship.addCargo( g );
	    	}

			// Getting silly with unbounded loops, so just in case
			if( ++ii > ii_max )
				break;
		}
	}
	
	// Only pirates and aliens carry a bounty, scaled by their level
	@Override
	public long getBounty()
	{
		// Pirates and aliens pay the log of 1.75 * (level + 1) times a random factor. At level 9,
		// ln 17.5 ≈ 2.86 gives 2862 to 3578 for a pirate and 4007 to 5152 for an alien.
		switch( type )
		{
		case Pirate:
			return (long) ( Math.log( 1.75 * (double) ( getLevel() + 1 ) ) 
					* (double) MathUtils.random( 1000, 1250) );
		case Alien:
			return (long) ( Math.log( 1.75 * (double) ( getLevel() + 1 ) ) 
					* (double) MathUtils.random( 1400, 1800 ) );
			
		}
		
		// Traders and bounty hunters carry no bounty.
		return 0l;
	}	
	
	/**
	 * Fine for destroying a trader or bounty hunter, scaled by the ship's trade-in value and the
	 * opponent level. Aliens and pirates cost nothing.
	 */
	public long getKillFine()
	{
		// For example, level 16 gives a multiplier of 1 + 16 / 8 = 3.
		float fine_mult = 1 + ( (float) getLevel() ) / 8f;
		long killFine = 0;

		switch( type )
		{
		case Trader:
			killFine = (long) ( getShip().getTradeIn() * 0.1d * fine_mult );
			break;
		case BountyHunter:
			killFine = (long) ( getShip().getTradeIn() * 0.01d * fine_mult );
			break;
		}

		// Fines are compressed twice, and the second step works on the already-reduced value. A
		// trader with trade-in 100000 at level 16 starts at 30000, becomes 8000 + 0.66 * 22000 =
		// 22520, and then 16000 + 0.5 * 6520 = 19260.
		if( killFine > 8000 )
			killFine = (long) ( 8000f + 0.66f * ( (float) ( killFine - 8000 ) ) );
		
		if( killFine > 16000 )
			killFine = (long) ( 16000f + 0.5f * ( (float) ( killFine - 16000 ) ) );
		
		return killFine;
	}
	
	public String getNameTag()
	{
		switch( type )
		{
		case Alien:
			return "Alien";
		case BountyHunter:
			return "Bounty Hunter";
		case Pirate:
			return "Pirate";
		case Trader:
			return "Trader";
		}
		
		// Fallback for any type not listed above.
		return "Opponent";
	}
	
	public Encounter.EncounterType getEncounterType()
	{
		return type;
	}
}

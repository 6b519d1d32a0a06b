/*
 * Describes a route between two planets read from an "R" node. The constructor looks both planets
 * up in World, so planets must be loaded first. It fixes an id, a risk from 1 to 5, and the lower
 * and higher planet level. The level methods widen that range toward the player's level and ship
 * advantage.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.World;

import org.w3c.dom.Node;

public class RouteRef {

	public static String NODE_NAME = "R";
	
	private int id;
	
	private int p1;
	private int p2;
	
	private int risk = -1;
	
	private int minLvl;
	private int maxLvl;
	
	public RouteRef(final Node routeNode) {
		this.p1 = XMLUtil.getAttrAsInt(routeNode, "p1");
		this.p2 = XMLUtil.getAttrAsInt(routeNode, "p2");
		
		// The id joins the padded ids of p1 then p2, so it depends on which planet is listed
		// first.
		this.id = Integer.parseInt(FormatUtil.padInt(this.p1, 4) + FormatUtil.padInt(this.p2, 4));
		
		final PlanetRef p1Ref = World.getPlanetById(this.p1);
		final PlanetRef p2Ref = World.getPlanetById(this.p2);
		this.risk = this.calRisk(p1Ref, p2Ref);
		
		this.minLvl = Math.min(p1Ref.getPLvl(), p2Ref.getPLvl());
		this.maxLvl = Math.max(p1Ref.getPLvl(), p2Ref.getPLvl());
	}
	
	private int calRisk(final PlanetRef p1, final PlanetRef p2) {
		// Planet risks are summed, truncated and clamped to 1..5. CorporateState 0.5 plus
		// Democracy 0.75 gives 1, while two deep-space planets give 6, which is capped to 5.
		int risk = (int) (this.calcPlanetRisk(p1) + this.calcPlanetRisk(p2));
		if(risk < 1) risk = 1;
		if(risk > 5) risk = 5;
		return risk;
	}
	
	private float calcPlanetRisk(final PlanetRef planet) {
		if(planet instanceof RocksPlanetRef) {
			return 2.5f;
		} else if(planet instanceof DeepSpacePlanetRef) {
			return 3.0f;
		} else {
			switch(planet.getEconomyRef().getGovn()) {
			case CorporateState:
				return 0.5f;
			case Democracy:
				return 0.75f;
			case Communist:
				return 1.25f;
			case Dictatorship:
				return 1.75f;
			case Feudal:
				return 2.0f;
			case Anarchy:
				return 2.5f; 
			}
		}
		return 1.0f;
	}

	
	public int getId() {
		return this.id;
	}
	
	public int getP1() {
		return this.p1;
	}
	
	public int getP2() {
		return this.p2;
	}
	
	public int getRisk() {
		return this.risk;
	}
	
	/**
	 * Example: minLvl 3, player level 7 and shipLevelDiff 4 give (7+3)/2 = 5, then 6, and the
	 * result is 5. The result never drops below 1.
	 */
	public int getMinLevel(final int playerLevel, final int shipLevelDiff) {
		int level = this.minLvl;
		if(level < playerLevel) {
			level = (playerLevel + level) / 2; //Min level is average between route and player.
		}
		
		if(shipLevelDiff >= 4) level++; //player ship much higher than route.
		
		return level > 1 ? level - 1 : 1;
	}
	
	/**
	 * Example: maxLvl 5, player level 9 and shipLevelDiff 6 give 5 + 2 = 7, then 10, then 11.
	 */
	public int getMaxLevel(final int playerLevel, final int shipLevelDiff) {
		int level = this.maxLvl;
		if(playerLevel > level ) {
			level = level + ((playerLevel - level) / 2); //Max level moves halfway towards the player.
		}	
		
		if(shipLevelDiff >= 4) level += (shipLevelDiff - 3); //player ship much higher than route.
		
		level++;
		
		return level;
	}
	
	public int getRouteAvgLevel() {
		final PlanetRef p1 = World.getPlanetById(this.p1);
		final PlanetRef p2 = World.getPlanetById(this.p2);
		return (p1.getPLvl() + p2.getPLvl()) / 2;
	}
}

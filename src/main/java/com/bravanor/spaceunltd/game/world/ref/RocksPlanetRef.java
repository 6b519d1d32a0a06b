/*
 * A planet read from an "rP" node: it adds a required level attribute to the common planet data
 * and reports itself as not dockable.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class RocksPlanetRef extends PlanetRef {

	public static String NODE_NAME = "rP";
	
	private int level;
	
	public RocksPlanetRef(final Node planetNode) {
		super(planetNode);
		this.level = XMLUtil.getAttrAsInt(planetNode, "level");
	}

	public int getLevel() {
		return this.level;
	}

	@Override
	public boolean isDockable() {
		return false;
	}

	
}

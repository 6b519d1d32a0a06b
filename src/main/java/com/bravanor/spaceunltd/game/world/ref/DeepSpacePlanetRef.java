/*
 * A planet read from a "dsP" node: it adds a required level attribute to the common planet data
 * and reports itself as not dockable.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class DeepSpacePlanetRef extends PlanetRef {

	public static String NODE_NAME = "dsP";
	
	private int level;
	
	public DeepSpacePlanetRef(final Node planetNode) {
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

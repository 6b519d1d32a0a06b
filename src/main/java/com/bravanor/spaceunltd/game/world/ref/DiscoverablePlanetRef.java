/*
 * A planet read from a "dcP" node with a second name, dsName. dsName stays null until setDsName is
 * called.
 */
package com.bravanor.spaceunltd.game.world.ref;

import org.w3c.dom.Node;

public class DiscoverablePlanetRef extends PlanetRef {

	public static String NODE_NAME = "dcP";
	
	private String dsName;
	
	public DiscoverablePlanetRef(final Node planetNode) {
		super(planetNode);
	}

	public String getDsName() {
		return this.dsName;
	}

	public void setDsName(final String dsName) {
		this.dsName = dsName;
	}

	
}

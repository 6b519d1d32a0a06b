/*
 * Base record for a map location read from an XML node: id, coordinates, level, an optional name
 * and the economy from its "E" child. addRouteTo links planets and rejects duplicates through the
 * id-based equals. Subclasses add fields and may override isDockable. The static helpers use
 * dsName instead of the real name while a discoverable planet is undiscovered.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.Player;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlanetRef {

	public static String NODE_NAME = "P";
	
	private int id;
	private int x;
	private int y;
	
	private int plvl;
	
	private String name;
	
	private EconomyRef economyRef;
	private List<PlanetRef> routeTo = new ArrayList<PlanetRef>();
	
	public PlanetRef(final Node planetNode) {
		this.id = XMLUtil.getAttrAsInt(planetNode, "id");
		this.x = XMLUtil.getAttrAsInt(planetNode, "x");
		this.y = XMLUtil.getAttrAsInt(planetNode, "y");
		this.plvl = XMLUtil.getAttrAsInt(planetNode, "plvl");
		
		// A missing or unreadable name leaves null. setName can fill it in later, and getDesc
		// needs it.
		try {
			this.name = XMLUtil.getAttr(planetNode, "name");
		} catch (final Exception e) {
			this.name = null;
		}
		
		final NodeList children = planetNode.getChildNodes();
		if (children != null) {
			for (int i=0; i<children.getLength(); i++) {
				final Node child = children.item(i);
				
				// With several "E" children the last one wins. With none, economyRef stays null,
				// and RouteRef reads its government for ordinary planets.
				if(child.getNodeName().equals(EconomyRef.NODE_NAME)) {
					this.economyRef = new EconomyRef(child);
				}
			}
		}
	}
	
	public int getId() {
		return this.id;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}
	
	public int getPLvl() {
		return this.plvl;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getDesc() {
		return DescriptionGen.genDescription(this.id, this.name);
	}
	
	public EconomyRef getEconomyRef() {
		return this.economyRef;
	}
	
	public boolean isRouteTo(final PlanetRef planetRef) {
		return this.routeTo.contains(planetRef);
	}
	
	public void addRouteTo(final PlanetRef planetRef) {
		if(!this.routeTo.contains(planetRef)) {
			this.routeTo.add(planetRef);
		}
	}
	
	public float getDistanceTo(final PlanetRef planetRef) {
		return MathUtil.distance(this.x, this.y, planetRef.getX(), planetRef.getY());
	}
	
	/**
	 * Returns dsName only for a DiscoverablePlanetRef the player has not discovered; that value is
	 * null if setDsName was never called.
	 */
	public static String getDisplayName(final PlanetRef planetRef, final Player player) {
		String displayName = planetRef.getName();
		if((planetRef instanceof DiscoverablePlanetRef) && (!player.isDiscovered(planetRef))) {
			final DiscoverablePlanetRef dplanetRef = (DiscoverablePlanetRef) planetRef;
			displayName = dplanetRef.getDsName();
		}
		
		return displayName;
	}
		
	public static boolean isUndiscoveredDiscoverable(final PlanetRef planetRef, final Player player) {
		if((planetRef instanceof DiscoverablePlanetRef) && (!player.isDiscovered(planetRef))) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality needs the same exact class and id, so a PlanetRef and a subclass instance with
		// the same id are unequal. hashCode uses only the id, which stays consistent with that.
		if (getClass() != obj.getClass())
			return false;
		final PlanetRef other = (PlanetRef) obj;
		if (this.id != other.id)
			return false;
		return true;
	}
	
	public boolean isDockable() {
		return true;
	}
}

/*
 * Holds one ship definition read from the attributes of an XML node, with its values fixed at
 * construction since nothing sets them later. It also derives a ship category from the texture id
 * and decides whether a planet may offer the ship, using that planet's economy government and tech
 * level.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class ShipRef {
	/**
	 * Element tag name for ship entries; the constructor reads whatever node it is given and does
	 * not check this name.
	 */
	public static String NODE_NAME = "S";

	/**
	 * Categories that getType derives from the texture id.
	 */
	public static enum Type {Lonetrader, Freighter, Fighter, Alien}

	private int id;
	private String name;
	private String textureId;
	private int cost;
	/**
	 * Read from the "mbays" attribute and returned by getMissilesMax.
	 */
	private int mbays;
	private int power;
	private int shieldMax;
	private int agility;
	private int hullMax;
	private int fuelMax;
	private int fuelBurn;
	private float speed;
	private int cargoMax;
	/**
	 * Minimum planet tech level at which the ship is offered.
	 */
	private short availTec;
	/**
	 * Government names a planet needs for the ship to be offered; empty means any government.
	 */
	private String availGovn;

	public ShipRef(Node node) {
		this.id = XMLUtil.getAttrAsInt(node, "id");
		this.name = XMLUtil.getAttr(node, "name");
		this.textureId = XMLUtil.getAttr(node, "txt");
		this.cost = XMLUtil.getAttrAsInt(node, "cost");
		this.mbays = XMLUtil.getAttrAsInt(node, "mbays");
		this.power = XMLUtil.getAttrAsInt(node, "power");
		this.shieldMax = XMLUtil.getAttrAsInt(node, "shield");
		this.agility = XMLUtil.getAttrAsInt(node, "agility");
		this.hullMax = XMLUtil.getAttrAsInt(node, "hullMax");
		this.fuelMax = XMLUtil.getAttrAsInt(node, "fuelMax");
		this.fuelBurn = XMLUtil.getAttrAsInt(node, "fuelBurn");
		this.speed = XMLUtil.getAttrAsFloat(node, "speed");
		this.cargoMax = XMLUtil.getAttrAsInt(node, "cargoMax");
		this.availTec = XMLUtil.getAttrAsShort(node, "availTec");
		this.availGovn = XMLUtil.getAttr(node, "availGovn");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTextureId() {
		return textureId;
	}

	/**
	 * Tests substrings in the order listed and returns the first match, so "ship_freighter_2"
	 * gives Freighter; a texture id matching none of the four gives null.
	 */
	public Type getType() {
		if (textureId.indexOf("lonetrader") != -1) { return Type.Lonetrader; }
		if (textureId.indexOf("freighter") != -1) { return Type.Freighter; }
		if (textureId.indexOf("fighter") != -1) { return Type.Fighter; }
		if (textureId.indexOf("alien") != -1) { return Type.Alien; }
		return null;
	}

	public int getCost() {
		return cost;
	}

	public int getMissilesMax() {
		return mbays;
	}

	public int getPower() {
		return power;
	}

	public int getShieldMax() {
		return shieldMax;
	}

	public int getAgility() {
		return agility;
	}

	public int getFuelMax() {
		return fuelMax;
	}

	public int getFuelBurn() {
		return fuelBurn;
	}

	public int getCargoMax() {
		return cargoMax;
	}

	public float getSpeed() {
		return speed;
	}

	public int getHullMax() {
		return hullMax;
	}

	/**
	 * Both tests must pass. The government test is a substring check on the joined list, so it
	 * also passes when the planet's government name appears inside a longer listed name. For tech,
	 * availTec 3 passes on a planet with tec 5 but fails on one with tec 2.
	 */
	public boolean isAvail(PlanetRef planetRef) {
		return (availGovn.equals("") || availGovn.contains(planetRef.getEconomyRef().getGovn().toString())) && (availTec <= planetRef.getEconomyRef().getTec());
	}
}

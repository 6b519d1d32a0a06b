/*
 * Models a player's ship: upgrade levels, current hull, shield, fuel and missiles, mining drill
 * state, flags and a cargo list of Good entries. Effective stats come from the ShipRef base values
 * multiplied by a per-level factor from lvlToMulti. Consumables are restored toward those
 * level-dependent maxima. The ship is saved by writeXML as one element holding attributes and Good
 * children. The Node constructor reads it back and rejects a checksum mismatch with
 * GameStateCheckException. Each upgrade raises a level and adds a depreciated share of its cost to
 * tradeIn; hit drains the shield before the hull.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Ship {
	/**
	 * Element name used for both the opening and closing tag in writeXML.
	 */
	public static final String NODE_NAME = "Shp";

	/**
	 * Highest level on each of the five upgrade tracks; levels start at 1 and lvlToMulti maps
	 * level 5 to a 2x factor.
	 */
	public static final int MAX_UPGRADE = 5;

	/**
	 * Share of the ship's cost credited as trade-in value on construction, e.g. a cost of 10000
	 * gives tradeIn 5000.
	 */
	public static final float DEP_BUY = 0.5f;

	/**
	 * Share of each upgrade's price added to tradeIn, e.g. a 4000 upgrade adds 1600.
	 */
	public static final float DEP_UPG = 0.4f;

	private ShipRef shipRef;

	/**
	 * Level 1 maps to factor 1, so a new ship has exactly its ShipRef base stats.
	 */
	private int powLvl = 1;

	private int shdLvl = 1;

	private int aglLvl = 1;

	private int fuelMaxLvl = 1;

	private int cargoMaxLvl = 1;

	public enum MineDrillType { None, Standard, Hard };
	
	private MineDrillType mineDrillType = MineDrillType.None;
	
	/**
	 * Drill condition points; repairMineDrill resets it to the fixed maximum of 100.
	 */
	private int mineDrill = 0;
	
	private boolean smugglerHold = false;
	
	private boolean shieldRegen = false;

	/**
	 * Resale value; it starts from DEP_BUY and grows with every upgrade bought.
	 */
	private int tradeIn;

	private int hull;

	private int shield;

	private int fuel;
	
	private int missiles;

	private boolean docked = true;

	private ArrayList<Good> cargo = new ArrayList<Good>();

	/**
	 * shipRef must be assigned first, because repairHull, rechargeShield and reFuel read their
	 * maxima from it and from the levels, which are already 1.
	 */
	public Ship(final ShipRef shipRef) {
		this.shipRef = shipRef;
		this.repairHull();
		this.rechargeShield();
		reFuel();
		this.tradeIn = (int)(shipRef.getCost() * DEP_BUY);
	}

	/**
	 * Restores a ship written by writeXML, reading the checksummed attributes before resolving
	 * shipRefId through World.
	 */
	public Ship(Node node) {
		int shipRefId = XMLUtil.getAttrAsInt(node, "shipRefId");
		
		this.powLvl = XMLUtil.getAttrAsInt(node, "powLvl");
		this.shdLvl = XMLUtil.getAttrAsInt(node, "shdLvl");
		this.aglLvl = XMLUtil.getAttrAsInt(node, "aglLvl");
		this.fuelMaxLvl = XMLUtil.getAttrAsInt(node, "fuelMaxLvl");
		this.cargoMaxLvl = XMLUtil.getAttrAsInt(node, "cargoMaxLvl");

		this.hull = XMLUtil.getAttrAsInt(node, "hull");
		this.shield = XMLUtil.getAttrAsInt(node, "shield");
		this.fuel = XMLUtil.getAttrAsInt(node, "fuel");
		this.tradeIn = XMLUtil.getAttrAsInt(node, "tradeIn");
		// The missiles attribute is optional; any read failure leaves 0 missiles.
		try {
			this.missiles = XMLUtil.getAttrAsInt(node, "missiles");
		} catch (Exception e) {
			this.missiles = 0;
		}

		// The checksum covers only shipRefId, the five levels, hull, shield, fuel and tradeIn, in
		// the same order writeXMLAttrs adds them; drill, flags, docked, missiles and cargo are not
		// covered.
		String chk = XMLUtil.getAttr(node, "ck");
		long gen = MathUtil.genLineChk("shipRefId", shipRefId);
		gen += MathUtil.genLineChk("powLvl", this.powLvl);
		gen += MathUtil.genLineChk("shdLvl", this.shdLvl);
		gen += MathUtil.genLineChk("aglLvl", this.aglLvl);
		gen += MathUtil.genLineChk("fuelMaxLvl", this.fuelMaxLvl);
		gen += MathUtil.genLineChk("cargoMaxLvl", this.cargoMaxLvl);
		gen += MathUtil.genLineChk("hull", this.hull);
		gen += MathUtil.genLineChk("shield", this.shield);
		gen += MathUtil.genLineChk("fuel", this.fuel);
		gen += MathUtil.genLineChk("tradeIn", this.tradeIn);
		// A mismatch aborts loading before the ShipRef is looked up or any cargo is read.
		if (!chk.equals(Long.toHexString(gen)))
			throw new GameStateCheckException();

		
		this.shipRef = World.getShipById(shipRefId);
		
		// Drill type and condition are read as a pair, so a failure on either resets both to None
		// and 0.
		try {
			this.mineDrillType = MineDrillType.valueOf(XMLUtil.getAttr(node, "mineDrillType"));
			this.mineDrill = XMLUtil.getAttrAsInt(node, "mineDrill");
		} catch (Exception e) {
			this.mineDrillType = MineDrillType.None;
			this.mineDrill = 0;
		}

		
		// Unlike shieldRegen, these two flags have no fallback, so a missing attribute ends the
		// load with the exception.
		this.smugglerHold = XMLUtil.getAttrAsBool(node, "smugglerHold");
		
		this.docked = XMLUtil.getAttrAsBool(node, "docked");
		
		try {
			this.shieldRegen = XMLUtil.getAttrAsBool(node, "shieldRegen");
		} catch (Exception e) {
			this.shieldRegen = false;
		}

		// Only children named "Gd" become cargo entries; text nodes and other elements are
		// skipped.
		NodeList nl = node.getChildNodes();
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Node child = nl.item(i);
				if (child.getNodeName().equals("Gd"))
					this.cargo.add(new Good(child));
			}
		}
		
		// Clamps a loaded missile count to the model's capacity; this depends on shipRef being
		// resolved above.
		if (this.missiles > this.shipRef.getMissilesMax())
			this.missiles = this.shipRef.getMissilesMax();
	}

	public void writeXML(final StringBuffer s) {
		s.append("<").append(NODE_NAME);
		writeXMLAttrs(s);
		s.append(">");
		
		Iterator<Good> i = this.cargo.iterator();
		while (i.hasNext()) {
			Good g = i.next();
			g.writeXML(s);
		}
		
		s.append("</").append(NODE_NAME).append(">");
	}
	
	/**
	 * Only the first ten attributes feed the checksum via writeXMLAttrChk; the rest are written
	 * plainly, and the hex sum goes last as "ck".
	 */
	protected void writeXMLAttrs(final StringBuffer s) {
		long chk = 0;

		chk += XMLUtil.writeXMLAttrChk(s, "shipRefId", this.shipRef.getId());

		chk += XMLUtil.writeXMLAttrChk(s, "powLvl", this.powLvl);	
		chk += XMLUtil.writeXMLAttrChk(s, "shdLvl", this.shdLvl);
		chk += XMLUtil.writeXMLAttrChk(s, "aglLvl", this.aglLvl);
		chk += XMLUtil.writeXMLAttrChk(s, "fuelMaxLvl", this.fuelMaxLvl);
		chk += XMLUtil.writeXMLAttrChk(s, "cargoMaxLvl", this.cargoMaxLvl);
		chk += XMLUtil.writeXMLAttrChk(s, "hull", this.hull);
		chk += XMLUtil.writeXMLAttrChk(s, "shield", this.shield);
		chk += XMLUtil.writeXMLAttrChk(s, "fuel", this.fuel);
		chk += XMLUtil.writeXMLAttrChk(s, "tradeIn", this.tradeIn);

		XMLUtil.writeXMLAttr(s, "mineDrillType", this.mineDrillType);
		XMLUtil.writeXMLAttr(s, "mineDrill", this.mineDrill);
		XMLUtil.writeXMLAttr(s, "docked", this.docked);
		XMLUtil.writeXMLAttr(s, "smugglerHold", this.smugglerHold);
		XMLUtil.writeXMLAttr(s, "shieldRegen", this.shieldRegen);
		XMLUtil.writeXMLAttr(s, "missiles", this.missiles);
		XMLUtil.writeXMLAttr(s, "ck", Long.toHexString(chk));
	}
	
	public ShipRef getShipRef() {
		return this.shipRef;
	}

	public ArrayList<Good> getCargo() {
		return this.cargo;
	}

	/**
	 * Counts units, not entries, e.g. 3 of one good plus 5 of another gives 8.
	 */
	public int getCargoTotalSize() {
		int total = 0;
		Iterator<Good> i = this.cargo.iterator();
		while (i.hasNext()) {
			Good g = i.next();
			total += g.getQuantity();
		}
		return total;
	}

	public int getCargoTotalSpace() {
		return this.getCargoMax() - this.getCargoTotalSize();
	}
	
	/**
	 * Moves up to the free capacity into the hold and returns how many units were taken. The
	 * passed Good is not reduced, so the caller must subtract the result. With 10 free and 15
	 * offered, 10 go in. A good matching an existing entry by name is merged into it, and that
	 * entry keeps its own buy price.
	 */
	public int addCargo(final Good good) {
		if (this.getCargoTotalSpace() == 0)
			return 0;
		
		int transferQty = good.getQuantity();
		if (this.getCargoTotalSpace() < transferQty)
			transferQty = this.getCargoTotalSpace();
		
		Iterator<Good> i = this.cargo.iterator();
		while (i.hasNext()) {
			Good g = i.next();

			if (g.getGoodRef().getName().equals(good.getGoodRef().getName())) {
				g.setQuantity(g.getQuantity() + transferQty);
				return transferQty;
			}
		}

		Good n = new Good();
		n.setGoodRef(good.getGoodRef());
		n.setBuyPrice(good.getBuyPrice());
		n.setQuantity(transferQty);
		
		this.cargo.add(n);
		return transferQty;		
	}
	
	/**
	 * Values the cargo at each good's base price, not the price paid for it.
	 */
	public long getCargoValue() {
		long sum = 0;
		Iterator<Good> i = this.getCargo().iterator();
		while (i.hasNext()) {
			Good good = i.next();
			sum += good.getGoodRef().getBasePrice() * good.getQuantity();
		}
		return sum;
	}

	public boolean isCargoContainingRestrictedGoods() {
		Iterator<Good> i = this.getCargo().iterator();
		while (i.hasNext()) {
			Good good = i.next();
			if (good.getGoodRef().isRestricted())
				return true;
		}
		return false;
	}
	
	/**
	 * Removes every restricted entry and returns its base-price value; i-- re-checks the index
	 * after removal shifts the next entry into it.
	 */
	public long removeRestrictedGoods() {
		long sum = 0;
		for (int i = 0; i < this.cargo.size(); i++) {
			if (this.cargo.get(i).getGoodRef().isRestricted()) {
				sum += this.cargo.get(i).getQuantity() * this.cargo.get(i).getGoodRef().getBasePrice();
				this.cargo.remove(i);
				i--;
			}
		}
		return sum;
	}

	public boolean hasSmugglerHold() {
		return this.smugglerHold;
	}

	public void setSmugglerHold(final boolean smugglerHold) {
		this.smugglerHold = smugglerHold;
	}

	public boolean hasShieldRegen() {
		return this.shieldRegen;
	}

	public void setShieldRegen(final boolean shieldRegen) {
		this.shieldRegen = shieldRegen;
	}
	
	public MineDrillType getMineDrillType() {
		return this.mineDrillType;
	}

	public void setMineDrillType(final MineDrillType mineDrillType) {
		this.mineDrillType = mineDrillType;
	}

	public int getMineDrill() {
		return this.mineDrill;
	}

	/**
	 * Subtracts without a lower bound; callers must keep the condition from going below zero.
	 */
	public void decMineDrill(final int mineDrill) {
		this.mineDrill -= mineDrill;
	}
	
	public void repairMineDrill() {
		this.mineDrill = this.getMineDrillMax();
	}

	/**
	 * Costs 2.5 per missing point, e.g. condition 60 gives 40 * 2.5 = 100.
	 */
	public int getRepairMineDrillCost() {
		return (int)((this.getMineDrillMax() - this.mineDrill) * 2.5f);
	}

	public int getMineDrillMax() {
		return 100;
	}
	
	public int getMissiles() {
		return this.missiles;
	}
	
	/**
	 * Silently ignores the request once the model's missile capacity is reached.
	 */
	public void incMissiles() {
		if (this.missiles < this.getShipRef().getMissilesMax())
			this.missiles++;
	}

	/**
	 * Floors the count at 0, so firing with none left has no effect.
	 */
	public void useMissile() {
		this.missiles--;
		if (this.missiles < 0)
			this.missiles = 0;
	}
	
	public boolean isDocked() {
		return this.docked;
	}

	public void setDocked(final boolean docked) {
		this.docked = docked;
	}

	public int getTradeIn() {
		return this.tradeIn;
	}

	public int getHull() {
		return this.hull;
	}

	public void repairHull() {
		this.hull = this.shipRef.getHullMax();
	}

	/**
	 * Scales the current hull by factor with truncation, e.g. 75 * 0.5 gives 37.
	 */
	public void predamageHull(final float factor) {
		this.hull = (int)(this.hull * factor);
	}

	public void predamageShield(final float factor) {
		this.shield = (int)(this.shield * factor);
	}

	public int getShield() {
		return this.shield;
	}

	public void rechargeShield() {
		this.shield = this.getShieldMax();
	}
	
	/**
	 * Returns the amount restored, or -1 when no regenerator is fitted. A shield maximum of 150 or
	 * more regains 6 per day, otherwise 5 per day, capped at the maximum. For example, max 160,
	 * shield 150 and 3 days gives 18, cut to 10.
	 */
	public int regenShield(final int days) {
		if (this.shieldRegen) {
			int amount;
			if (this.getShieldMax() >= 150)
				amount = 6;
			else
				amount = 5;
			amount *= days;
			
			int maxLimit = this.getShieldMax();
			if (this.shield + amount > maxLimit)
				amount = maxLimit - this.shield;
			
			this.shield += amount;
			return amount;
		} else {
			return -1;
		}
	}

	public int getFuel() {
		return this.fuel;
	}

	/**
	 * Integer division drops partial days, e.g. fuel 95 at a burn of 10 gives 9.
	 */
	public int getFuelDays() {
		return this.getFuel() / this.getShipRef().getFuelBurn();
	}
	
	public void decFuel(final int amount) {
		this.fuel -= amount;
	}

	public void reFuel() {
		this.fuel = this.getFuelMax();
	}

	public int getPowerLvl() {
		return this.powLvl;
	}

	public int getShieldLvl() {
		return this.shdLvl;
	}

	public int getAgilityLvl() {
		return this.aglLvl;
	}

	public int getFuelMaxLvl() {
		return this.fuelMaxLvl;
	}

	public int getCargoMaxLvl() {
		return this.cargoMaxLvl;
	}
	
	/**
	 * Level factor times base, truncated, e.g. base power 100 at level 3 gives 170; the Next
	 * variants evaluate the level above.
	 */
	public int getPower() {
		return (int)(this.shipRef.getPower() * this.lvlToMulti(this.powLvl));
	}
	
	public int getPowerNext() {
		return (int)(this.shipRef.getPower() * this.lvlToMulti(this.powLvl + 1));
	}

	public int getShieldMax() {
		return (int)(this.shipRef.getShieldMax() * this.lvlToMulti(this.shdLvl));
	}

	public int getShieldMaxNext() {
		return (int)(this.shipRef.getShieldMax() * this.lvlToMulti(this.shdLvl + 1));
	}

	/**
	 * A ship with zero hull has its agility halved, e.g. 140 becomes 70.
	 */
	public int getAgility() {
		int boost = (int)(this.shipRef.getAgility() * this.lvlToMulti(this.aglLvl));
		if (this.hull == 0)
			return boost / 2;
		else
			return boost;
	}

	public int getAgilityNext() {
		return (int)(this.shipRef.getAgility() * this.lvlToMulti(this.aglLvl + 1));
	}

	public int getFuelMax() {
		return (int)(this.shipRef.getFuelMax() * this.lvlToMulti(this.fuelMaxLvl));
	}
	
	public int getFuelMaxNext() {
		return (int)(this.shipRef.getFuelMax() * this.lvlToMulti(this.fuelMaxLvl + 1));
	}
	
	public int getCargoMax() {
		return (int)(this.shipRef.getCargoMax() * this.lvlToMulti(this.cargoMaxLvl));
	}

	public int getCargoMaxNext() {
		return (int)(this.shipRef.getCargoMax() * this.lvlToMulti(this.cargoMaxLvl + 1));
	}

	/**
	 * Each missing fuel unit costs 1, or 3 when urgent.
	 */
	public int getReFuelCost(final boolean urgent) {
		return (this.getFuelMax() - this.fuel) * (urgent ? 3 : 1);
	}
	
	/**
	 * The raw cost is missing hull times 0.08% of the ship's cost. It is then tapered: above 2800
	 * only 66% of the excess counts, and above 5000 only half of the excess counts. For example,
	 * raw 8000 becomes 6232 and then 5616; an urgent repair multiplies the result by 1.5.
	 */
	public int getRepairCost(final boolean urgent) {
		int total = 0;
		total = (int)((this.shipRef.getHullMax() - this.hull) * (this.shipRef.getCost() * 0.0008f));
		
		if (total > 2800) {
			total -= 2800;
			total = (int)(total * .66f + 2800);
		}
		
		if (total > 5000) {
			total -= 5000;
			total = (int)(total * .5f + 5000);
		}
		
		return (int)((double)total * (urgent ? 1.5 : 1));
	}
	
	/**
	 * The price grows with the current level and is 0 at the cap, e.g. a ship costing 10000 at
	 * power level 2 pays 10000 * 0.2 * 2 = 4000.
	 */
	public int getUpdatePowerCost() {
		if (this.powLvl == MAX_UPGRADE)
			return 0;
		
		return (int)(this.shipRef.getCost() * 0.2f * this.powLvl);
	}

	public int getUpdateAgilityCost() {
		if (this.aglLvl == MAX_UPGRADE)
			return 0;
		
		return (int)(this.shipRef.getCost() * 0.25f * this.aglLvl);
	}

	public int getUpdateShieldCost() {
		if (this.shdLvl == MAX_UPGRADE)
			return 0;
		
		return (int)(this.shipRef.getCost() * 0.3f * this.shdLvl);
	}

	public int getUpdateFuelCost() {
		if (this.fuelMaxLvl == MAX_UPGRADE)
			return 0;
		
		return (int)(this.shipRef.getCost() * 0.1f * this.fuelMaxLvl);
	}

	public int getUpdateCargoCost() {
		if (this.cargoMaxLvl == MAX_UPGRADE)
			return 0;
		
		return (int)(this.shipRef.getCost() * 0.25f * this.cargoMaxLvl);
	}

	/**
	 * tradeIn is credited before the level rises, so the depreciation uses the price of the
	 * upgrade being bought.
	 */
	public void updatePower() {
		if (this.powLvl < MAX_UPGRADE) {
			this.tradeIn += (int)(this.getUpdatePowerCost() * DEP_UPG);
			this.powLvl++;
		}
	}
	
	public void updateAgility() {
		if (this.aglLvl < MAX_UPGRADE) {
			this.tradeIn += (int)(this.getUpdateAgilityCost() * DEP_UPG);
			this.aglLvl++;
		}
	}
	
	public void updateShield() {
		if (this.shdLvl < MAX_UPGRADE) {
			this.tradeIn += (int)(this.getUpdateShieldCost() * DEP_UPG);
			this.shdLvl++;
		}
	}

	public void updateFuelMax() {
		if (this.fuelMaxLvl < MAX_UPGRADE) {
			this.tradeIn += (int)(this.getUpdateFuelCost() * DEP_UPG);
			this.fuelMaxLvl++;
		}
	}
	
	public void updateCargoMax() {
		if (this.cargoMaxLvl < MAX_UPGRADE) {
			this.tradeIn += (int)(this.getUpdateCargoCost() * DEP_UPG);
			this.cargoMaxLvl++;
		}
	}

	/**
	 * Damage is absorbed by the shield first; for example, shield 10 and damage 25 leave the
	 * shield at 0 and take 15 from the hull, which never drops below 0.
	 */
	public void hit(final int dmg) {
		if (this.shield > dmg) {
			this.shield -= dmg;
		} else {
			if (this.shield > 0) {
				// Shield cannot take all damage.
				this.hull -= dmg - this.shield;
				this.shield = 0;
			} else
				this.hull -= dmg;
		}
		
		if (this.hull < 0)
			this.hull = 0;
	}
	
	/**
	 * Maps level to a stat factor: 1, 1.4, 1.7, 1.9 and 2 for levels 1 to 5; any other value falls
	 * to 1.
	 */
	private float lvlToMulti(final int lvl) {
		switch (lvl) {
		case 2:
			return 1.4f;
		case 3:
			return 1.7f;
		case 4:
			return 1.9f;
		case 5:
			return 2f;
		default:
			return 1f;
		}
	}
}

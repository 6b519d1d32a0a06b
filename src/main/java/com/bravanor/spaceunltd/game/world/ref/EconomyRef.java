/*
 * Holds a planet's economy read from an "E" node: a government plus five integer sector levels.
 * GoodRef.getAvailableStock applies each good's matching multiplier once per level and adds a
 * government factor. RouteRef turns the government into route risk.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.R;

import org.w3c.dom.Node;

public class EconomyRef {

	public static String NODE_NAME = "E";
	
	public enum Government {
		CorporateState, Democracy, Communist, Dictatorship, Feudal, Anarchy
	}
	
	private Government govn;
	private int agg;
	private int min;
	private int man;
	private int tec;
	private int ser;
	
	public EconomyRef(final Node econonomyNode) {
		// Enum.valueOf needs the attribute to match a constant name exactly, case included, or it
		// throws IllegalArgumentException.
		this.govn = Government.valueOf(XMLUtil.getAttr(econonomyNode, "govn"));
		this.agg = XMLUtil.getAttrAsInt(econonomyNode, "agg");
		this.min = XMLUtil.getAttrAsInt(econonomyNode, "min");
		this.man = XMLUtil.getAttrAsInt(econonomyNode, "man");
		this.tec = XMLUtil.getAttrAsInt(econonomyNode, "tec");
		this.ser = XMLUtil.getAttrAsInt(econonomyNode, "ser");
	}

	public Government getGovn() {
		return this.govn;
	}
	
	public String getGovnText() {
		switch(this.govn) {
		case CorporateState:
			return GameManager.getInst().getStringResource(R.string.game_govn_CorporateState);
		case Democracy:
			return GameManager.getInst().getStringResource(R.string.game_govn_Democracy);
		case Dictatorship:
			return GameManager.getInst().getStringResource(R.string.game_govn_Dictatorship);
		case Communist:
			return GameManager.getInst().getStringResource(R.string.game_govn_Communist);
		case Feudal:
			return GameManager.getInst().getStringResource(R.string.game_govn_Feudal);
		case Anarchy:
			return GameManager.getInst().getStringResource(R.string.game_govn_Anarchy);
		}
		// Every current constant returns above. This line is still required because Java does not
		// treat an enum switch as exhaustive for a return.
		return "Unknown";
	}
	
	public int getAgg() {
		return this.agg;
	}

	public int getMin() {
		return this.min;
	}

	
	public int getMan() {
		return this.man;
	}

	
	public int getTec() {
		return this.tec;
	}

	
	public int getSer() {
		return this.ser;
	}
	
	
}

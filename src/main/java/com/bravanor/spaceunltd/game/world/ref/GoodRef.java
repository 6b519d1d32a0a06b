/*
 * Describes a tradeable good and derives its market numbers. getAvailableStock scales the base
 * stock by a planet's economy, its government and a periodic cycle from getCycMulti. getPrice then
 * turns that stock into a price that rises as stock falls. Goods sort by ascending id.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class GoodRef implements Comparable<GoodRef> {

	public static int MINEDGOOD_START_ID = 21;
	public static int MINEDGOOD_GEM_ID = 24;
	
	public static String NODE_NAME = "G";
	
	private int id;
	private String name;
	private short eCyc;
	private float basePrice;
	private int baseStock;
	
	private float mAgg;
	private float mMin;
	private float mMan;
	private float mTec;
	private float mSer;
	
	private final static float[] CYCS = new float[] {
		10, 20, 30
	};
	
	private final static float[] FEUDAL_RND = new float[] {
		0.99f, 1.0f, 0.99f, 1.02f, 1.01f, 0.98f, 1.02f, 0.99f, 0.98f
	};
	
	private final static float[] ANARCHY_RND = new float[] {
		0.98f, 0.90f, 0.94f, 0.92f, 0.96f, 0.90f, 1.02f, 0.96f, 0.94f, 0.98f, 0.92f, 0.90f, 0.88f, 0.94f
	};
	
	public GoodRef(final Node goodNode) {
		this.id = XMLUtil.getAttrAsInt(goodNode, "id");
		this.name = XMLUtil.getAttr(goodNode, "name");
		this.eCyc = XMLUtil.getAttrAsShort(goodNode, "eCyc");
		
		this.basePrice = XMLUtil.getAttrAsFloat(goodNode, "basePrice");
		
		this.baseStock = XMLUtil.getAttrAsInt(goodNode, "baseStock");
		
		this.mAgg = XMLUtil.getAttrAsFloat(goodNode, "mAgg");
		this.mMin = XMLUtil.getAttrAsFloat(goodNode, "mMin");
		this.mMan = XMLUtil.getAttrAsFloat(goodNode, "mMan");
		this.mTec = XMLUtil.getAttrAsFloat(goodNode, "mTec");
		this.mSer = XMLUtil.getAttrAsFloat(goodNode, "mSer");
	}
	
	public int getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Example: baseStock 200 with mMin 0.5 and min 1 gives 100. A CorporateState planet makes that
	 * 102, and 77.52 for a restricted good. At gamePeriod 0 the cycle factor is about 1.0, so the
	 * result truncates to 77. Sector levels of zero or below apply no multiplier.
	 */
	public int getAvailableStock(final EconomyRef pe, final long gamePeriod) {
		float value = this.baseStock;
		
		//apply economy multipliers
		for(int i=0; i<pe.getAgg(); i++) {
			value = value * this.mAgg;
		}
		for(int i=0; i<pe.getMin(); i++) {
			value = value * this.mMin;
		}
		for(int i=0; i<pe.getMan(); i++) {
			value = value * this.mMan;
		}
		for(int i=0; i<pe.getTec(); i++) {
			value = value * this.mTec;
		}
		for(int i=0; i<pe.getSer(); i++) {
			value = value * this.mSer;
		}
		
		//apply government multiplier
		switch(pe.getGovn()) {
		case CorporateState:
			value *= 1.02f;
			if(this.isRestricted()) {
				value *= 0.76f;
			}
			break;
		case Democracy:
			value *= 1.00f;
			if(this.isRestricted()) {
				value *= 0.80f;
			}
			break;
		case Dictatorship:
			value *= 0.99f;
			if(this.isRestricted()) {
				value *= 0.82f;
			}
			break;
		case Communist:
			value *= 0.98f;
			if(this.isRestricted()) {
				value *= 0.84f;
			}
			break;
		case Feudal:
			// Feudal and Anarchy skip the restriction cut and take a per-period factor that cycles
			// every 9 and 14 periods. At period 20 these factors are 0.99 and 1.02.
			int periodIdx = (int) (gamePeriod % FEUDAL_RND.length);
			value *= FEUDAL_RND[periodIdx];
			break;
		case Anarchy:
			periodIdx = (int) (gamePeriod % ANARCHY_RND.length);
			value *= ANARCHY_RND[periodIdx];
			break;
		}
		
		//Apply market fluctuations
		value *= getCycMulti(this.eCyc, gamePeriod);
		
		return (int) value;
		
	}
	
	/**
	 * eCyc must be 0, 1 or 2 to index CYCS. The angle advances a quarter turn every 10, 20 or 30
	 * periods, and sin(angle - PI) equals -sin(angle), so the factor swings between 0.9 and 1.1.
	 * With key 0, period 10 gives 0.9 and period 30 gives 1.1.
	 */
	static float getCycMulti(final int cycKey, final long gamePeriod) {
		float value = (float) (gamePeriod / CYCS[cycKey] * 0.5f * Math.PI);
		value = (float) Math.sin((float) (value-Math.PI)); 
		value = 1.0f + (value / 10.0f);
		return value;
	}
	
	/**
	 * Price is basePrice times baseStock / availableStock: basePrice 40, baseStock 100 and stock
	 * 80 give 50. A stock of zero gives an infinite float, which the int cast turns into
	 * Integer.MAX_VALUE.
	 */
	public int getPrice(final int availableStock) {
		return (int) (((float)this.baseStock / (float)availableStock) * this.basePrice);
	}
	
	public int getBasePrice() {
		return (int) this.basePrice;
	}
	
	public int getBaseStock() {
		return this.baseStock;
	}
	
	/**
	 * Ids above 50 count as restricted.
	 */
	public boolean isRestricted() {
		return this.id > 50;
	}

	@Override
	public int compareTo(final GoodRef another) {
		return this.id - another.id;
	}
}

/*
 * Holds one cargo entry: a reference to shared good data, the quantity carried and the price paid,
 * saved and loaded as a single XML element. Saving writes each attribute and sums the
 * per-attribute checksums into a hex ck attribute. Loading recomputes that sum from the parsed
 * values and rejects a mismatch before it resolves the reference through World.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.ref.GoodRef;

import org.w3c.dom.Node;

public class Good {

	public static final String NODE_NAME = "Gd";

	// Reference
	private GoodRef goodRef;

	// Owned properties
	private int quantity;
	private int buyPrice;

	public Good() {
	}

	/**
	 * The attribute names and the set of summed fields must match writeXMLAttrs exactly, or every
	 * saved good fails this check with GameStateCheckException.
	 */
	public Good(Node doc) {

		int goodRefId = XMLUtil.getAttrAsInt(doc, "goodRefId");
		this.quantity = XMLUtil.getAttrAsInt(doc, "quantity");
		this.buyPrice = XMLUtil.getAttrAsInt(doc, "buyPrice");

		// Validate
		if (!(XMLUtil.getAttr(doc, "ck").equals(Long.toHexString(0
				+ MathUtil.genLineChk("goodRefId", goodRefId)
				+ MathUtil.genLineChk("quantity", quantity)
				+ MathUtil.genLineChk("buyPrice", buyPrice))))) {
			throw new GameStateCheckException();
		}

		// Resolve
		this.goodRef = World.getGoodById(goodRefId);

	}

	public void writeXML(StringBuffer xml) {
		xml.append("<" + NODE_NAME);
		writeXMLAttrs(xml);
		xml.append(">");
		xml.append("</" + NODE_NAME + ">");
	}

	/**
	 * Requires goodRef to be set, because its id is written; the no-argument constructor leaves it
	 * null.
	 */
	protected void writeXMLAttrs(StringBuffer xml) {
		long checksum = 0;
		checksum += XMLUtil.writeXMLAttrChk(xml, "goodRefId", goodRef.getId());
		checksum += XMLUtil.writeXMLAttrChk(xml, "quantity", quantity);
		checksum += XMLUtil.writeXMLAttrChk(xml, "buyPrice", buyPrice);
		XMLUtil.writeXMLAttr(xml, "ck", Long.toHexString(checksum));
	}

	public GoodRef getGoodRef() {
		return goodRef;
	}

	public void setGoodRef(GoodRef goodRef) {
		this.goodRef = goodRef;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(int buyPrice) {
		this.buyPrice = buyPrice;
	}

}

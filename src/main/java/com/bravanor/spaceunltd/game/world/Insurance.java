/*
 * Models an insurance policy with a cover value, a recurring payment amount and a payment
 * interval, and tracks the day the next payment falls due. It is saved as one XML element whose
 * hex ck attribute is the sum of per-attribute checksums. Loading recomputes that sum and throws
 * GameStateCheckException on a mismatch.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class Insurance {

	public static final String NODE_NAME = "Is";

	private int value;
	private int payAmnt;
	private int payFrq;
	private long nextPayDay;

	/**
	 * nextPayDay starts at -1 until takeUp supplies the first due day.
	 */
	public Insurance(int value, int payAmnt, int payFrq) {
		super();
		this.value = value;
		this.payAmnt = payAmnt;
		this.payFrq = payFrq;
		this.nextPayDay = -1;
	}

	public Insurance(Node doc) {

		this.value = XMLUtil.getAttrAsInt(doc, "value");
		this.payAmnt = XMLUtil.getAttrAsInt(doc, "payAmnt");
		this.payFrq = XMLUtil.getAttrAsInt(doc, "payFrq");
		this.nextPayDay = XMLUtil.getAttrAsLong(doc, "nextPayDay");

		// Validate
		if (!(XMLUtil.getAttr(doc, "ck").equals(Long.toHexString(0
				+ MathUtil.genLineChk("value", value)
				+ MathUtil.genLineChk("payAmnt", payAmnt)
				+ MathUtil.genLineChk("payFrq", payFrq)
				+ MathUtil.genLineChk("nextPayDay", nextPayDay))))) {
			throw new GameStateCheckException();
		}

	}

	public void writeXML(StringBuffer xml) {
		xml.append("<" + NODE_NAME);
		writeXMLAttrs(xml);
		xml.append(">");
		xml.append("</" + NODE_NAME + ">");
	}

	/**
	 * The write order and attribute names must match the checksum recomputation in the Node
	 * constructor.
	 */
	protected void writeXMLAttrs(StringBuffer xml) {
		long checksum = 0;
		checksum += XMLUtil.writeXMLAttrChk(xml, "value", value);
		checksum += XMLUtil.writeXMLAttrChk(xml, "payAmnt", payAmnt);
		checksum += XMLUtil.writeXMLAttrChk(xml, "payFrq", payFrq);
		checksum += XMLUtil.writeXMLAttrChk(xml, "nextPayDay", nextPayDay);
		XMLUtil.writeXMLAttr(xml, "ck", Long.toHexString(checksum));
	}

	public void takeUp(long nextPayDay) {
		// Sets the day the next payment is due
		this.nextPayDay = nextPayDay;
	}

	public int getValue() {
		return value;
	}

	public int getPayAmnt() {
		return payAmnt;
	}

	public int getPayFrq() {
		return payFrq;
	}

	/**
	 * Moves the due day on by one interval, so due day 30 with payFrq 7 becomes 37; unlike a loan,
	 * there is no count of remaining payments.
	 */
	public void registerPaid() {
		this.nextPayDay += this.payFrq;
	}

	public long getNextPayDay() {
		return nextPayDay;
	}

}

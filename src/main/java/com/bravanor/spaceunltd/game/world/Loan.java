/*
 * Models a loan repaid in fixed instalments: the principal value, the instalment amount, how many
 * instalments remain, the interval between them and the next due day. A new loan has no due day
 * (-1) until takeUp is called. Each registerPaid then uses up one instalment and pushes the due
 * day forward. It is saved and loaded like the other world records, with a summed hex checksum in
 * ck that loading verifies.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class Loan {

	public static final String NODE_NAME = "Ln";

	private int value;
	private int payAmnt;
	private int payLeft;
	private int payFrq;
	private long nextPayDay;

	public Loan(int value, int payAmnt, int payLeft, int payFrq) {
		super();
		this.value = value;
		this.payAmnt = payAmnt;
		this.payLeft = payLeft;
		this.payFrq = payFrq;
		this.nextPayDay = -1;
	}

	public Loan(Node doc) {

		this.value = XMLUtil.getAttrAsInt(doc, "value");
		this.payAmnt = XMLUtil.getAttrAsInt(doc, "payAmnt");
		this.payLeft = XMLUtil.getAttrAsInt(doc, "payLeft");
		this.payFrq = XMLUtil.getAttrAsInt(doc, "payFrq");
		this.nextPayDay = XMLUtil.getAttrAsLong(doc, "nextPayDay");

		// Validate
		if (!(XMLUtil.getAttr(doc, "ck").equals(Long.toHexString(0
				+ MathUtil.genLineChk("value", value)
				+ MathUtil.genLineChk("payAmnt", payAmnt)
				+ MathUtil.genLineChk("payLeft", payLeft)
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
	 * All five fields feed the checksum, so a field added here must also be added to the
	 * validation in the Node constructor.
	 */
	protected void writeXMLAttrs(StringBuffer xml) {
		long checksum = 0;
		checksum += XMLUtil.writeXMLAttrChk(xml, "value", value);
		checksum += XMLUtil.writeXMLAttrChk(xml, "payAmnt", payAmnt);
		checksum += XMLUtil.writeXMLAttrChk(xml, "payLeft", payLeft);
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

	public int getPayLeft() {
		return payLeft;
	}

	public int getPayFrq() {
		return payFrq;
	}

	/**
	 * For example, payLeft 3, nextPayDay 40 and payFrq 10 become payLeft 2 and due day 50.
	 */
	public void registerPaid() {
		this.payLeft--;
		this.nextPayDay += this.payFrq;
	}

	public long getNextPayDay() {
		return nextPayDay;
	}
	
	public long getTotalPayable() {
		return payAmnt * payLeft;
	}
	
	/**
	 * Settling early costs the same as the remaining instalments, so payAmnt 500 with payLeft 4
	 * gives 2000, with no discount.
	 */
	public long getEarlyPayment() {
		return getTotalPayable();
	}

}

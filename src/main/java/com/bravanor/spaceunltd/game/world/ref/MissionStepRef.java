/*
 * Holds one mission step: a description with planet placeholders resolved by
 * MissionRef.processMissionText, an optional counter (count and count_what) and an optional
 * trigger planet id that is -1 when absent.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;

import org.w3c.dom.Node;

public class MissionStepRef {

	public static String NODE_NAME = "St";
	
	private String desc;
	
	private int count = 0;
	private String count_what = null;
	
	private int t_pid = -1;
	
	public MissionStepRef(final int triggerPlanetId, final String description) {
		this.t_pid = triggerPlanetId;
		this.desc = description;
	}
	
	public MissionStepRef(final Node missionStepNode) {
		this.desc = MissionRef.processMissionText(XMLUtil.getAttr(missionStepNode, "desc"));
		
		// Both counter attributes are read together, so if either is missing or unreadable the
		// step gets no counter at all: null and 0.
		try { 
			this.count_what = XMLUtil.getAttr(missionStepNode, "count_what");
			this.count = XMLUtil.getAttrAsInt(missionStepNode, "count");
		} catch(Exception e) {
			this.count_what = null;
			this.count = 0;
		}
		
		try { 
			this.t_pid = XMLUtil.getAttrAsInt(missionStepNode, "t_pid");
		} catch(Exception e) {}
	}

	public String getDesc() {
		return this.desc;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public String getCountWhat() {
		return this.count_what;
	}
	
	public int getTriggerPlanetId() {
		return this.t_pid;
	}
}

/*
 * Holds one mission: ids, name, money and xp rewards, a repeat flag, optional preconditions and
 * ordered steps. The node constructor reads an "M" element and its "St" children.
 * processMissionText resolves planet placeholders through World, so planets must be loaded before
 * missions or steps are built from XML.
 */
package com.bravanor.spaceunltd.game.world.ref;

import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.World;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MissionRef {

	public static String NODE_NAME = "M";
	
	private int id;
	private int pid;
	private String name;
	private int mny;
	private int xp;
	private boolean repeat = false;
	
	/**
	 * Both preconditions hold -1 when they are absent or unreadable, and the code-built
	 * constructor never sets them.
	 */
	private int p_mid = -1;
	private int p_plvl = -1;
	
	private ArrayList<MissionStepRef> steps = new ArrayList<MissionStepRef>();
	
	/**
	 * Missions built in code are always repeatable. The caller's step list is stored by reference,
	 * so later changes to it show here.
	 */
	public MissionRef(final int id, final int pid, final String name, final int mny, final int xp, final ArrayList<MissionStepRef> steps) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.mny = mny;
		this.xp = xp;
		this.repeat = true;
		this.steps = steps;
	}
	
	public MissionRef(final Node missionNode) {
		this.mny = 0;
		this.xp = 0;
		
		this.id = XMLUtil.getAttrAsInt(missionNode, "id");
		this.pid = XMLUtil.getAttrAsInt(missionNode, "pid");
		this.name = processMissionText(XMLUtil.getAttr(missionNode, "name"));
		
		this.mny = XMLUtil.getAttrAsInt(missionNode, "mny");
		this.xp = XMLUtil.getAttrAsInt(missionNode, "xp");
		
		// If reading an optional attribute throws for any reason, the field keeps its default of
		// false or -1 and the mission still loads.
		try {
			this.repeat = XMLUtil.getAttrAsBool(missionNode, "repeat");
		} catch (final Exception e) {
			this.repeat = false;
		}
		
		try {
			this.p_mid = XMLUtil.getAttrAsInt(missionNode, "p_mid");
		} catch (final Exception e) {
			this.p_mid = -1;
		}
		try {
			this.p_plvl = XMLUtil.getAttrAsInt(missionNode, "p_plvl");
		} catch (final Exception e) {
			this.p_plvl = -1;
		}
		
		final NodeList children = missionNode.getChildNodes();
		if (children != null) {
			for (int i=0; i<children.getLength(); i++) {
				final Node child = children.item(i);
				
				// Only child elements named "St" become steps, in document order. Text nodes and
				// other children are skipped.
				if(child.getNodeName().equals(MissionStepRef.NODE_NAME)) {
					this.steps.add(new MissionStepRef(child));
				}
			}
		}
	}
	
	public static String processMissionText(final String text) {
		if(text == null) {
			return "";
		}
		
		final StringBuffer sb = new StringBuffer();
		
		// Delimiters are returned as tokens, so spacing and punctuation survive. In "Go to %P12%."
		// the token "%P12%" becomes planet 12's name and "." follows it. Other %...% tokens are
		// kept verbatim, and null text gives "".
		StringTokenizer st = new StringTokenizer(text, " .,?", true);
		while (st.hasMoreTokens()) {
			final String token = st.nextToken();
			if(token.length() > 2 && token.startsWith("%") && token.endsWith("%")) {
				if(token.startsWith("%P")) {
					//should be a planet id %P<id>%
					sb.append(World.getPlanetById(Integer.parseInt(token.substring(2, token.length()-1))).getName());
				} else {
					sb.append(token);
				}
			} else {
				sb.append(token);
			}
		}
		
		return sb.toString();
	}

	public int getId() {
		return this.id;
	}
	
	public int getPId() {
		return this.pid;
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean isRepeatable() {
		return this.repeat;
	}

	/**
	 * @return the mny
	 */
	public int getMny() {
		return this.mny;
	}

	/**
	 * @return the xp
	 */
	public int getXp() {
		return this.xp;
	}
	
	/**
	 * Steps are zero-based. getStep and getFirstStep throw IndexOutOfBoundsException for an index
	 * past the end, including on a mission with no steps.
	 */
	public MissionStepRef getStep(final int step) {
		return this.steps.get(step);
	}
	
	public MissionStepRef getFirstStep() {
		return this.steps.get(0);
	}
	
	public int getNumSteps() {
		return this.steps.size();
	}
	
	public int getPreconditionMissionId() {
		return this.p_mid;
	}
	
	public int getPreconditionPlayerLevel() {
		return this.p_plvl;
	}
}

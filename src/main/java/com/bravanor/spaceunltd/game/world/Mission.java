/*
 * Tracks a player's progress through a multi-step mission defined by a shared mission reference,
 * using the current step index and a counter for that step. incCount raises the counter up to the
 * count the step requires. nextStepTriggered advances the step and resets the counter when the
 * player docks at the step's trigger planet with that requirement met. The mission is saved as one
 * XML element with a checksum attribute.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.MissionStepRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import org.w3c.dom.Node;

public class Mission {

	public static final String NODE_NAME = "Msn";

	// Reference
	private MissionRef missionRef;

	// Owned properties
	private int count = 0;
	private int step = 0;

	public Mission(MissionRef missionRef) {
		this.missionRef = missionRef;
	}

	public Mission(Node doc) {

		int missionRefId = XMLUtil.getAttrAsInt(doc, "missionRefId");
		this.count = XMLUtil.getAttrAsInt(doc, "count");
		this.step = XMLUtil.getAttrAsInt(doc, "step");

		// Resolve
		this.missionRef = World.getMissionById(missionRefId);

	}

	public void writeXML(StringBuffer xml) {
		xml.append("<" + NODE_NAME);
		writeXMLAttrs(xml);
		xml.append(">");
		xml.append("</" + NODE_NAME + ">");
	}

	protected void writeXMLAttrs(StringBuffer xml) {
		long checksum = 0;
		checksum += XMLUtil.writeXMLAttrChk(xml, "missionRefId",
				missionRef.getId());
		checksum += XMLUtil.writeXMLAttrChk(xml, "count", count);
		checksum += XMLUtil.writeXMLAttrChk(xml, "step", step);
		XMLUtil.writeXMLAttr(xml, "ck", Long.toHexString(checksum));
	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns false without any change once the step's required count is reached, so repeated
	 * calls cannot overshoot it.
	 */
	public boolean incCount() {
		if (count < getCurrentStepRef().getCount()) {
			count++;
			return true;
		}
		return false;
	}

	public MissionRef getMissionRef() {
		return missionRef;
	}

	public int getCurrentStep() {
		return step;
	}

	public MissionStepRef getCurrentStepRef() {
		return missionRef.getStep(step);
	}

	/**
	 * Advances to the next step if the current step is triggered at the given planet.
	 * 
	 * @param planetRef
	 *            - Planet just docked at
	 * @return true if the mission moved on to the next step
	 */
	public boolean nextStepTriggered(PlanetRef planetRef) {
		MissionStepRef currentStep = getCurrentStepRef();

		boolean isTriggered;
		// A step count of 0 means no counter is needed; otherwise count must equal it exactly, and
		// incCount keeps count from going past it.
		if (currentStep.getTriggerPlanetId() == planetRef.getId()
				&& (currentStep.getCount() == 0
					|| currentStep.getCount() == count)) {
			isTriggered = true;
		} else {
			isTriggered = false;
		}

		if (isTriggered) {
			this.step++;
			this.count = 0;
		}

		return isTriggered;
	}
	
	/**
	 * The mission is complete when the last step index is current, for example step 2 of a
	 * three-step mission.
	 */
	public boolean isComplete() {
		return (this.step == missionRef.getNumSteps() - 1);
	}

}

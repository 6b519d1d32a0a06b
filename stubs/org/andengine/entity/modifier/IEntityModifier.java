/*
 * Stand-in for AndEngine's IEntityModifier (org.andengine), which can't be had here: a change to an
 * entity spread over its update ticks; the entity drops it once finished.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	void onUpdate(float pSecondsElapsed, IEntity pItem);

	boolean isFinished();
}

/*
 * Stand-in for AndEngine's IEntity (org.andengine), which can't be had here: a node of the scene
 * graph (see Entity).
 */
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	IEntity getParent();

	boolean hasParent();

	boolean detachChild(IEntity pEntity);

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void onAttached();

	void onDetached();

	boolean isVisible();

	int getZIndex();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	float getY();

	void setY(float pY);

	void setPosition(float pX, float pY);

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);

	void onUpdate(float pSecondsElapsed);
}

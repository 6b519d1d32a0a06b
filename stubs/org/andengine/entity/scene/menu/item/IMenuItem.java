/*
 * Stand-in for AndEngine's IMenuItem (org.andengine), which can't be had here: a touchable item
 * of a MenuScene, with its id and size.
 */
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IMenuItem extends ITouchArea, IEntity {
	int getID();

	float getWidth();

	float getHeight();
}

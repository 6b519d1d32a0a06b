/*
 * Stand-in for AndEngine's IBackground (org.andengine), which can't be had here: what a scene
 * shows behind its entities; the scene ticks it.
 */
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;

public interface IBackground extends IUpdateHandler {
}

/*
 * Stand-in for AndEngine's IUpdateHandler (org.andengine), which can't be had here:
 * something the engine calls once a tick.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}

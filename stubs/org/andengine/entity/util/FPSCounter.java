/*
 * Stand-in for AndEngine's FPSCounter (org.andengine), which can't be had here: ticks counted over
 * the seconds they took, since the last reset.
 */
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSCounter implements IUpdateHandler {
	private float mSecondsElapsed;
	private int mFrames;

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
	}

	public float getFPS() {
		return mSecondsElapsed == 0 ? 0 : mFrames / mSecondsElapsed;
	}

	public void reset() {
		mFrames = 0;
		mSecondsElapsed = 0;
	}
}

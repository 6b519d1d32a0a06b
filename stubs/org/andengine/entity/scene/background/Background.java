/*
 * Stand-in for AndEngine's Background (org.andengine), which can't be had here: a plain colour,
 * which is not kept, as nothing is drawn.
 */
package org.andengine.entity.scene.background;

public class Background implements IBackground {
	public Background(float pRed, float pGreen, float pBlue) {
	}

	public void onUpdate(float pSecondsElapsed) {
	}

	public void reset() {
	}
}

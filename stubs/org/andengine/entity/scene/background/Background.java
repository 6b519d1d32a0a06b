/*
 * Stand-in for AndEngine's Background (org.andengine), which can't be had here: a plain colour.
 */
package org.andengine.entity.scene.background;

public class Background implements IBackground {
	private float mRed, mGreen, mBlue;

	public Background(float pRed, float pGreen, float pBlue) {
		setColor(pRed, pGreen, pBlue);
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public void onUpdate(float pSecondsElapsed) {
	}

	public void reset() {
	}
}

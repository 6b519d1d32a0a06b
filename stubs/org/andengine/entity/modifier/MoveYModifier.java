/*
 * Stand-in for AndEngine's MoveYModifier (org.andengine), which can't be had here: moves the
 * entity's y from fromY to toY, linearly over the duration in seconds, ending exactly at toY.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier implements IEntityModifier {
	private final float mDuration, mFromY, mToY;
	private float mElapsed;
	private boolean mFinished;

	public MoveYModifier(float pDuration, float pFromY, float pToY) {
		mDuration = pDuration;
		mFromY = pFromY;
		mToY = pToY;
	}

	public void onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return;
		}
		mElapsed = Math.min(mDuration, mElapsed + pSecondsElapsed);
		mFinished = mElapsed >= mDuration;
		pItem.setY(mFinished ? mToY : mFromY + (mToY - mFromY) * mElapsed / mDuration);
	}

	public boolean isFinished() {
		return mFinished;
	}
}

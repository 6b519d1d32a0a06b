/*
 * Stand-in for AndEngine's RectangularShape (org.andengine), which can't be had here: an entity
 * with a size, scaled about its middle unless a scale centre is set, and a touch area that
 * holds the scene points inside it (through its parents' position and scale) while it and all
 * its parents are visible.
 */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangularShape extends Entity implements ITouchArea {
	protected float mWidth, mHeight;
	private final VertexBufferObjectManager mVertexBufferObjectManager;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		// NaN: the middle, following the size.
		mScaleCenterX = mScaleCenterY = Float.NaN;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public float getWidthScaled() {
		return getWidth() * getScaleX();
	}

	public float getHeightScaled() {
		return getHeight() * getScaleY();
	}

	@Override
	protected float getScaleCenterX() {
		return Float.isNaN(mScaleCenterX) ? getWidth() * 0.5f : mScaleCenterX;
	}

	@Override
	protected float getScaleCenterY() {
		return Float.isNaN(mScaleCenterY) ? getHeight() * 0.5f : mScaleCenterY;
	}

	/** Nothing is drawn, so there is nothing to blend. */
	public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public boolean contains(float pX, float pY) {
		for (IEntity e = this; e != null; e = e.getParent()) {
			if (!e.isVisible()) {
				return false;
			}
		}
		float[] p = convertSceneToLocalCoordinates(pX, pY);
		return p[0] >= 0 && p[1] >= 0 && p[0] < getWidth() && p[1] < getHeight();
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}

/*
 * Stand-in for AndEngine's Entity (org.andengine), which can't be had here. It draws nothing, but
 * keeps the scene graph: children sit relative to their parent and are kept in attach order (the
 * draw order); sortChildren orders them by z-index, keeping attach order among equals. Scale is
 * about the scale centre ((0,0) for a plain entity); rotation is kept but moves nothing.
 * onUpdate ticks the entity modifiers, then onManagedUpdate, which ticks each child once.
 */
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Entity implements IEntity {
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private boolean mVisible = true;
	private int mZIndex;
	protected float mX, mY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mRotation;
	private float mAlpha = 1;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		// Fields, not setPosition: subclasses may override it.
		mX = pX;
		mY = pY;
	}

	// ---- scene graph

	public IEntity getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	public void attachChild(IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("the entity already has a parent");
		}
		((Entity) pEntity).mParent = this;
		mChildren.add(pEntity);
		pEntity.onAttached();
	}

	/** Returns false, and does nothing, if the entity is not a child of this one. */
	public boolean detachChild(IEntity pEntity) {
		if (pEntity == null || pEntity.getParent() != this) {
			return false;
		}
		mChildren.remove(pEntity);
		((Entity) pEntity).mParent = null;
		pEntity.onDetached();
		return true;
	}

	public void detachChildren() {
		IEntity[] children = mChildren.toArray(new IEntity[0]);
		mChildren.clear();
		for (IEntity child : children) {
			((Entity) child).mParent = null;
			child.onDetached();
		}
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	public void onAttached() {
	}

	public void onDetached() {
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** An invisible entity hides its whole subtree: none of it can be touched. */
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	/** Stable: children with equal z-index keep their attach order. */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(IEntity pA, IEntity pB) {
				return pA.getZIndex() - pB.getZIndex();
			}
		});
	}

	// ---- modifiers and ticks

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier m : mEntityModifiers.toArray(new IEntityModifier[0])) {
			m.onUpdate(pSecondsElapsed, this);
			if (m.isFinished()) {
				mEntityModifiers.remove(m);
			}
		}
		onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Ticks each child once. The children may change meanwhile: a child attached now waits for
	 * the next tick, and one detached now is not ticked.
	 */
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IEntity child : mChildren.toArray(new IEntity[0])) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Draws nothing. */
	protected void draw(GLState pGLState, Camera pCamera) {
	}

	// ---- position, scale, rotation, colour

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public void setScale(float pScale) {
		mScaleX = mScaleY = pScale;
	}

	public void setScale(float pScaleX, float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(float pScaleCenterX) {
		mScaleCenterX = pScaleCenterX;
	}

	protected float getScaleCenterX() {
		return mScaleCenterX;
	}

	protected float getScaleCenterY() {
		return mScaleCenterY;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public float getRotation() {
		return mRotation;
	}

	/** Nothing is drawn, so the colour is not kept; the alpha is. */
	public void setColor(float pRed, float pGreen, float pBlue) {
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		mAlpha = pAlpha;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public float getAlpha() {
		return mAlpha;
	}

	// ---- coordinates: position and scale (about the scale centre) through the parents

	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float cx = getScaleCenterX(), cy = getScaleCenterY();
		float x = mX + cx + (pX - cx) * mScaleX;
		float y = mY + cy + (pY - cy) * mScaleY;
		return mParent == null ? new float[] {x, y} : mParent.convertLocalToSceneCoordinates(x, y);
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] p = mParent == null ? new float[] {pX, pY} : mParent.convertSceneToLocalCoordinates(pX, pY);
		float cx = getScaleCenterX(), cy = getScaleCenterY();
		p[0] = cx + (p[0] - mX - cx) / mScaleX;
		p[1] = cy + (p[1] - mY - cy) / mScaleY;
		return p;
	}
}

package com.bravanor.andengine.entity;

/** A child that EntityHelper.manageChildEntities detaches, then recycles, once it is recycleable. */
public interface IPoolable<T> {
	void recycle();

	boolean isRecycleable();
}

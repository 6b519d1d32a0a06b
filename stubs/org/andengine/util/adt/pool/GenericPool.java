/*
 * Stand-in for AndEngine's GenericPool (org.andengine), which can't be had here: obtain hands back
 * a recycled item if there is one, else a new one from onAllocatePoolItem.
 */
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	public synchronized T obtainPoolItem() {
		return mAvailableItems.isEmpty() ? onAllocatePoolItem() : mAvailableItems.remove(mAvailableItems.size() - 1);
	}

	public synchronized void recyclePoolItem(T pItem) {
		mAvailableItems.add(pItem);
	}
}

package org.anddev.andengine.util.pool;

import java.util.ArrayDeque;

/**
 * Stand-in for AndEngine's GenericPool: hands out a recycled item if there is one, else a new one.
 */
public abstract class GenericPool<T> {
	private final ArrayDeque<T> mAvailableItems = new ArrayDeque<T>();

	protected abstract T onAllocatePoolItem();

	/** Called on each item as it comes back to the pool. */
	protected void onHandleRecycleItem(final T pItem) {
	}

	public synchronized T obtainPoolItem() {
		return this.mAvailableItems.isEmpty() ? this.onAllocatePoolItem() : this.mAvailableItems.pop();
	}

	public synchronized void recyclePoolItem(final T pItem) {
		this.onHandleRecycleItem(pItem);
		this.mAvailableItems.push(pItem);
	}
}

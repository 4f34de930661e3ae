package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's span modifier: moves one value linearly from its start to its end over
 * its duration, and finishes on the end value.
 */
public abstract class SingleValueSpanEntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected final float mFromValue;
	protected final float mToValue;
	private float mSecondsElapsed;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue) {
		this.mDuration = pDuration;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	public boolean onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		final float percentage = (this.mDuration == 0) ? 1 : this.mSecondsElapsed / this.mDuration;
		this.onSetValue(pEntity, this.mFromValue + (this.mToValue - this.mFromValue) * percentage);
		return this.mSecondsElapsed >= this.mDuration;
	}

	protected abstract void onSetValue(final Entity pEntity, final float pValue);
}

package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's MoveXModifier.
 */
public class MoveXModifier extends SingleValueSpanEntityModifier {
	/**
	 * Moves linearly only and takes no listener, while AndEngine's MoveXModifier has further
	 * constructors that take an ease function and a modifier listener.
	 */
	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		super(pDuration, pFromX, pToX);
	}

	@Override
	protected void onSetValue(final Entity pEntity, final float pX) {
		pEntity.setPosition(pX, pEntity.getY());
	}

	public MoveXModifier deepCopy() {
		return new MoveXModifier(this.mDuration, this.mFromValue, this.mToValue);
	}
}

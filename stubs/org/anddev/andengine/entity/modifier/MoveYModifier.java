package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's MoveYModifier.
 */
public class MoveYModifier extends SingleValueSpanEntityModifier {
	/**
	 * Moves linearly only and takes no listener, while AndEngine's MoveYModifier has further
	 * constructors that take an ease function and a modifier listener.
	 */
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		super(pDuration, pFromY, pToY);
	}

	@Override
	protected void onSetValue(final Entity pEntity, final float pY) {
		pEntity.setPosition(pEntity.getX(), pY);
	}

	public MoveYModifier deepCopy() {
		return new MoveYModifier(this.mDuration, this.mFromValue, this.mToValue);
	}
}

package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's entity modifier: changes its entity with update time.
 */
public interface IEntityModifier {
	/** Returns true once the modifier has finished, so the entity drops it. */
	public boolean onUpdate(final float pSecondsElapsed, final Entity pEntity);
}

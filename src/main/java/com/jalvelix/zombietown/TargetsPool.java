package com.jalvelix.zombietown;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

/**
 * Pool of walking zombies of one type. ZombieScreen sets their lane, heading and user data when it
 * obtains one, and detect and killTarget return them here.
 */
public class TargetsPool extends GenericPool<AnimatedSprite> {
	private TiledTextureRegion mTextureRegion;

	public TargetsPool(TiledTextureRegion pTextureRegion) {
		if(pTextureRegion == null)
			throw new IllegalArgumentException("The texture region must not be NULL");
		mTextureRegion = pTextureRegion;
	}

	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		// Each zombie gets its own copy of the region, because its heading is kept in the region's
		// horizontal flip.
		return new AnimatedSprite(0, 0, mTextureRegion.deepCopy());
	}

	@Override
	protected void onHandleRecycleItem(AnimatedSprite target) {
		// Recycled sprites come back hidden, detached and without modifiers or handlers.
		target.clearEntityModifiers();
		target.clearUpdateHandlers();
		target.setVisible(false);
		target.detachSelf();
		target.reset();
	}
}

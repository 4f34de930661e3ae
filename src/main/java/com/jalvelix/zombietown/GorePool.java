package com.jalvelix.zombietown;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

/**
 * Pool of one-shot bursts: the blood on ZombieScreen, the explosions on BombScreen. Each is
 * returned here when its animation ends.
 */
public class GorePool extends GenericPool<AnimatedSprite> {
	private TiledTextureRegion mTextureRegion;

	public GorePool(TiledTextureRegion pTextureRegion) {
		if(pTextureRegion == null)
			throw new IllegalArgumentException("The texture region must not be NULL");
		mTextureRegion = pTextureRegion;
	}

	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		// Each burst gets its own copy of the region, so its tile state is not shared with other
		// pooled bursts.
		return new AnimatedSprite(0, 0, mTextureRegion.deepCopy());
	}

	@Override
	protected void onHandleRecycleItem(AnimatedSprite gore) {
		// Recycled sprites come back hidden, detached and without modifiers or handlers; reset
		// also drops the explosions' double scale.
		gore.clearEntityModifiers();
		gore.clearUpdateHandlers();
		gore.setVisible(false);
		gore.detachSelf();
		gore.reset();
	}
}

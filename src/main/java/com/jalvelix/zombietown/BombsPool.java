package com.jalvelix.zombietown;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

/**
 * Pool of falling bombs of one kind. BombScreen.addBomb obtains them, and detect returns them
 * here when they hit the ground or are blown up.
 */
public class BombsPool extends GenericPool<Sprite> {
	private TextureRegion mTextureRegion;

	public BombsPool(TextureRegion pTextureRegion) {
		if(pTextureRegion == null)
			throw new IllegalArgumentException("The texture region must not be NULL");
		mTextureRegion = pTextureRegion;
	}

	@Override
	protected Sprite onAllocatePoolItem() {
		return new Sprite(0, 0, mTextureRegion.deepCopy());
	}

	@Override
	protected void onHandleRecycleItem(Sprite bomb) {
		// Recycled sprites come back hidden, detached and without modifiers or handlers.
		bomb.clearEntityModifiers();
		bomb.clearUpdateHandlers();
		bomb.setVisible(false);
		bomb.detachSelf();
		bomb.reset();
	}
}

/*
 * Pools touchable bullet sprites that each give two ammo when tapped. A tap updates ZombieScreen's
 * ammo count and label, shows the +2 sprite at the bullet and plays a sound. Then, on the update
 * thread, it returns the sprite to this pool, drops its touch area and ends the stage once ammo
 * reaches the goal.
 */
package com.jalvelix.zombietown;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

public class BulletsPool extends GenericPool<AnimatedSprite> {
	private TiledTextureRegion mTextureRegion;

	public BulletsPool(TiledTextureRegion pTextureRegion) {
		if(pTextureRegion == null)
			throw new IllegalArgumentException("The texture region must not be NULL");
		mTextureRegion = pTextureRegion;
	}
	
	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		// Each sprite gets its own copy of the region, so bullets animate independently.
		return new AnimatedSprite(0, 0, mTextureRegion.deepCopy()) {
			AnimatedSprite bullet = this;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					ZombieScreen.currentammo += 2;
					ZombieScreen.ammotext.setText(String.valueOf(ZombieScreen.currentammo));
					// This is queued rather than done inside the touch callback, so the sprite
					// leaves the scene and the touch list outside the current dispatch.
					SceneManager.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							ZombieScreen.bPool.recyclePoolItem(bullet);
							ZombieScreen.mMainScene.unregisterTouchArea(bullet);
							if(ZombieScreen.currentammo >= ZombieScreen.ammogoal) ZombieScreen.endStage();
						}
					});
					ZombieScreen.plus2.setPosition(bullet.getX(), bullet.getY());
					ZombieScreen.plus2.animate(100, 8, new IAnimationListener() {

						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							pAnimatedSprite.setVisible(false);
						}
					});
					ZombieScreen.plus2.setVisible(true);
					ZombieScreen.bulletSnd.play();
				}
				// Every touch on a bullet is consumed, not only presses.
				return true;
			}};
	}
	
	@Override
	protected void onHandleRecycleItem(AnimatedSprite target) {
		target.clearEntityModifiers();
		target.clearUpdateHandlers();
		target.setVisible(false);
		target.detachSelf();
		target.reset();
	}
}

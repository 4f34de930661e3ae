package com.jalvelix.zombietown;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Pool of one-shot bursts: the blood on ZombieScreen, the explosions on BombScreen. They are made,
 * cleaned and put away as TargetsPool does its zombies, and each is returned here when its
 * animation ends.
 */
public class GorePool extends TargetsPool {
	public GorePool(TiledTextureRegion pTextureRegion) {
		super(pTextureRegion);
	}
}

package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Stand-in for AndEngine's SpriteBackground: a sprite behind the scene.
 */
public class SpriteBackground implements IBackground {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		this.mSprite = pSprite;
	}
}

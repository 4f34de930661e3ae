package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in for AndEngine's Sprite: a shape the size of its texture region.
 */
public class Sprite extends Shape {
	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	protected Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		this.mTextureRegion = pTextureRegion;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	/** Only mirrors the drawing, which the stand-in does not do. */
	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
	}

	/** Only mirrors the drawing, which the stand-in does not do. */
	public void setFlippedVertical(final boolean pFlippedVertical) {
	}
}

package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's rectangular shape: an unscaled width and height, and a box scaled about
 * its centre for touches and collisions.
 */
public abstract class Shape extends Entity {
	private final float mWidth;
	private final float mHeight;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	private float getLeft() {
		return this.mX + this.mWidth * (1 - this.mScale) / 2;
	}

	private float getTop() {
		return this.mY + this.mHeight * (1 - this.mScale) / 2;
	}

	public boolean contains(final float pX, final float pY) {
		return pX >= this.getLeft() && pX <= this.getLeft() + this.mWidth * this.mScale
				&& pY >= this.getTop() && pY <= this.getTop() + this.mHeight * this.mScale;
	}

	public boolean collidesWith(final Shape pOtherShape) {
		return this.getLeft() < pOtherShape.getLeft() + pOtherShape.mWidth * pOtherShape.mScale
				&& pOtherShape.getLeft() < this.getLeft() + this.mWidth * this.mScale
				&& this.getTop() < pOtherShape.getTop() + pOtherShape.mHeight * pOtherShape.mScale
				&& pOtherShape.getTop() < this.getTop() + this.mHeight * this.mScale;
	}

	/** Called by the scene for a touch inside a registered touch area; true consumes it. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}

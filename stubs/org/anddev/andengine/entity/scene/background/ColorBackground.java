package org.anddev.andengine.entity.scene.background;

/**
 * Stand-in for AndEngine's ColorBackground: a plain colour behind the scene.
 */
public class ColorBackground implements IBackground {
	private final float mRed, mGreen, mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}
}

package org.anddev.andengine.opengl.texture.region;

/**
 * Stand-in for AndEngine's TextureRegion: where an image sits on its atlas, its size, and its
 * own horizontal flip flag.
 */
public class TextureRegion {
	protected final int mTexturePositionX;
	protected final int mTexturePositionY;
	private final int mWidth;
	private final int mHeight;
	private boolean mFlippedHorizontal;

	/**
	 * Unlike AndEngine's, this region takes no texture, so it refers to no atlas.
	 */
	public TextureRegion(final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	public TextureRegion deepCopy() {
		final TextureRegion copy = new TextureRegion(this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight);
		copy.mFlippedHorizontal = this.mFlippedHorizontal;
		return copy;
	}
}

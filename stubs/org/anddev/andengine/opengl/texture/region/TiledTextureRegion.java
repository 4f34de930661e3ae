package org.anddev.andengine.opengl.texture.region;

/**
 * Stand-in for AndEngine's TiledTextureRegion: an image cut into a grid of equal tiles.
 */
public class TiledTextureRegion extends TextureRegion {
	/**
	 * Unlike AndEngine's, this region keeps no current tile index; TiledSprite keeps it instead.
	 */
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight,
			final int pTileColumns, final int pTileRows) {
		super(pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileWidth() {
		return this.getWidth() / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.getHeight() / this.mTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		final TiledTextureRegion copy = new TiledTextureRegion(this.mTexturePositionX, this.mTexturePositionY,
				this.getWidth(), this.getHeight(), this.mTileColumns, this.mTileRows);
		copy.setFlippedHorizontal(this.isFlippedHorizontal());
		return copy;
	}
}

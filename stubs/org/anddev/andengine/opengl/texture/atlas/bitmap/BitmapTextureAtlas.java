package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;

/**
 * Stand-in for AndEngine's BitmapTextureAtlas: the texture that regions are placed on. Nothing is
 * drawn, so no pixels are kept.
 */
public class BitmapTextureAtlas extends Texture {
	public BitmapTextureAtlas(final int pWidth, final int pHeight) {
		this(pWidth, pHeight, TextureOptions.DEFAULT);
	}

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}

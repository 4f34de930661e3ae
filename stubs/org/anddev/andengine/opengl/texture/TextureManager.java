package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

/**
 * Stand-in for AndEngine's TextureManager: only keeps which textures are loaded.
 */
public class TextureManager {
	private final HashSet<Texture> mTexturesLoaded = new HashSet<Texture>();

	public boolean loadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.add(pTexture);
	}

	public boolean unloadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.remove(pTexture);
	}
}

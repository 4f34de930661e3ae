package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's texture filtering options. Nothing is drawn.
 */
public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();
}

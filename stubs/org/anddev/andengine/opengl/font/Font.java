package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Stand-in for AndEngine's Font: a typeface, size and colour rendered onto a texture. Nothing is
 * drawn, so no glyphs are made.
 */
public class Font {
	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
	}
}

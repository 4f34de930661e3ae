package org.anddev.andengine.opengl.font;

import java.util.HashSet;

/**
 * Stand-in for AndEngine's FontManager: only keeps which fonts are loaded.
 */
public class FontManager {
	private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

	public void loadFont(final Font pFont) {
		this.mFontsLoaded.add(pFont);
	}
}

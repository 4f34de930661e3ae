package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

/**
 * Stand-in for AndEngine's Text: keeps the string it shows; nothing is drawn.
 */
public class Text extends Entity {
	protected String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY);
		this.mText = pText;
	}

	public String getText() {
		return this.mText;
	}
}

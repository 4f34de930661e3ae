package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

/**
 * Stand-in for AndEngine's ChangeableText: its buffer holds at most the characters it was made
 * with room for, so a longer string is cut to that length.
 */
public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public void setText(final String pText) {
		this.mText = (pText.length() > this.mCharactersMaximum) ? pText.substring(0, this.mCharactersMaximum) : pText;
	}
}

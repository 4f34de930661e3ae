package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Stand-in for AndEngine's Rectangle.
 */
public class Rectangle extends Shape {
	/**
	 * Keeps only the box, while AndEngine's Rectangle also draws it as a coloured quad.
	 */
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}

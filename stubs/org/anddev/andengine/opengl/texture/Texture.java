package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's Texture. Nothing is drawn, so no pixels are kept.
 */
public abstract class Texture {
}

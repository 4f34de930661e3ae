package org.anddev.andengine.entity.scene.background;

/**
 * Stand-in for AndEngine's scene background. Nothing is drawn.
 */
public interface IBackground {
}

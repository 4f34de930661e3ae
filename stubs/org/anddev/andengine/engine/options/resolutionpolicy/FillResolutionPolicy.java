package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's FillResolutionPolicy: the camera fills the whole view, so the engine
 * scales touches by the view's size on each axis.
 */
public class FillResolutionPolicy {
}

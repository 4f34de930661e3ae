package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;

/**
 * Stand-in for AndEngine's CameraScene: a scene laid over the camera. The camera sits at 0, 0, so
 * its coordinates are the scene's.
 */
public class CameraScene extends Scene {
	public CameraScene(final Camera pCamera) {
	}
}

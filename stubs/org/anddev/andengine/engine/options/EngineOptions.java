package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

/**
 * Stand-in for AndEngine's engine options. BaseGameActivity applies the full screen and
 * orientation settings to its window; sound and music need nothing set up here.
 */
public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}

	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final FillResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mFullscreen = pFullscreen;
		this.mScreenOrientation = pScreenOrientation;
		this.mCamera = pCamera;
	}

	/**
	 * The flag is ignored here; in AndEngine it decides whether the engine builds a SoundManager
	 * at all.
	 */
	public EngineOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}

	public RenderOptions getRenderOptions() {
		return this.mRenderOptions;
	}

	public boolean isFullscreen() {
		return this.mFullscreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return this.mScreenOrientation;
	}

	public Camera getCamera() {
		return this.mCamera;
	}
}

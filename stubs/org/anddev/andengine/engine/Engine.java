package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Stand-in for AndEngine's Engine (no engine is served by a registry). While it runs it ticks on
 * the main looper about every 1/60 s: each tick takes the seconds since the last one and runs the
 * queued runnables, the engine's update handlers, then the current scene. Touches on the surface
 * view reach the current scene in camera coordinates while it runs. Nothing is drawn.
 */
public class Engine implements View.OnTouchListener {
	private static final long TICK_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			Engine.this.onUpdate(secondsElapsed);
			if(Engine.this.mRunning) {
				Engine.this.scheduleTick();
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	/**
	 * This manager is returned even if EngineOptions never enabled sound, whereas AndEngine's
	 * Engine throws an IllegalStateException unless sound was enabled in the options.
	 */
	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	/** Runs the runnable at the start of the next tick; any thread may call it. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.scheduleTick();
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	private void scheduleTick() {
		this.mHandler.removeCallbacks(this.mTick);
		this.mHandler.postDelayed(this.mTick, TICK_MILLISECONDS);
	}

	private void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables;
		synchronized(this.mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
			this.mUpdateThreadRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		for(final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if(this.mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Turns the view's touch into camera coordinates for the current scene. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if(this.mRunning && this.mScene != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
			final float x = pMotionEvent.getX() * this.mCamera.getWidth() / pView.getWidth();
			final float y = pMotionEvent.getY() * this.mCamera.getHeight() / pView.getHeight();
			this.mScene.onSceneTouchEvent(new TouchEvent(x, y, pMotionEvent.getActionMasked()));
		}
		// This always returns true, even while stopped or when no scene took the touch, whereas
		// AndEngine's Engine returns false while not running and otherwise whether the touch was
		// handled.
		return true;
	}
}

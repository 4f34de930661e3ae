/*
 * Hosts the game activity. It lays out the engine's render view with a banner ad, builds a 480x800
 * portrait engine, loads the pause label and saved-game preferences, hands itself to SceneManager
 * and starts on the title screen. Static fields hold the game progress and the current screen
 * number, which the screen classes read and write; saveGame and loadGame copy that progress to and
 * from preferences. The menu key and activity pause toggle a pause overlay and the shared
 * background music, and pauseFlag keeps a paused game frozen across resume.
 */
package com.jalvelix.zombietown;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class MultiScreen extends BaseGameActivity {
	private Camera mCamera;
	private static BitmapTextureAtlas mBitmapTextureAtlas;

	private TextureRegion mPausedTextureRegion;

	private CameraScene mPauseScene;

	private static boolean pauseFlag = false;

	public static Music backgroundMusic;


	private SharedPreferences mGamesaveDb;
	private SharedPreferences.Editor mGamesaveDbEditor;
	
	

	public static boolean musicon = true;

	/**
	 * The handler is created with the activity, so runnables posted from SceneManager change the
	 * ad view on the UI thread rather than the engine thread.
	 */
	final Handler adsHandler = new Handler();

	/**
	 * These initial values match the defaults in loadGame, so loading with no save gives a fresh
	 * game.
	 */
	public static int currentstage = 1;
	public static int numkilled = 0;
	public static int ammo = 0;
	public static int health = 6;
	public static int dmgtaken = 0;
	public static int structuredamage = 0;
	
	/**
	 * Pausing applies only on screens 2 and 3; EndingScreen sets this to 4.
	 */
	public static int currentscreen = 1;

	final Runnable unshowAdsRunnable = new Runnable() {
		public void run() {
			unshowAds();
		}
	};

	final Runnable showAdsRunnable = new Runnable() {
		public void run() {
			showAds();
		}
	};
	
	@Override
	protected void onSetContentView() {
		// Create a FrameLayout
		final FrameLayout mFrameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams mFrameLayoutLayoutParams = new
				FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// Create an AdView and put it into your FrameLayout
		final AdView mAdView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		mAdView.setId(55); // arbitrary id, used to find the view again in showAds() and unshowAds()
		mAdView.refreshDrawableState();
		mAdView.setVisibility(View.VISIBLE);
		final FrameLayout.LayoutParams mAdViewLayoutParams = new
				FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mAdView.setVerticalGravity(Gravity.BOTTOM);

		// Create the ad request
		final AdRequest request = new AdRequest();
		request.addTestDevice(AdRequest.TEST_EMULATOR);
		mAdView.loadAd(request);

		// Create the AndEngine render surface view
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		final FrameLayout.LayoutParams surfaceViewLayoutParams =
				new FrameLayout.LayoutParams(super.createSurfaceViewLayoutParams());

		// Draw your FrameLayout
		mFrameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		// The banner is added after the render view, so it is drawn over the bottom of the game.
		mFrameLayout.addView(mAdView, mAdViewLayoutParams);
		this.setContentView(mFrameLayout, mFrameLayoutLayoutParams);

	}

	@Override
	public Engine onLoadEngine() {
		final int CAMERA_WIDTH = 480;
		final int CAMERA_HEIGHT = 800;
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		final EngineOptions opt = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(),
				mCamera).setNeedsSound(true).setNeedsMusic(true);
		opt.getRenderOptions().disableExtensionVertexBufferObjects();
		return new Engine(opt);
	}

	@Override
	public void onLoadResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(256, 128);
		mPausedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "paused.png", 0, 0);
		
		mEngine.getTextureManager().loadTexture(mBitmapTextureAtlas);
		mGamesaveDb = this.getPreferences(Context.MODE_PRIVATE);
		mGamesaveDbEditor = mGamesaveDb.edit();
		// This must come before TitleScreen.load, since the screen classes reach the engine
		// through SceneManager.
		SceneManager.init(this);
		TitleScreen.load(this);

	}

	@Override
	public Scene onLoadScene() {
		mPauseScene = new CameraScene(mCamera);

		/* Center the game-paused label in the middle of the screen. */
		final int x = (int) (mCamera.getWidth() / 2f - mPausedTextureRegion.getWidth() / 2);
		final int y = (int) (mCamera.getHeight() / 2f - mPausedTextureRegion.getHeight() / 2);

		final Sprite pausedSprite = new Sprite(x, y, mPausedTextureRegion);
		mPauseScene.attachChild(pausedSprite);
		
		// With no background, the paused game stays visible behind the label.
		mPauseScene.setBackgroundEnabled(false);
		
		return TitleScreen.run();
	}

	@Override
	public void onLoadComplete() {
	}
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if(currentscreen == 2 || currentscreen == 3) {
				if(!pauseFlag) {
					// Pausing is skipped while another child scene is already shown, so the pause
					// scene never replaces it.
					if(getEngine().getScene().hasChildScene() == false) {
						pauseMusic();
						pauseGame();
						pauseFlag = true;
					}
				} else {
					// A second menu press removes the overlay and restarts the engine before
					// resuming the music.
					unPauseGame();
					resumeMusic();
					pauseFlag = false;
				}
			}
			// The menu key is always consumed, even on screens where it does nothing.
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	public void pauseGame() {
		// The overlay is not modal for drawing, so the game keeps rendering under it, but it takes
		// updates and touches; stopping the engine then freezes the game.
		getEngine().getScene().setChildScene(mPauseScene, false, true, true);
		getEngine().stop();
	}

	public void unPauseGame() {
		getEngine().getScene().clearChildScene();
		getEngine().start();
	}
	
	public static void pauseMusic() {
		if(musicon) {
			// Nothing happens when music is off, and pause is only issued while the track is
			// playing.
			if(backgroundMusic.isPlaying()) {
				backgroundMusic.pause();
			}
		}
	}
	
	public static void resumeMusic() {
		if(musicon) {
			if(!backgroundMusic.isPlaying()) {
				backgroundMusic.resume();
			}
		}
	}
	
	public void onResumeGame() {
		super.onResumeGame();
		if (!pauseFlag) {
			resumeMusic();
		} else {
			// When the game was paused, the engine is stopped again, so it stays frozen behind the
			// overlay after resuming.
			getEngine().stop();
		}
	}
	
	protected void onPause() {
		pauseMusic();
		if(getEngine().isRunning()) {
			// Leaving the app mid-game shows the pause overlay and sets pauseFlag, so returning
			// lands on the paused screen until the menu key is pressed.
			if((currentscreen == 2 || currentscreen == 3) && (getEngine().getScene().hasChildScene() == false)) {
				pauseGame();
				pauseFlag = true;
			}
		}
		super.onPause();
	}
	
	public void saveGame(boolean onbombphase) {
		mGamesaveDbEditor.putInt("CurrentStage", currentstage);
		mGamesaveDbEditor.putInt("NumberKilled", numkilled);
		mGamesaveDbEditor.putInt("Ammo", ammo);
		mGamesaveDbEditor.putInt("Health", health);
		mGamesaveDbEditor.putInt("DamageTaken", dmgtaken);
		mGamesaveDbEditor.putInt("StructureDamage", structuredamage);
		mGamesaveDbEditor.putBoolean("BombPhase", onbombphase);
		// commit writes synchronously, storing the bomb-phase flag alongside the six counters.
		mGamesaveDbEditor.commit();
	}
	
	public boolean loadGame() {
		currentstage = mGamesaveDb.getInt("CurrentStage", 1);
		numkilled = mGamesaveDb.getInt("NumberKilled", 0);
		ammo = mGamesaveDb.getInt("Ammo", 0);
		health = mGamesaveDb.getInt("Health", 6);
		dmgtaken = mGamesaveDb.getInt("DamageTaken", 0);
		structuredamage = mGamesaveDb.getInt("StructureDamage", 0);
		// Only the bomb-phase flag is returned; the counters are written straight into the static
		// fields.
		return mGamesaveDb.getBoolean("BombPhase", false);
		
	}
	
	private void showAds() {
		// Finds the banner by the id set in onSetContentView.
		final AdView mAdView = this.findViewById(55);
		mAdView.setVisibility(View.VISIBLE);
		mAdView.setEnabled(true);
	}

	private void unshowAds() {
		final AdView mAdView = this.findViewById(55);
		// GONE also frees the banner's layout space, not just its drawing.
		mAdView.setVisibility(View.GONE);
		mAdView.setEnabled(false);
	}

}

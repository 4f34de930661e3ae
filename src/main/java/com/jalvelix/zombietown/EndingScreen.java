/*
 * Shows the ending picture with music and returns to the title screen on a tap. load builds the
 * scene, texture, music and a black full-screen rectangle. run starts the music, records screen 4,
 * hides ads and slides the rectangle up to reveal the picture. The fading flag makes taps be
 * ignored during transitions: run sets it, fadeIn clears it after one second, and fadeOut sets it
 * again. fadeOut then slides the rectangle back down and, two seconds later, stops the music,
 * unloads the texture and switches to the title screen.
 */
package com.jalvelix.zombietown;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class EndingScreen {
	private static BitmapTextureAtlas mAutoParallaxBackgroundTexture;

	private static TextureRegion mParallaxLayer;
	public static Scene mMainScene;
	/**
	 * This is read once, when the class is first used, so SceneManager.init must have run by then.
	 */
	private static Camera mCamera = SceneManager.getCamera();

	private static Rectangle fadeout;
	private static boolean fading = false;

	private static Music backgroundMusic;
	
	public static void fadeIn() {
		fadeout.setPosition(0, 0);
    	MoveYModifier mod =
    			new MoveYModifier(1, fadeout.getY(), -mCamera.getHeight());
    	fadeout.registerEntityModifier(mod);
		TimerHandler timerHandler = new TimerHandler(1f, false,
	        	new ITimerCallback() {
	        		@Override
		            public void onTimePassed(
		            		final TimerHandler pTimerHandler) {
		            	fading = false;
		            }
				});
      mMainScene.registerUpdateHandler(timerHandler);		
	}
	
	public static void fadeOut() {
		// The cover starts one screen height above the view, so the move to 0 slides it down over
		// the picture.
		fadeout.setPosition(0, -mCamera.getHeight());
		MoveYModifier mod =
				new MoveYModifier(1, fadeout.getY(), 0);
		fadeout.registerEntityModifier(mod);
		
		fading = true;
		
		// The two-second delay outlasts the one-second slide, so the screen is fully black before
		// the scene is swapped.
		TimerHandler timerHandler = new TimerHandler(2f, false,
	        	new ITimerCallback() {
	        		@Override
		            public void onTimePassed(
		            		final TimerHandler pTimerHandler) {
		            	if(backgroundMusic.isPlaying()) backgroundMusic.stop();
		            	SceneManager.unloadTexture(mAutoParallaxBackgroundTexture);
		            	SceneManager.switchToTitleScreen();
		            }
				});
      mMainScene.registerUpdateHandler(timerHandler);
	}
	
	private static Scene.IOnSceneTouchListener EndingSceneTouch = new Scene.IOnSceneTouchListener() {
		@Override 
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// Taps during a fade are consumed but ignored, which also keeps fadeOut from being
				// started twice.
				if(!fading) fadeOut();
				return true;
			}

			return false;
		}
	};

	public static void load(final Context context) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(512, 1024,
				TextureOptions.DEFAULT);

		mParallaxLayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mAutoParallaxBackgroundTexture, context, "ending.png", 0, 0);

		SceneManager.loadTexture(mAutoParallaxBackgroundTexture);

		MusicFactory.setAssetBasePath("mfx/");
		// If the music cannot be created, the error is only printed and backgroundMusic keeps its
		// previous value.
		try {
			backgroundMusic = MusicFactory.createMusicFromAsset(
					SceneManager.getEngine().getMusicManager(), context, "zombieend.mp3");
			backgroundMusic.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		mMainScene = new Scene();

		Sprite autoParallaxBackground = new Sprite(0, 0, mParallaxLayer);
		mMainScene.setBackground(new SpriteBackground(autoParallaxBackground));
		
		
		fadeout = new Rectangle(0,0, mCamera.getWidth(), mCamera.getHeight());
		fadeout.setColor(0,0,0);
		mMainScene.attachChild(fadeout); 
		
		mMainScene.setOnSceneTouchListener(EndingSceneTouch);

	}
	
	public static Scene run() {
		if(MultiScreen.musicon) backgroundMusic.play();
		MultiScreen.currentscreen = 4;
		MultiScreen.backgroundMusic = backgroundMusic;
		SceneManager.hideAds();
		// This is set before fadeIn, so taps are ignored until the reveal's one-second timer
		// clears it.
		fading = true;
		fadeIn();
		return mMainScene;
		
		
	}

}

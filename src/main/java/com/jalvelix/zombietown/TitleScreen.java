/*
 * Builds and runs the title screen. load is called once and creates the textures, the looping
 * theme music, three title buttons, two full-screen black bars and two overlay scenes, all held in
 * static fields. run then plays fadeIn, which slides the bars apart and later raises the buttons
 * and sets buttonsactive. A new-game or continue tap records its choice in continuing and calls
 * fadeOut, which closes the bars, drops the buttons and, after a timer, clears the scene, stops
 * the music and loads the next screen's resources. It then shows either the tutorial yes/no
 * overlay or a tap-here overlay, whose handlers unload this atlas and switch screens.
 */
package com.jalvelix.zombietown;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

// Deals with the title screen

public class TitleScreen {

    public static Scene mMainScene;
    private static BitmapTextureAtlas mBitmapTextureAtlas;
    private static TextureRegion titleScreenTextureRegion, newgameTextureRegion, continueTextureRegion, yesTextureRegion, noTextureRegion,
            viewtutorialMsgTextureRegion;
    private static TiledTextureRegion musicTextureRegion;
    private static Sprite newgameButton, continueButton, yesButton, noButton, viewtutorialMsg;
    private static TiledSprite musicButton;
    /**
     * Read once, when the class is first initialised, so a camera set in SceneManager after that
     * point is not seen here.
     */
    private static Camera mCamera = SceneManager.getCamera();
    /**
     * buttonsactive gates the three title buttons so taps during either transition are ignored.
     * continuing records which button started fadeOut; it is only read when fadeOut's timer ends.
     */
    private static boolean buttonsactive = false, continuing = false;
    private static Music backgroundMusic; // theme tune
	private static Rectangle blackRect1, blackRect2; // These are the black bars that flash across during the transitions
    private static CameraScene mTutMsgScene, mContinueScene;

    // Loads textures in, sets continue button etc

    public static void load(Context context) {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // Every region is packed into this one 512x1024 atlas at fixed offsets. The background is
        // at the origin, the new-game, continue and music images are stacked at y 805, 870 and
        // 935, and the yes, no and tutorial images sit to their right at x 165 and 260.
        mBitmapTextureAtlas = new BitmapTextureAtlas(512, 1024);
        titleScreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "title-bg.png", 0, 0);
        newgameTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "new-game.png", 0,
        		805);
        continueTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "continue.png", 0,
                870);
        musicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context,
                "music-button.png", 0, 935, 2, 1);
        yesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "yesbutton.png",
        		165, 805);
        noTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "nobutton.png", 260,
                805);
        viewtutorialMsgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context,
                "view-tutorial.png", 165, 870);
        SceneManager.loadTexture(mBitmapTextureAtlas); // Load bitmap atlas
        MusicFactory.setAssetBasePath("mfx/");
        // A failure to load or create the music is caught and printed, so the rest of the screen
        // is still built.
        try {
            backgroundMusic = MusicFactory.createMusicFromAsset(SceneManager.getEngine().getMusicManager(), context,
                    "Panicinzombietowntitle.mp3");
            backgroundMusic.setLooping(true);
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        mMainScene = new Scene();
        Sprite theBackground = new Sprite(0, 0, titleScreenTextureRegion);
        mMainScene.setBackground(new SpriteBackground(theBackground));
        
        // Position buttons so they are in line with the middle of the screen
        float buttonX = (mCamera.getWidth() / 2) - (newgameTextureRegion.getWidth() / 2);

        // Buttons
        musicButton = new TiledSprite(buttonX, mCamera.getHeight(), musicTextureRegion) {
            @Override            
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, 
        			final float pTouchAreaLocalY) {
                // Flips the shared MultiScreen.musicon flag and keeps the tile and playback in
                // step with it. True is returned even when buttons are inactive, so the touch is
                // consumed either way.
                if (buttonsactive && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    if (MultiScreen.musicon) {
                    	MultiScreen.musicon = false;
                        musicButton.setCurrentTileIndex(1);
                        backgroundMusic.pause();
                    } else {
                    	MultiScreen.musicon = true;
                        musicButton.setCurrentTileIndex(0);
                        backgroundMusic.resume();
                    }
                }
                return true;
            }
        };
        // All three buttons share buttonX, the camera centre minus half the new-game width; for
        // example, with a 480 wide camera and a 200 wide image it is 140. They start 80 apart at
        // and below the bottom edge (height, +80, +160), so they stay off screen until fadeIn
        // lifts them.
        newgameButton = new Sprite(buttonX, musicButton.getY() + 80, newgameTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, 
            		final float pTouchAreaLocalY) {
                if (buttonsactive && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    // Must be set before fadeOut, because the choice is only acted on in fadeOut's
                    // delayed callback.
                    continuing = false;
                    fadeOut();
                }
                return true;
            }
        };
        continueButton = new Sprite(buttonX, newgameButton.getY() + 80, continueTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, 
            		final float pTouchAreaLocalY) {
                if (buttonsactive && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    continuing = true;
                    fadeOut();
                }
                return true;
            }
        };

        // Start playing music if set to on in options
        if (!MultiScreen.musicon) {
            // The tile reflects the saved music setting, and playback is started only when it is
            // on.
            musicButton.setCurrentTileIndex(1);
        } else {
            musicButton.setCurrentTileIndex(0);
            backgroundMusic.play();
        }
		// Both bars begin covering the whole camera at 0,0, so the screen is black until fadeIn
		// slides them apart.
		blackRect1 = new Rectangle(0, 0, mCamera.getWidth(), mCamera.getHeight());
		blackRect2 = new Rectangle(0, 0, mCamera.getWidth(), mCamera.getHeight());
		blackRect1.setColor(0, 0, 0);
		blackRect2.setColor(0, 0, 0);
		// With its background disabled, the overlay draws over the title screen instead of hiding
		// it.
		mTutMsgScene = new CameraScene(mCamera);
		mTutMsgScene.setBackgroundEnabled(false);
		viewtutorialMsg = new Sprite(mCamera.getWidth() /  2 - viewtutorialMsgTextureRegion.getWidth() / 2,
				300, viewtutorialMsgTextureRegion);
        // These handlers do not check buttonsactive. Their touch areas are only registered in
        // newGame, so they respond only once that overlay is shown. Each one clears the overlay
        // and releases the title atlas before switching screens.
        yesButton = new Sprite(20, 500, yesTextureRegion) {
        	@Override
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {
        		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
        			mMainScene.clearChildScene();
        			SceneManager.unloadTexture(mBitmapTextureAtlas);
        			SceneManager.switchToTutorialScreen();
        		}
        		return true;
        	}
        };
        noButton = new Sprite(mCamera.getWidth() - (noTextureRegion.getWidth() + 20), 500, noTextureRegion) {
        	@Override
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {
        		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
        			mMainScene.clearChildScene();
        			SceneManager.unloadTexture(mBitmapTextureAtlas);
        			SceneManager.switchToZombieScreen();
        		}
        		return true;
        	}
        };
        mTutMsgScene.attachChild(viewtutorialMsg);
        mTutMsgScene.attachChild(yesButton);
        mTutMsgScene.attachChild(noButton);
		// Left empty here; continueGame adds its button only when it is needed.
		mContinueScene = new CameraScene(mCamera);
		mContinueScene.setBackgroundEnabled(false);
        mMainScene.attachChild(musicButton);
        mMainScene.attachChild(newgameButton);
        mMainScene.attachChild(continueButton);

		mMainScene.attachChild(blackRect1); // Make sure these stay at the top of the z-index
		mMainScene.attachChild(blackRect2);

        // Only the three title buttons are touchable on the main scene; overlay buttons are
        // registered on their own scenes.
        mMainScene.registerTouchArea(musicButton);
        mMainScene.registerTouchArea(newgameButton);
        mMainScene.registerTouchArea(continueButton);
    }

    // Run the title screen
    public static Scene run() {
    	MultiScreen.currentscreen = 1; // set current screen
        MultiScreen.backgroundMusic = backgroundMusic; // share the title music with MultiScreen
        fadeIn();
        SceneManager.showAds();
        return mMainScene;
    }

    // Fade in the screen
    private static void fadeIn() {
		// Resets the bars to cover the screen and puts the buttons back below the bottom edge, so
		// each run starts from the same layout.
		blackRect1.setPosition(0, 0);
		blackRect2.setPosition(0, 0);
        
        float buttonX = (mCamera.getWidth() / 2) - (newgameTextureRegion.getWidth() / 2);
        musicButton.setPosition(buttonX, mCamera.getHeight());
        newgameButton.setPosition(buttonX, musicButton.getY() + 80);
        continueButton.setPosition(buttonX, newgameButton.getY() + 80);

        // Over one second, bar 1 slides left to minus its width and bar 2 slides right to the
        // camera width, opening from the middle outward. With a 480 wide camera, they end at x
        // -480 and x 480.
        MoveXModifier modifier = new MoveXModifier(1, blackRect1.getX(), -blackRect1.getWidth());
		blackRect1.registerEntityModifier(modifier.deepCopy());
        MoveXModifier modifier2 = new MoveXModifier(1, blackRect2.getX(), mCamera.getWidth());
		blackRect2.registerEntityModifier(modifier2.deepCopy());

        // Fires once, after the one-second bar slide plus half a second. The buttons then rise
        // over 0.5 seconds to height minus 300, 220 and 140, keeping the 80 spacing; with an 800
        // high camera that is 500, 580 and 660. Buttons become active as soon as the rise starts.
        TimerHandler fadeEndTimerHandler = new TimerHandler(1.5f, false, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                MoveYModifier modifier = new MoveYModifier(0.5f, musicButton.getY(), mCamera.getHeight() - 300);
                musicButton.registerEntityModifier(modifier.deepCopy());

                modifier = new MoveYModifier(0.5f, newgameButton.getY(), (mCamera.getHeight() - 220));
                newgameButton.registerEntityModifier(modifier.deepCopy());

                modifier = new MoveYModifier(0.5f, continueButton.getY(), (mCamera.getHeight() - 140));
                continueButton.registerEntityModifier(modifier.deepCopy());

                buttonsactive = true;
                // Unregistering stops the handler from lingering on the scene after its single
                // firing.
                mMainScene.unregisterUpdateHandler(pTimerHandler);
            }
        });
        mMainScene.registerUpdateHandler(fadeEndTimerHandler);
    }

    // Fade out to next screen
    private static void fadeOut() {
    	// Both bars slide back to x 0 from wherever they are, closing over the screen in one
    	// second. Meanwhile the buttons drop to the same off-screen spots fadeIn starts them from.
    	MoveXModifier modifier = new MoveXModifier(1, blackRect1.getX(), 0);
		blackRect1.registerEntityModifier(modifier.deepCopy());

    	MoveXModifier modifier2 = new MoveXModifier(1, blackRect2.getX(), 0);
		blackRect2.registerEntityModifier(modifier2.deepCopy());

        MoveYModifier modifierY = new MoveYModifier(0.5f, musicButton.getY(), mCamera.getHeight());
        musicButton.registerEntityModifier(modifierY.deepCopy());

        modifierY = new MoveYModifier(0.5f, newgameButton.getY(), (mCamera.getHeight() + 80));
        newgameButton.registerEntityModifier(modifierY.deepCopy());

        modifierY = new MoveYModifier(0.5f, continueButton.getY(), (mCamera.getHeight() + 160));
        continueButton.registerEntityModifier(modifierY.deepCopy());

        // Cleared at once, so a second tap during the fade cannot start another fadeOut.
        buttonsactive = false;

        float fadeTime = 1.5f;
        // 1.5 seconds gives the one-second bar close time to finish before the scene is torn down.
        TimerHandler fadeEndTimerHandler = new TimerHandler(fadeTime, false, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                mMainScene.unregisterUpdateHandler(pTimerHandler);
                // This removes the bars as well as the buttons. The black background that follows
                // keeps the screen dark behind the overlay.
                mMainScene.detachChildren(); // Detach the scene sprites
                mMainScene.setBackground(new ColorBackground(0, 0, 0)); // Replace image background with black
                SceneManager.loadResources(); // Load the next screen's resources
                backgroundMusic.stop();

                // Start a new game or continue a saved one
                if (!continuing) {
                    newGame();
                } else {
                	continueGame();
                }
            }
        });
        mMainScene.registerUpdateHandler(fadeEndTimerHandler);
    }

    private static void newGame() {
		// A new game starts from the values that a game never saved loads with.
		MultiScreen.currentstage = 1;
		MultiScreen.numkilled = 0;
		MultiScreen.ammo = 0;
		MultiScreen.health = 6;
		MultiScreen.dmgtaken = 0;
		MultiScreen.structuredamage = 0;
		// The tutorial question appears as a child scene over the black main scene. Its buttons
		// are made touchable only here.
		mMainScene.setChildScene(mTutMsgScene);
		mTutMsgScene.registerTouchArea(yesButton); // Register touch areas of the yes and no buttons
		mTutMsgScene.registerTouchArea(noButton);
    }

    private static void continueGame() {
		// Borrows BombScreen's button texture, so that region must already be loaded. fadeOut
		// calls SceneManager.loadResources just before this runs.
		TextureRegion taphereTextureRegion = BombScreen.mButtonTextureRegion; 
		Sprite taphereButton = new Sprite(mCamera.getWidth() / 2 - (taphereTextureRegion.getWidth() / 2), 
				mCamera.getHeight() / 2 - taphereTextureRegion.getHeight() / 2, taphereTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					mMainScene.clearChildScene();
					SceneManager.unloadTexture(mBitmapTextureAtlas);
    				// The title atlas is released first. The saved game's return value then picks
    				// the screen: true resumes at the bomb screen, false at the zombie screen.
    				boolean onbombphase = SceneManager.loadGame(); // Load saved game
    				if (onbombphase) {
    					SceneManager.switchToBombScreen();
    				} else {
    					SceneManager.switchToZombieScreen();
    				}
				}
				return true;
			}
		};
		// Drawn at double size and centred on the camera using the unscaled texture size.
		taphereButton.setScale(2);
		mContinueScene.attachChild(taphereButton);
		mMainScene.setChildScene(mContinueScene);
		mContinueScene.registerTouchArea(taphereButton);
    }
}

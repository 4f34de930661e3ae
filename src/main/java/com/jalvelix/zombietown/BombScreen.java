/*
 * Runs the bomb-defence stage: the player taps above the cannon to burst shells that destroy
 * falling bombs, choppers and a jet, while landed bombs and firing choppers add structure damage.
 * loadResources must run before load, which builds the main scene and the get-ready, death and
 * end-of-stage overlays. run shows the get-ready overlay, whose timer calls restart to reset
 * per-attempt state and register the spawn timers, the per-frame detect handler and the touch
 * listener. All state is static, partly read from and written back to MultiScreen. Zero bombs left
 * ends the stage; 100 damage plays the death sequence and retries the stage.
 */
package com.jalvelix.zombietown;

import android.content.Context;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BombScreen {
	/**
	 * Read once at class initialisation, so SceneManager must already hold the camera when this
	 * class is first used.
	 */
	static Camera mCamera = SceneManager.getCamera();
	public static Scene mMainScene;
	private static CameraScene mGetReadyScene, mDeathScene, mEndStageScene;
	private static BitmapTextureAtlas mBitmapTextureAtlas, sheetBitmapTextureAtlas,	hudBitmapTextureAtlas, mAutoParallaxBackgroundTexture;
	
	public static TextureRegion mEndStageTextureRegion, mButtonTextureRegion, mParallaxLayer, mJetTextureRegion, 
	mAmmodisplayTextureRegion, mDmgdisplayTextureRegion, mBombsdisplayTextureRegion;
	public static TextureRegion	mBomb1TextureRegion, mBomb2TextureRegion;
	public static TiledTextureRegion mCannonTextureRegion, mExplosionTextureRegion, mChopperTextureRegion; 
	public static TiledTextureRegion mMedkitTextureRegion, mMedkitHeartTextureRegion, mHeroDyingTextureRegion, 
	mGetReadyTextureRegion;
	public static TextureRegion mYoudiedTextureRegion;
	public static AnimatedSprite cannon, chopper1, chopper2, medkit, medkitheart, herodying, getreadymessage; 
	public static Sprite bombsdisplay, dmgdisplay, ammodisplay, continuebutton, jet, youdied;
	/**
	 * Full-screen translucent red overlay shown briefly on each damage event; it only reaches the
	 * screen through restart, which attaches it after the HUD so it tints the HUD too.
	 */
	private static Rectangle redflash = new Rectangle(0, 0, 480, 800);
	private static Rectangle fadeout;
	public static ChangeableText bombstext, dmgtext, ammotext;
	private static ChangeableText stagetext, monsterskilledtext, bombsdestroyedtext, shellsremainingtext, healthlosttext, structuredamagetext;
	/**
	 * targetLL holds the falling bomb sprites and projectileLL the live shell explosions that can
	 * destroy them; new items go into the two staging lists and are merged only at the end of a
	 * detect pass, since adding to a list while detect iterates it would break its iterators.
	 */
	static LinkedList targetLL, TargetsToBeAdded, projectileLL,	projectilesToBeAdded; // bombs & projectiles
	private static Font mFont;
	private static BitmapTextureAtlas mFontTexture;
	private static Sound explosionSnd;
	static Sound dmgexplosionSnd, chopperSnd, shootSnd, jetSnd, medkitSnd;
	private static Music backgroundMusic;
	static GorePool ePool;
	static BombsPool b1Pool, b2Pool;
	/**
	 * True from a shot until the cannon's firing animation ends; while set, taps do not fire.
	 */
	public static boolean firing = false;
	/**
	 * These starting values are taken at class initialisation; restart recomputes ammo, damage,
	 * totalbombs and bombsleft from MultiScreen at the start of every attempt. For stage 1,
	 * totalbombs is (int)2.5 + 10 = 12.
	 */
	public static int ammo = MultiScreen.ammo;
	public static int totalbombs = (int)(MultiScreen.currentstage * 2.5) + 10;
	public static int bombsleft = totalbombs;
	/**
	 * damage is the running structure damage carried between stages, damagethistime only what this
	 * attempt added, and bombshit counts bombs destroyed by shells, not those that reached the
	 * ground.
	 */
	public static int damage = MultiScreen.structuredamage, damagethistime = 0, bombshit = 0;
	/**
	 * jetflew limits the jet to one pass per attempt; chopper1isnext alternates which chopper
	 * sprite the spawn timer launches.
	 */
	public static boolean chopper1isnext = true, jetflew = false;
	/**
	 * Seconds between bomb spawns and between chopper spawn chances; restart recomputes both from
	 * the stage before the timers are created.
	 */
	public static float bombfreq = 2;
	public static float chopperfreq = 13;

	/**
	 * Creates every texture region at a fixed offset in its atlas, then loads the atlases, builds
	 * the sprite pools and loads the sounds; load relies on every region created here. A failure
	 * to load a sound is only printed, leaving that sound and any after it null.
	 */
	public static void loadResources(Context context){
		mBitmapTextureAtlas = new BitmapTextureAtlas(256, 512);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		sheetBitmapTextureAtlas = new BitmapTextureAtlas(512, 1024);
		hudBitmapTextureAtlas = new BitmapTextureAtlas(256, 256);
		
		// 4 columns by 2 rows give the cannon 8 frames; load and cannonFire rely on that count.
		mCannonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "cannon.png", 0, 0, 4, 2);
		mExplosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "explosion1.png", 0, 245, 4, 2);
		mBomb1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				sheetBitmapTextureAtlas, context, "bomb.png", 0, 450);
		mBomb2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				sheetBitmapTextureAtlas, context, "bomb2.png", 25, 450);
		mJetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				sheetBitmapTextureAtlas, context, "jet.png", 0, 500);
		mChopperTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "chopper.png", 0, 535, 3, 1);
		mMedkitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "medkit.png", 0, 590, 2, 1);
		mMedkitHeartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "medkit-heart.png", 0, 645, 7, 1);
		mHeroDyingTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				sheetBitmapTextureAtlas, context, "afya-dying.png", 0, 700, 2, 1);
		mYoudiedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				sheetBitmapTextureAtlas, context, "youdied.png", 0, 735);
		
		mAmmodisplayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				hudBitmapTextureAtlas, context, "ammo-bar.png", 0, 0);
		mBombsdisplayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				hudBitmapTextureAtlas, context, "bombs-bar.png", 0, 75);
		mDmgdisplayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				hudBitmapTextureAtlas, context, "dmg-bar.png", 0, 150);

		//Parallax Background
		mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(256, 512,TextureOptions.DEFAULT);
		mParallaxLayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mAutoParallaxBackgroundTexture, context, "bg3.png", 0, 0);
		
		mEndStageTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, context, "stage-end-stats.png", 0, 0);
		mButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, context, "tap-here-to-cont.png", 0, 285);
		mGetReadyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(	
				mBitmapTextureAtlas, context, "get-ready.png", 0, 320, 2, 1);
		
		// Atlases are loaded only after all their regions have been defined on them.
		SceneManager.loadTexture(sheetBitmapTextureAtlas);	
		SceneManager.loadTexture(hudBitmapTextureAtlas);
		SceneManager.loadTexture(mAutoParallaxBackgroundTexture);
		SceneManager.loadTexture(mBitmapTextureAtlas);
		
		mFont = ZombieScreen.mFont; //Share the Font Resource with ZombieScreen
		
		// Each bomb look has its own pool, so a bomb must be recycled into the pool of its type;
		// addBomb records the type as user data for that.
		b1Pool = new BombsPool(mBomb1TextureRegion);
		b2Pool = new BombsPool(mBomb2TextureRegion);
		ePool = new GorePool(mExplosionTextureRegion);
		
		SoundFactory.setAssetBasePath("mfx/");
		try {
			explosionSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "explode.wav");
			dmgexplosionSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "explosiondmg.wav");
			chopperSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "chopper1.wav");
			shootSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "shoot.wav");
			jetSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "jet.wav");
			medkitSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), 
					context, "Powerup2.wav");
			
			// Both loop until stopped, so every path that hides a chopper or ends the attempt
			// stops them explicitly.
			chopperSnd.setLooping(true);
			shootSnd.setLooping(true);

		} catch (final IllegalStateException e) {
			  e.printStackTrace();
			 } catch (final IOException e) {
			  e.printStackTrace();
			 }
	}	
	/**
	 * Builds every scene and sprite the stage uses; the main scene's sprites are attached again by
	 * restart, since checkEndStage and playerDied detach them.
	 */
	public static void load(Context context) {
		MusicFactory.setAssetBasePath("mfx/");
		try {
			  backgroundMusic = MusicFactory.createMusicFromAsset(SceneManager.getEngine().getMusicManager(), 
					  context, "ZombieAirstrike.mp3");
			  backgroundMusic.setLooping(true);
			 } catch (final IllegalStateException e) {
			  e.printStackTrace();
			 } catch (final IOException e) {
			  e.printStackTrace();
			 }
		
		mMainScene = new Scene();
		
		// Centres the background region on the camera before it is scaled by 2.
		float bgX = (mCamera.getWidth()/2)-mParallaxLayer.getWidth()/2;
		float bgY = (mCamera.getHeight()/2)-mParallaxLayer.getHeight()/2;
		final Sprite autoParallaxBackground = new Sprite(bgX, bgY, mParallaxLayer);
		autoParallaxBackground.setScale(2);
		mMainScene.setBackground(new SpriteBackground(autoParallaxBackground));
	        
		// The region holds 4 columns, so width/8 is half of one frame's width; subtracting it from
		// the camera centre centres one frame. Frame 7 is the last of the 8 tiles.
		int PlayerX = (int) ((mCamera.getWidth()/2)-(mCannonTextureRegion.getWidth()/8));
		cannon = new AnimatedSprite(PlayerX, 552, mCannonTextureRegion);
		cannon.setCurrentTileIndex(7);
		mMainScene.attachChild(cannon);
		
		// Choppers, jet and medkit start hidden at the origin; they are positioned and shown only
		// when spawned or dropped.
		chopper1 = new AnimatedSprite(0, 0, mChopperTextureRegion);
		chopper1.setVisible(false);
		chopper2 = new AnimatedSprite(0, 0, mChopperTextureRegion);
		chopper2.setVisible(false);
		
		jet = new Sprite(0, 0, mJetTextureRegion);
		jet.setVisible(false);
		
		// Touching the medkit acts only while it is visible and registered as a touch area, which
		// happens after the jet is shot down: it refills health to 6, unregisters itself so it
		// cannot be taken twice, and plays the heart animation 7 pixels up and left of it, which
		// hides itself when its single pass ends.
		medkit = new AnimatedSprite(0, 0, mMedkitTextureRegion){
			@Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, 
		    		final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					if(isVisible()){
						MultiScreen.health = 6; //full hearts
						stopAnimation();
						mMainScene.unregisterTouchArea(this);
						setVisible(false);
						medkitheart.setPosition(getX()-7, getY()-7);
						medkitheart.animate(50, false, new AnimatedSprite.IAnimationListener() {

							@Override
							public void onAnimationEnd(
									final AnimatedSprite pAnimatedSprite) {
								pAnimatedSprite.setVisible(false);
							}
						});		
						medkitheart.setVisible(true);
						medkitSnd.play();
					}
				}
				// The touch is consumed even when the medkit is hidden.
				return true;
			}				
		};
		medkit.setVisible(false);
		medkitheart = new AnimatedSprite(0, 0, mMedkitHeartTextureRegion);
		medkitheart.setVisible(false);
		
		// Fresh lists on every load; restart also clears them at each attempt.
		targetLL = new LinkedList(); 
		TargetsToBeAdded = new LinkedList(); 
		projectileLL = new LinkedList();
		projectilesToBeAdded = new LinkedList();
		
		mGetReadyScene = new CameraScene(mCamera);
		// With its background disabled, the get-ready overlay draws over the still-visible main
		// scene.
		mGetReadyScene.setBackgroundEnabled(false);
		// The get-ready region has 2 columns, so width/4 is half a frame, which centres one frame.
		getreadymessage = new AnimatedSprite(mCamera.getWidth()/2-(mGetReadyTextureRegion.getWidth()/4),
				(mCamera.getHeight()/2-(mGetReadyTextureRegion.getHeight()/2)), mGetReadyTextureRegion);
		getreadymessage.setScale(2);
		mGetReadyScene.attachChild(getreadymessage);
		
		mDeathScene = new CameraScene(mCamera);
		mDeathScene.setBackground(new ColorBackground(0.1f, 0.1f, 0.1f));
		herodying = new AnimatedSprite(0, 0, mHeroDyingTextureRegion);
		// youdied starts fully above the top edge; playerDied slides it down into view.
		youdied = new Sprite(mCamera.getWidth()/2-(mYoudiedTextureRegion.getWidth()/2), 
				-mYoudiedTextureRegion.getHeight(), mYoudiedTextureRegion);
		youdied.setScale(2);
		mDeathScene.attachChild(herodying);
		mDeathScene.attachChild(youdied);
		
		mEndStageScene = new CameraScene(mCamera);			
		float x = (mCamera.getWidth()/2)-mEndStageTextureRegion.getWidth()/2;
		final Sprite endstagestats = new Sprite(x, 200, mEndStageTextureRegion);
		endstagestats.setScale(2);
		mEndStageScene.attachChild(endstagestats);
		mEndStageScene.setBackgroundEnabled(false);
		/* Stage Stats texts - These ones need to use ChangeableText b/c of numbers */
		stagetext = new ChangeableText(300, 73, mFont, String.valueOf(MultiScreen.currentstage), 3);
		monsterskilledtext = new ChangeableText(300, 165, mFont, String.valueOf(MultiScreen.numkilled), 3);
		bombsdestroyedtext = new ChangeableText(300, 261, mFont, String.valueOf(bombshit), 3);
		shellsremainingtext = new ChangeableText(300, 357, mFont, String.valueOf(ammo), 3);
		healthlosttext = new ChangeableText(300, 453, mFont, String.valueOf(MultiScreen.dmgtaken), 3);
		structuredamagetext = new ChangeableText(300, 549, mFont, String.valueOf(damagethistime), 3);
		
		mEndStageScene.attachChild(stagetext);
		mEndStageScene.attachChild(monsterskilledtext);
		mEndStageScene.attachChild(bombsdestroyedtext);
		mEndStageScene.attachChild(shellsremainingtext);
		mEndStageScene.attachChild(healthlosttext);
		mEndStageScene.attachChild(structuredamagetext);
		
		float x2 = (mCamera.getWidth()/2)-mButtonTextureRegion.getWidth()/2;
		// Acts only once the stage is over (bombsleft at or below 0); endStage unregisters it so a
		// second tap during the fade does nothing.
		continuebutton = new Sprite(x2, 645, mButtonTextureRegion){
			@Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, 
		    		final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					if(bombsleft <= 0){
						endStage();
					}		
				}
				return true;
			}
		};
		continuebutton.setScale(2);
		mEndStageScene.attachChild(continuebutton);
		
		/* HUD Stuff */
		/* Bombs display */
		bombsdisplay = new Sprite(mCamera.getWidth() - (mBombsdisplayTextureRegion.getWidth()+2), 2,
				mBombsdisplayTextureRegion);
		// The bombs bar is right-aligned with a 2-pixel margin and its counter placed 124 pixels
		// in from the right edge; restart and detect keep this text equal to bombsleft.
		bombstext = new ChangeableText(0, 0, mFont, String.valueOf(bombsleft), 3);
		bombstext.setPosition(mCamera.getWidth()-124, 14);
		/* Ammo display */
		ammodisplay = new Sprite(2, 2, mAmmodisplayTextureRegion);
		// Ammo counter, updated by cannonFire on every shot and reset by restart.
		ammotext = new ChangeableText(0, 0, mFont, String.valueOf(ammo), 3);
		ammotext.setPosition(18, 14);
		/* Dmg display */
		dmgdisplay = new Sprite(mCamera.getWidth()/2 - (mDmgdisplayTextureRegion.getWidth()/2), 
				2, mDmgdisplayTextureRegion);
		// Placed relative to the centred damage bar, 16 pixels in from its left edge.
		dmgtext = new ChangeableText(0, 0, mFont, String.valueOf(damage), 3);
		dmgtext.setPosition(dmgdisplay.getX()+16, 14);
		
		// These attachments hold only until the first restart, which detaches everything and
		// re-attaches the same sprites in its own order.
		mMainScene.attachChild(bombsdisplay);
		mMainScene.attachChild(bombstext);							
		mMainScene.attachChild(dmgdisplay);
		mMainScene.attachChild(dmgtext);
		mMainScene.attachChild(ammodisplay);
		mMainScene.attachChild(ammotext);
		
		// Half-transparent red; flashScreenRed toggles its visibility.
		redflash.setColor(1, 0, 0);
		redflash.setAlpha(0.5f);
		redflash.setVisible(false);
		
		// Black cover placed one screen height above the camera; endStage slides it down over the
		// end-of-stage overlay as a fade.
		fadeout = new Rectangle(0, -mCamera.getHeight(),
				mCamera.getWidth(), mCamera.getHeight());
		fadeout.setColor(0,0,0);		
		fadeout.setVisible(false);
		mEndStageScene.attachChild(fadeout);		
	}
	
	/**
	 * Entry point: marks screen 3 as current, hands the music to MultiScreen and starts the
	 * get-ready sequence; the caller shows the returned scene. Gameplay handlers are not
	 * registered yet, they come from restart once the get-ready timer fires.
	 */
	public static Scene run(){
		MultiScreen.currentscreen = 3;
		MultiScreen.backgroundMusic = backgroundMusic;
		SceneManager.hideAds();
		showStartMessage();
		return mMainScene; 
		
	}
	public static void showStartMessage(){
		if(MultiScreen.musicon){
			backgroundMusic.play();
		}
		getreadymessage.animate(200);
		// The overlay is modal for updates and touches, so the main scene is paused and cannot be
		// tapped while it is up.
		mMainScene.setChildScene(mGetReadyScene, false, true, true);
		// After 3 seconds the timer removes the overlay, unregisters itself so it fires only once,
		// and calls restart, which starts play.
		TimerHandler startmsgTimerHandler = new TimerHandler(3, false, new ITimerCallback() {                                           
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	getreadymessage.stopAnimation();
		    	mMainScene.clearChildScene();
				mGetReadyScene.unregisterUpdateHandler(pTimerHandler);
				restart();
				}
			});
		mGetReadyScene.registerUpdateHandler(startmsgTimerHandler);
	}
	
	/**
	 * Called only from restart. The bomb and chopper timers go through SceneManager, while
	 * collision checks run as an update handler of the main scene; choppers appear only from stage
	 * 5 on.
	 */
	public static void setHandlersAndListeners() {
		createSpriteSpawnTimeHandler(); //bombs falling
        mMainScene.registerUpdateHandler(detect);
        if(MultiScreen.currentstage >= 5){
	        createChopperTimeHandler();
	        createChopperFiringTimeHandler();
        }
        mMainScene.setOnSceneTouchListener(BombSceneTouch);
        mMainScene.setTouchAreaBindingEnabled(true);
        
	}
	
    private static Scene.IOnSceneTouchListener BombSceneTouch = new Scene.IOnSceneTouchListener() {
        public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        	// Only touch-down fires. A shot needs ammo left, the previous firing animation
        	// finished, and a touch above the bottom edge of the cannon; any touch-down is still
        	// reported as handled.
        	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
		    	final float touchX = pSceneTouchEvent.getX();
		        final float touchY = pSceneTouchEvent.getY();

				if((ammo>0) && (firing == false) && (touchY < cannon.getY()+cannon.getHeight())){
					cannonFire(touchX,touchY);
				}

				return true;
			}
			return false;
        }
    };
	
    /**
     * Runs every frame of the main scene. Each bomb is checked first against the ground, then
     * against shell explosions; afterwards explosions are checked against choppers and the jet,
     * choppers are updated, the jet is launched once half the bombs are gone, and staged bombs and
     * explosions are merged.
     */
    private static IUpdateHandler detect = new IUpdateHandler() {
        public void reset() { }
        public void onUpdate(final float pSecondsElapsed) {
        //------- BOMBS ---------
	        for (Iterator<Sprite> targets = targetLL.iterator(); targets.hasNext();){
				Sprite _target = targets.next();
				boolean targetgone = false;
				
				// ----- Check Target - Structure collisions -----
			    if (_target.getY() >= mCamera.getHeight() - _target.getHeight()){
					// This explosion is never put in projectileLL, so it cannot destroy other
					// bombs; its recycling is deferred to the update thread because the animation
					// ends during an update pass.
					AnimatedSprite dmgboom = ePool.obtainPoolItem();
					dmgboom.setPosition(
							_target.getX() + _target.getWidth()/2 - dmgboom.getWidth()/2, 
							mCamera.getHeight() - dmgboom.getHeight()/2);
					dmgboom.animate(50, false, new AnimatedSprite.IAnimationListener() {
								@Override
								public void onAnimationEnd(
										final AnimatedSprite pAnimatedSprite) {
									SceneManager.getEngine().runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											ePool.recyclePoolItem(pAnimatedSprite);
										}
									});				
								}
							});
					mMainScene.attachChild(dmgboom);
					
					damage = damage+5;
					dmgtext.setText(String.valueOf(damage));
					damagethistime = damagethistime+5;
					dmgexplosionSnd.play();
					
					// User data 1 or 2 is set by addBomb and picks the pool the sprite came from.
					int bombtype = (Integer)_target.getUserData();
					if(bombtype == 1){
						b1Pool.recyclePoolItem(_target);
					}
					else{
						b2Pool.recyclePoolItem(_target);
					}
					
					targets.remove();
					// Called after damage is raised, so it also decides death at 100 damage.
					flashScreenRed();
					bombsleft--;
					bombstext.setText(String.valueOf(bombsleft));
					targetgone = true;
			    	checkEndStage();
				}
			    
			    // ---- Check Target - Projectile collisions -----
				for (Iterator<AnimatedSprite> projectiles = projectileLL.iterator(); projectiles.hasNext();){
					AnimatedSprite _projectile = projectiles.next();
					
					if(_target.collidesWith(_projectile) && !targetgone){
						float boomx = _target.getX()+_target.getWidth()/2;
						float boomy = _target.getY()+_target.getHeight()/2;
						// The new explosion is staged, so it joins projectileLL at the end of this
						// pass and can set off nearby bombs from the next frame on, giving chain
						// reactions.
						addBoom(boomx, boomy);

						int bombtype = (Integer)_target.getUserData();
						if(bombtype == 1){
							b1Pool.recyclePoolItem(_target);
						}
						else{
							b2Pool.recyclePoolItem(_target);
						}
						
						targets.remove();
						targetgone = true;
						bombsleft--;
						bombstext.setText(String.valueOf(bombsleft));

						bombshit++;
				    	checkEndStage();
					}
				}
			}
				// ----- Check Projectile - Chopper/Jet collisions -----
			// Every shot is checked, also when no bomb is falling.
			for (Iterator<AnimatedSprite> projectiles = projectileLL.iterator(); projectiles.hasNext();){
					AnimatedSprite _projectile = projectiles.next();
					// A hit hides the chopper and drops its movement and animation; both looping
					// sounds stop.
					if(chopper1.isVisible() && chopper1.collidesWith(_projectile)){
						float boomx = chopper1.getX()+chopper1.getWidth()/2;
						float boomy = chopper1.getY()+chopper1.getHeight()/2;
						addBoom(boomx, boomy);

						chopper1.clearEntityModifiers();
						chopper1.stopAnimation();
						chopper1.setVisible(false);

						chopperSnd.stop();
						shootSnd.stop();
					}
					if(chopper2.isVisible() && chopper2.collidesWith(_projectile)){
						float boomx = chopper2.getX()+chopper2.getWidth()/2;
						float boomy = chopper2.getY()+chopper2.getHeight()/2;
						addBoom(boomx, boomy);

						chopper2.clearEntityModifiers();
						chopper2.stopAnimation();
						chopper2.setVisible(false);

						chopperSnd.stop();
						shootSnd.stop();
					}
					
					// Shooting the jet drops a medkit where it was hit, a quarter of the jet's
					// width in from its left edge.
					if(jet.isVisible() && jet.collidesWith(_projectile)){
						float boomx = jet.getX()+jet.getWidth()/2;
						float boomy = jet.getY()+jet.getHeight()/2;
						addBoom(boomx, boomy);

						jet.clearEntityModifiers();
						jet.setVisible(false);
						
						medkit.setPosition(jet.getX()+jet.getWidth()/4, jet.getY());
						mMainScene.registerTouchArea(medkit);
						// The medkit blinks for 25 loops of its 2 frames at 200 ms each, then
						// hides and stops taking touches unless the player collected it first.
						medkit.animate(200, 25, new AnimatedSprite.IAnimationListener() {
							@Override
							public void onAnimationEnd(
									final AnimatedSprite pAnimatedSprite) {
								mMainScene.unregisterTouchArea(pAnimatedSprite);
								pAnimatedSprite.stopAnimation();
								pAnimatedSprite.setVisible(false);
							}
						});					
						medkit.setVisible(true);
					}
			}		
			// ---- Check if Chopper has left the screen or is shooting
			if(chopper1.isVisible()){
				checkChopper(chopper1);
			}
			if(chopper2.isVisible()){
				checkChopper(chopper2);
			}
			// ----- Start Jet if enough bombs dropped
			if(bombsleft <= totalbombs/2 && !jetflew){
				Random rand = new Random();
				int randomnum2 = rand.nextInt(2);
				int randomnum3 = rand.nextInt(300);
				float x, destinationx;
				
				// Determine which side of screen Jet will come from
				if (randomnum2 == 1){
					x = mCamera.getWidth();
					destinationx = -jet.getWidth();
					jet.setFlippedHorizontal(false);
				}
				else{
					x = -jet.getWidth();
					destinationx = mCamera.getWidth();
					jet.setFlippedHorizontal(true);
				}
				
				// Random Y-location
				float y = 100 + randomnum3;
				// y is 100 plus 0 to 299, so between 100 and 399.
				jet.setPosition(x, y);

				// The jet crosses the whole screen in 1.5 seconds.
				MoveXModifier mod = new MoveXModifier(1.5f, jet.getX(), destinationx);
				jet.registerEntityModifier(mod);
				jet.setVisible(true);
				jetflew = true;
				jetSnd.play();
			}
			
			// for concurrent modification exceptions
			projectileLL.addAll(projectilesToBeAdded);
			projectilesToBeAdded.clear();
			targetLL.addAll(TargetsToBeAdded);
			TargetsToBeAdded.clear();
        }
	};
	
	/**
	 * Called every frame for a visible chopper. Unflipped choppers fly left and are done once
	 * fully past the left edge; flipped ones fly right and are done at the right edge. A done
	 * chopper is hidden and both looping sounds stop.
	 */
	static void checkChopper(AnimatedSprite chopper){
		if(((chopper.getX() <= -chopper.getWidth()) && (chopper.getTextureRegion().isFlippedHorizontal() == false)) 
				||
				((chopper.getX() >= mCamera.getWidth()) 
						&& (chopper.getTextureRegion().isFlippedHorizontal() == true))){
			chopper.clearEntityModifiers();
			chopper.stopAnimation();
			chopper.setVisible(false);
			chopperSnd.stop(); 
			shootSnd.stop();
		}

		// User data false means not yet firing. Firing starts once a left-mover is left of
		// two-thirds of the width or a right-mover is right of one-third; with a 480-wide camera
		// that is x < 316.8 or x > 160. It switches to frames 0 and 2 looping without end, and the
		// firing timer then applies damage.
		boolean chopperfiring = (Boolean) chopper.getUserData();
		if(chopperfiring == false && (((chopper.getX() < mCamera.getWidth()*0.66) 
												&& 
		(chopper.getTextureRegion().isFlippedHorizontal() == false)) 
												|| 
		((chopper.getX() > mCamera.getWidth()/3) 
		 && (chopper.getTextureRegion().isFlippedHorizontal() == true)))){
			chopper.setUserData(true);
			chopper.stopAnimation();	
			chopper.animate(new long[]{50,50}, new int[]{0,2}, -1);
			shootSnd.play();
		}   
	}

	/**
	 * The shell bursts directly at the touch point; firing stays true until the cannon's 8 frames
	 * at 100 ms each, 800 ms in all, have played once.
	 */
	private static void cannonFire(float touchx, float touchy){
		firing = true;
		cannon.animate(100, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(
					final AnimatedSprite pAnimatedSprite) {
				firing = false;

			}
		});
		addBoom(touchx, touchy);
		ammo--;
		ammotext.setText(String.valueOf(ammo));
	}
	
	/**
	 * Takes an explosion from the pool, doubles its size and centres it on (x, y), then stages it
	 * as a projectile. When its one-shot animation ends it is removed from projectileLL and
	 * recycled on the update thread, so it destroys bombs for as long as it animates.
	 */
	static void addBoom(float x, float y){
		final AnimatedSprite boom = ePool.obtainPoolItem();
		boom.setScale(2);
		boom.setPosition(x-(boom.getWidth()/2), y-(boom.getHeight()/2));
		boom.animate(50, false, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(
							final AnimatedSprite pAnimatedSprite) {
						SceneManager.getEngine().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								projectileLL.remove(pAnimatedSprite);
								ePool.recyclePoolItem(pAnimatedSprite);
							}
						});					
					}
				});
		mMainScene.attachChild(boom);
		projectilesToBeAdded.add(boom);
		explosionSnd.play();
	}
	
	/**
	 * The delay is read from bombfreq when the timer is created, so restart must set bombfreq
	 * before calling setHandlersAndListeners; the timer repeats until cleared.
	 */
	private static void createSpriteSpawnTimeHandler() {
		final float mEffectSpawnDelay = bombfreq; //time between bombs
		TimerHandler spriteTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() {                                           
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	addBomb();
			}
		}); 
		SceneManager.registerUpdateHandler(spriteTimerHandler);
	}

	private static void createChopperTimeHandler() {
		// Every chopperfreq seconds there is a 1 in 2 chance a chopper appears.
		final float mEffectSpawnDelay = chopperfreq; //time between chopper spawn opportunities
		TimerHandler spriteTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() {                                           
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	Random rand = new Random();
				int randomnum1 = rand.nextInt(2);
				
				if(randomnum1 != 0){
					int randomnum2 = rand.nextInt(2);
					int randomnum3 = rand.nextInt(300);
					float x, destinationx;
					
					AnimatedSprite target;
					if(chopper1isnext){
						target = chopper1;
					}
					else{
						target = chopper2;
					}
					// The two choppers take turns.
					chopper1isnext = !chopper1isnext;
					
					// Drops any movement left from this sprite's previous pass before it is
					// relaunched.
					target.clearEntityModifiers();
					
					// Same side rule as the jet: 1 enters from the right unflipped, 0 from the
					// left flipped; checkChopper reads this flip to know the direction.
					if (randomnum2 == 1){
						x = mCamera.getWidth();
						destinationx = -(target.getWidth());
						target.getTextureRegion().setFlippedHorizontal(false);
					}
					else{
						x = -(target.getWidth());
						destinationx = mCamera.getWidth();
						target.getTextureRegion().setFlippedHorizontal(true);
					}
					
					float y = 100 + randomnum3;
					target.setPosition(x, y);
					// Frames 0 and 1 loop while flying; checkChopper switches to the firing
					// frames. The chopper takes 5 seconds to cross.
					target.animate(new long[]{50,50}, new int[]{0,1}, -1);
					MoveXModifier mod = new MoveXModifier(5, target.getX(),
							destinationx);
					target.registerEntityModifier(mod.deepCopy());
					// Must be set before the chopper becomes visible, since checkChopper and the
					// firing timer cast it to Boolean.
					target.setUserData(false);
					target.setVisible(true);
					chopperSnd.play();
				}
			}
		}); 
		SceneManager.registerUpdateHandler(spriteTimerHandler);
	}
	
	/**
	 * Once a second, each visible firing chopper adds 1 damage, so two firing choppers add 2 per
	 * second; each addition goes through flashScreenRed and so can kill.
	 */
	private static void createChopperFiringTimeHandler() {
		final float mEffectSpawnDelay = 1;
		TimerHandler shootTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() {                                           
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	if(chopper1.isVisible()){
		    		boolean chopperfiring = (Boolean) chopper1.getUserData();
		    		if(chopperfiring){
		    			damage = damage+1;				
		    			damagethistime = damagethistime+1;
		    			flashScreenRed();
		    			dmgtext.setText(String.valueOf(damage));
		    		}
		    	}
		    	if(chopper2.isVisible()){
		    		boolean chopperfiring = (Boolean) chopper2.getUserData();
		    		if(chopperfiring){
		    			damage = damage+1;				
		    			damagethistime = damagethistime+1;
		    			flashScreenRed();
		    			dmgtext.setText(String.valueOf(damage));
		    		}
		    	}
			}
		}); 
		SceneManager.registerUpdateHandler(shootTimerHandler);
	}
	
	/**
	 * Every damage increase passes through here, so this is where death at 100 damage is decided;
	 * otherwise the red overlay shows for 0.5 seconds and the one-shot timer unregisters itself.
	 */
	static void flashScreenRed(){
		final float mEffectSpawnDelay = 0.5f;
		if(damage >= 100){
			playerDied();
		}
		else{
			redflash.setVisible(true);
			TimerHandler pTimerHandler = new TimerHandler(mEffectSpawnDelay, false, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
			    	redflash.setVisible(false);
					SceneManager.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
				});
			SceneManager.registerUpdateHandler(pTimerHandler);
		}
	}
	
	/**
	 * x is uniform in [w, camera width − 2w) where w is the bomb2 width; a 480-wide camera and w =
	 * 25 give 25 to 429. The camera must be wider than 3w, or nextInt gets a non-positive bound
	 * and throws.
	 */
	public static void addBomb(){
		Random rand = new Random();
		int minimum = mBomb2TextureRegion.getWidth();
		int maximum = (int)mCamera.getWidth()-(mBomb2TextureRegion.getWidth()*2);
		int spawnrange = maximum - minimum;
		int x = rand.nextInt(spawnrange) + minimum; //ensure same chance of occuring across screen
		// Half the bombs, on average, are fast type 1 and half slow type 2.
		int slowone = rand.nextInt(2);
		
		Sprite target;
		int minduration, maxduration;
		
		if(slowone == 0){
			target = b1Pool.obtainPoolItem();
			minduration = 2; // seconds
			maxduration = 4;
			target.setUserData(1);
		}
		else{
			target = b2Pool.obtainPoolItem();
			minduration = 7;
			maxduration = 9;
			target.setUserData(2); 
			
		}
		target.setPosition(x, 0);
		mMainScene.attachChild(target);
		
		// nextInt excludes its bound, so a type-1 bomb falls for 2 or 3 seconds and a type-2 bomb
		// for 7 or 8.
		int rangeDuration = maxduration - minduration;
		int actualDuration = rand.nextInt(rangeDuration) + minduration;
		
		// The move runs until the bomb's top reaches the camera height, but detect treats it as
		// landed earlier, when its bottom edge reaches the bottom.
		int destinationy = (int)mCamera.getHeight();
		MoveYModifier mod = new MoveYModifier(actualDuration, target.getY(), destinationy);
		target.registerEntityModifier(mod.deepCopy());
		// Staged like explosions; detect merges it into targetLL at the end of its next pass.
		TargetsToBeAdded.add(target);	
	}
	
	/**
	 * Ends the stage only when no bombs are left and the player is still alive. Teardown of
	 * handlers, touch areas and children is deferred to the update thread because this is called
	 * from inside detect's iteration; the stats are then filled in and the overlay shown with the
	 * continue button as its touch area.
	 */
	public static void checkEndStage(){
		if((bombsleft <= 0) && (damage < 100)){
			SceneManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					SceneManager.clearEngine();	
					mMainScene.clearUpdateHandlers();
					mMainScene.clearTouchAreas();
					mMainScene.detachChildren();
				}
			});
			if(backgroundMusic.isPlaying()){
				backgroundMusic.stop();
			}
			chopperSnd.stop();
			shootSnd.stop();
			stagetext.setText(String.valueOf(MultiScreen.currentstage));
			monsterskilledtext.setText(String.valueOf(MultiScreen.numkilled));
			bombsdestroyedtext.setText(String.valueOf(bombshit));
			shellsremainingtext.setText(String.valueOf(ammo));
			healthlosttext.setText((String.valueOf(MultiScreen.dmgtaken)));
			structuredamagetext.setText((String.valueOf(damagethistime)));
			mMainScene.setChildScene(mEndStageScene, false, true, true);
			mEndStageScene.registerTouchArea(continuebutton);
			SceneManager.showAds();
		}
	}
	/**
	 * Slides the black cover down over 0.5 seconds; the timer then carries damage and ammo into
	 * MultiScreen, advances the stage, clears the kill and health counters, and moves on: past
	 * stage 40 to the ending, otherwise it saves and goes to the zombie screen.
	 */
	public static void endStage() {
		// Reset above the screen each time, so the fade always starts from the same place.
		fadeout.setPosition(0, -mCamera.getHeight());
		MoveYModifier mod = new MoveYModifier(0.5f, fadeout.getY(), 0);
		fadeout.registerEntityModifier(mod.deepCopy());
		fadeout.setVisible(true);
		mEndStageScene.unregisterTouchArea(continuebutton);
		TimerHandler end2TimerHandler = new TimerHandler(0.5f, false, new ITimerCallback() {                                           
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	mMainScene.clearChildScene();
		    	MultiScreen.structuredamage = damage;
		    	MultiScreen.ammo = ammo;
		    	MultiScreen.currentstage++;
		    	MultiScreen.numkilled = 0;
		    	MultiScreen.dmgtaken = 0;
		    	
		    	if(MultiScreen.currentstage > 40){
		    		SceneManager.switchToEndingScreen();
		    	}
		    	else{
		    		SceneManager.saveGame(false);
		    		SceneManager.switchToZombieScreen();
		    	}
		    	
		    }
		});
		mEndStageScene.registerUpdateHandler(end2TimerHandler);
	}

	/**
	 * Starts a fresh attempt at the current stage from the values in MultiScreen, reached after
	 * the get-ready message, including after death. Children are re-attached on the update thread;
	 * the cannon goes to index 0 so it is drawn beneath everything, and the red flash follows the
	 * HUD so it covers it.
	 */
	public static void restart(){		
		SceneManager.getEngine().runOnUpdateThread(new Runnable() {
	        @Override
	        public void run() {
	        	mMainScene.detachChildren();
				mMainScene.attachChild(cannon, 0);
				mMainScene.attachChild(bombsdisplay);
				mMainScene.attachChild(bombstext);							
				mMainScene.attachChild(dmgdisplay);
				mMainScene.attachChild(dmgtext);
				mMainScene.attachChild(ammodisplay);
				mMainScene.attachChild(ammotext);
				mMainScene.attachChild(redflash);
				mMainScene.attachChild(chopper1);
				mMainScene.attachChild(chopper2);
				mMainScene.attachChild(jet);
				mMainScene.attachChild(medkit);
				mMainScene.attachChild(medkitheart);
	        }
		}); 
		firing = false;
		ammo = MultiScreen.ammo;
		damage = MultiScreen.structuredamage;
		damagethistime = 0;
		bombshit = 0;
		chopper1isnext = true;
		jetflew = false;
		// A chopper still out when the stage ended or the player died must not fire on the new start.
		chopper1.setVisible(false);
		chopper2.setVisible(false);
		
		// Bomb delay drops 0.1 s per stage from 2 s at stage 1 to 0.5 s at stage 16 and stays at
		// 0.5 s after.
		if(MultiScreen.currentstage <=16){
			bombfreq = (float) (2 - (0.1*(MultiScreen.currentstage-1)));
		}else{
			bombfreq = 0.5f;
		}
		// Chopper delay drops 0.2 s per stage from 13 s at stage 5 to 8 s at stage 30; other
		// stages use 8 s, though below stage 5 no chopper timer is created.
		if(MultiScreen.currentstage >= 5 && MultiScreen.currentstage <=30){
			chopperfreq = (float) (13 - (0.2*(MultiScreen.currentstage-5)));
		}else{
			chopperfreq = 8;
		}
		
		// Truncation after ×2.5: stage 3 gives 7 + 10 = 17 bombs, stage 4 gives 20.
		totalbombs = (int)(MultiScreen.currentstage * 2.5) + 10;
		bombsleft = totalbombs;
		bombstext.setText(String.valueOf(bombsleft));
		ammotext.setText(String.valueOf(ammo));
		dmgtext.setText(String.valueOf(damage));

		// Bombs and explosions from the previous attempt are forgotten.
		TargetsToBeAdded.clear();
		targetLL.clear();
		projectileLL.clear();
		projectilesToBeAdded.clear();
		
		// Must come after bombfreq and chopperfreq are set, since the timers read them at
		// creation.
		setHandlersAndListeners();
	}
	
	/**
	 * Death sequence: places the dying hero bottom-aligned with the cannon, tears the stage down
	 * on the update thread, and shows the death overlay. After the hero's 2 frames at 1 s each,
	 * youdied slides down, 3 s later both slide off screen, and 2 s after that the get-ready
	 * sequence restarts the same stage.
	 */
	public static void playerDied (){
		herodying.setPosition(mCamera.getWidth()/2-herodying.getWidth()/2, 
				(cannon.getY()+(cannon.getHeight()-herodying.getHeight())));
		youdied.setPosition(mCamera.getWidth()/2-(mYoudiedTextureRegion.getWidth()/2), -youdied.getHeight());
		SceneManager.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				SceneManager.clearEngine();
				mMainScene.clearUpdateHandlers();
				mMainScene.clearTouchAreas();
				mMainScene.detachChildren();
			}
		});
		// Paused rather than stopped, so the play call in showStartMessage resumes it.
		if(backgroundMusic.isPlaying()){
			backgroundMusic.pause();
		}
		chopperSnd.stop();
		shootSnd.stop();
		mMainScene.setChildScene(mDeathScene, false, true, true);
		herodying.animate(1000, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(
					final AnimatedSprite pAnimatedSprite) {
				float destinationy = herodying.getY() - 120;
				MoveYModifier mod = new MoveYModifier(1, youdied.getY(), destinationy);
				youdied.registerEntityModifier(mod.deepCopy());
				TimerHandler endTimerHandler = new TimerHandler(3.0f, false, new ITimerCallback() {                                           
				    public void onTimePassed(final TimerHandler pTimerHandler) {
						float youdieddestinationx = -youdied.getWidth();
						MoveXModifier mod = new MoveXModifier(1, youdied.getX(),
								youdieddestinationx);
						youdied.registerEntityModifier(mod.deepCopy());
					    
					    float deadherodestinationx = mCamera.getWidth();
					    MoveXModifier mod2 = new MoveXModifier(1, herodying.getX(),
								deadherodestinationx);
						herodying.registerEntityModifier(mod2.deepCopy());
						
				    	TimerHandler restartTimerHandler = new TimerHandler(2.0f, false, new ITimerCallback() {
						    public void onTimePassed(final TimerHandler pTimerHandler) {
						    	mMainScene.clearChildScene();
								showStartMessage();							    							    	
							}						    
						});
						mDeathScene.registerUpdateHandler(restartTimerHandler);
						ZombieScreen.jumpSnd.play();
					}
				});
				mDeathScene.registerUpdateHandler(endTimerHandler);
				ZombieScreen.bigslashSnd.play();				
			}
		});	
	}
}

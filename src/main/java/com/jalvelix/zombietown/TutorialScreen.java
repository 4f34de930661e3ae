/*
 * Builds and runs a seven-step tutorial scene in which each step shows five lines of text in a
 * black dialog box and replays a small looping demo with sprites. load must run once first: it
 * borrows texture regions and a font from ZombieScreen, makes every sprite, attaches them to one
 * shared Scene and installs the touch listener. run then starts the music and shows step 1. After
 * that, each tap in the dialog box slides a black cover down, moves currentscene up by one, and
 * 0.75 s later calls resetScene and the matching sceneN method; step 8 hands over to
 * SceneManager.switchToTutorial2Screen. All state is static and shared by the scene methods, their
 * animation listeners and their timers.
 */
package com.jalvelix.zombietown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TutorialScreen {
	 private static BitmapTextureAtlas mAutoParallaxBackgroundTexture;

	 private static TextureRegion mParallaxLayer;
	 
	 /**
	  * Read once, when the class is first used, so SceneManager must already have its camera by
	  * then; every layout value below depends on its size.
	  */
	 static Camera mCamera = SceneManager.getCamera();
	 static AnimatedSprite hero, zombie, zombie2, slash, gore, gore2, arrowbox1, rapidmove, chargedisplay, bigslash, rollingbarrel, burningbarrel, plus2, bullets;
	 static Rectangle dialogbox, fadeout;
	 private static Sprite ammodisplay;
	 private static AnimatedSprite hitarea, hand, bigzombie1;
	 private static TiledTextureRegion mHeroTextureRegion, mTargetTextureRegion, mTarget2TextureRegion, mBarrelTextureRegion, mBulletsTextureRegion, mHandTextureRegion, mBigTarget1TextureRegion, mSlashTextureRegion, mArrowboxTextureRegion, mRapidTextureRegion, mChargedisplayTextureRegion, mBigslashTextureRegion, mBurningBarrelTextureRegion, mGoreTextureRegion, mPlus2TextureRegion, mHitareaTextureRegion;
	 private static TextureRegion mAmmodisplayTextureRegion;
	 public static Scene mMainScene;
	 /**
	  * Tutorial step from 1 to 8, raised only by the touch listener. Each replay timer or listener
	  * compares it to its own step, so a loop from a step the user has left does not restart.
	  */
	 static int currentscene = 1;
	 /**
	  * True from an accepted tap until the transition timer fires 0.75 s later; taps in that
	  * window are ignored, so one step cannot be skipped twice.
	  */
	 static boolean fading = false;
	 private static ChangeableText tuttextLine1, tuttextLine2, tuttextLine3, tuttextLine4, tuttextLine5;
	 private static Text taptocontinue;
	 public static Music backgroundMusic;
	 private static BitmapTextureAtlas hudBitmapTextureAtlas, sheetBitmapTextureAtlas, hitareaBitmapTextureAtlas;
	 private static TiledTextureRegion mHeartTextureRegion;
	 private static TiledSprite heart;
	 static ChangeableText chargetext, ammotext;
	 private static Font mFont;
	 public static Font mTutFont;
	 private static BitmapTextureAtlas mFontTexture, mTutFontTexture;
	 
	 /**
	  * Must be called before run, because run, resetScene and the scene methods all use the
	  * sprites, texts and Scene made here. Calling it again replaces every static field with new
	  * objects and a new Scene.
	  */
	 public static void load(Context context) {
		mHeroTextureRegion = ZombieScreen.mHeroTextureRegion;
		mTargetTextureRegion = ZombieScreen.mTargetTextureRegion;
		mTarget2TextureRegion = ZombieScreen.mTarget2TextureRegion;
		mBigTarget1TextureRegion = ZombieScreen.mBigTarget1TextureRegion;
		mSlashTextureRegion = ZombieScreen.mSlashTextureRegion;
		mArrowboxTextureRegion = ZombieScreen.mArrowboxTextureRegion;
		mRapidTextureRegion = ZombieScreen.mRapidTextureRegion;
		mPlus2TextureRegion = ZombieScreen.mPlus2TextureRegion;
		mGoreTextureRegion = ZombieScreen.mGoreTextureRegion;
		mBulletsTextureRegion = ZombieScreen.mBulletsTextureRegion;
		mBarrelTextureRegion = ZombieScreen.mBarrelTextureRegion;
		mBurningBarrelTextureRegion = ZombieScreen.mBurningBarrelTextureRegion;
		mHandTextureRegion = ZombieScreen.mHandTextureRegion;
		mChargedisplayTextureRegion = ZombieScreen.mChargedisplayTextureRegion;
		mAmmodisplayTextureRegion = ZombieScreen.mAmmodisplayTextureRegion;
		mHeartTextureRegion = ZombieScreen.mHeartTextureRegion;
		mHitareaTextureRegion = ZombieScreen.mHitareaTextureRegion;
		mBigslashTextureRegion = ZombieScreen.mBigslashTextureRegion;
		mParallaxLayer = ZombieScreen.mParallaxLayer;
		mFont = ZombieScreen.mFont;
		 
		 // A separate 256x256 atlas holds a bold, white, size-20 font used only for the tutorial
		 // text. Both the atlas and the font must be handed to SceneManager before any text that
		 // uses them is drawn.
		 mTutFontTexture = new BitmapTextureAtlas(256, 256);
			mTutFont = new Font(mTutFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.WHITE);
			SceneManager.loadTexture(mTutFontTexture);
			 SceneManager.loadFont(mTutFont);
		 
		 // Sets the base path so the file below is looked up as mfx/Panicinzombietowntitle.mp3. A
		 // failure is only printed, and backgroundMusic is then not assigned here.
		 MusicFactory.setAssetBasePath("mfx/");
			try {
				backgroundMusic = MusicFactory.createMusicFromAsset(SceneManager.getEngine().getMusicManager(), context, "Panicinzombietowntitle.mp3");
				backgroundMusic.setLooping(true);
			} catch (final IllegalStateException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		 
		 mMainScene = new Scene();
		 
		 // Centres the background layer on the camera before doubling its scale. For example, a
		 // 480-wide camera and a 240-wide layer give bgX = 240 - 120 = 120.
		 final float bgX = mCamera.getWidth() / 2 - mParallaxLayer.getWidth() / 2;
		 final float bgY = mCamera.getHeight() / 2 - mParallaxLayer.getHeight() / 2;
		 Sprite autoParallaxBackground = new Sprite(bgX, bgY, mParallaxLayer);
		 autoParallaxBackground.setScale(2);
		 mMainScene.setBackground(new SpriteBackground(autoParallaxBackground));
		 
			// Places the hero at the camera's horizontal centre minus a sixth of the hero region's
			// width. For example, a 480-wide camera and a 192-wide region give 240 - 32 = 208. The
			// y value 463 is the ground row, and resetScene restores it after scene4 and scene5
			// move the hero up to 208.
			final int PlayerX = (int) (mCamera.getWidth() / 2 - mHeroTextureRegion.getWidth()/6);
			hero = new AnimatedSprite(PlayerX, 463, mHeroTextureRegion);
			hero.setCurrentTileIndex(2);
			zombie = new AnimatedSprite(0,0,mTargetTextureRegion);
			zombie.setVisible(false);
			zombie2 = new AnimatedSprite(0,0,mTarget2TextureRegion);
			zombie2.setVisible(false);
			slash = new AnimatedSprite(0,0,mSlashTextureRegion);
			slash.setVisible(false);
			gore = new AnimatedSprite(0,0,mGoreTextureRegion);
			gore.setVisible(false);
			gore2 = new AnimatedSprite(0,0,mGoreTextureRegion);
			gore2.setVisible(false);
			
			// Centres the dotted hit area on the hero, both sideways and vertically. It starts on
			// tile 4, and scene2 animates it over tiles 0 to 3.
			final int hitareaX = (int) (mCamera.getWidth()/2 - mHitareaTextureRegion.getWidth()/10);
			final int hitareaY = (int) (463 + hero.getHeight()/2 - mHitareaTextureRegion.getHeight()/2);
			hitarea = new AnimatedSprite(hitareaX, hitareaY, mHitareaTextureRegion);
			hitarea.setScale(2);
			hitarea.setCurrentTileIndex(4);
			
			// The arrow box starts on the upper floor (y 178). The jump demos move it to 434,
			// where the hero stood, and resetScene puts it back at 178.
			arrowbox1 = new AnimatedSprite(mCamera.getWidth()/2 - mArrowboxTextureRegion.getWidth()/6, 178, mArrowboxTextureRegion);
			arrowbox1.animate(300);
			rapidmove = new AnimatedSprite(0, 0, mRapidTextureRegion);
			rapidmove.setCurrentTileIndex(3);
			
			bigslash = new AnimatedSprite(mCamera.getWidth()/2 - mBigslashTextureRegion.getWidth()/6, 0, mBigslashTextureRegion);
			bigslash.setScale(2);
			bigslash.setVisible(false);
			burningbarrel = new AnimatedSprite(0,0, mBurningBarrelTextureRegion);
			rollingbarrel = new AnimatedSprite(0,0,mBarrelTextureRegion);
			rollingbarrel.setVisible(false);
			burningbarrel.setVisible(false);
			bigzombie1 = new AnimatedSprite(0,0, mBigTarget1TextureRegion);
			bigzombie1.setVisible(false);
			bullets = new AnimatedSprite(0,0,mBulletsTextureRegion);
			bullets.setVisible(false);
			plus2 = new AnimatedSprite(0,0,mPlus2TextureRegion);
			plus2.setVisible(false);
			hand = new AnimatedSprite(0,0,mHandTextureRegion);
			hand.setVisible(false);
			
			// The charge gauge sits at the right edge, inset by half its region's width. Its
			// counter holds at most 3 characters, which is enough for "100", the largest value
			// written.
			chargedisplay = new AnimatedSprite(mCamera.getWidth() - mChargedisplayTextureRegion.getWidth()/2, 2, mChargedisplayTextureRegion);
			chargetext = new ChangeableText(0, 0, mFont, String.valueOf(0), 3);
			chargetext.setPosition(mCamera.getWidth() - 124, 14);
			
			// The ammo icon and its 3-character counter sit in the top-left corner.
			ammodisplay = new Sprite(2, 2, mAmmodisplayTextureRegion);
			ammotext = new ChangeableText(0, 0, mFont, String.valueOf(0), 3);
			ammotext.setPosition(18, 14);
			
			heart = new TiledSprite(mCamera.getWidth()/2 - mHeartTextureRegion.getWidth()/14, 2, mHeartTextureRegion);
			
			// A 170-pixel black box along the bottom edge. The touch listener uses its top edge as
			// the line below which a tap advances the tutorial.
			dialogbox = new Rectangle(0, (mCamera.getHeight()) - 170, mCamera.getWidth(), 170);
			dialogbox.setColor(0,0,0);
			
			// Each text line is created empty with room for 50 characters, so every tutorial
			// sentence line written later must fit in that.
			tuttextLine1 = new ChangeableText(0,0,mTutFont, "", 50);
			tuttextLine2 = new ChangeableText(0,0,mTutFont, "", 50);
			tuttextLine3 = new ChangeableText(0,0,mTutFont, "", 50);
			tuttextLine4 = new ChangeableText(0,0,mTutFont, "", 50);
			tuttextLine5 = new ChangeableText(0,0,mTutFont, "", 50);
			// Lines are spaced 25 pixels apart starting 5 below the box's top, and the tap prompt
			// comes last at +130, inside the 170-pixel box.
			tuttextLine1.setPosition(5, dialogbox.getY() + 5);
			tuttextLine2.setPosition(5, dialogbox.getY() + 30);
			tuttextLine3.setPosition(5, dialogbox.getY() + 55);
			tuttextLine4.setPosition(5, dialogbox.getY() + 80);
			tuttextLine5.setPosition(5, dialogbox.getY() + 105);
			
			taptocontinue = new Text(0,0,mTutFont, "TAP HERE TO CONTINUE");
			taptocontinue.setPosition(5, dialogbox.getY() + 130);
			
			// A full-screen black cover parked one screen height above the view. The touch
			// listener slides it down to y 0 to hide the change of step.
			fadeout = new Rectangle(0, -mCamera.getHeight(), mCamera.getWidth(), mCamera.getHeight());
			fadeout.setColor(0,0,0);
			fadeout.setVisible(false);
			
			// Attaching
			mMainScene.attachChild(dialogbox, 0);
			// The dialog box was inserted at child index 0, and children attached later draw above
			// earlier ones. So the text lines sit on top of the box, and fadeout, attached last,
			// covers everything.
			mMainScene.attachChild(hero);
			mMainScene.attachChild(hitarea);
			mMainScene.attachChild(arrowbox1);
			mMainScene.attachChild(rapidmove);
			mMainScene.attachChild(chargedisplay);
			mMainScene.attachChild(chargetext);
			mMainScene.attachChild(bigslash);
			mMainScene.attachChild(ammodisplay);
			mMainScene.attachChild(ammotext);
			mMainScene.attachChild(heart);
			mMainScene.attachChild(rollingbarrel);
			mMainScene.attachChild(burningbarrel);
			mMainScene.attachChild(zombie);
			mMainScene.attachChild(zombie2);
			mMainScene.attachChild(bigzombie1);
			mMainScene.attachChild(gore);
			mMainScene.attachChild(gore2);
			mMainScene.attachChild(bullets);
			mMainScene.attachChild(plus2);
			mMainScene.attachChild(slash);
			mMainScene.attachChild(hand);
			mMainScene.attachChild(tuttextLine1);
			mMainScene.attachChild(tuttextLine2);
			mMainScene.attachChild(tuttextLine3);
			mMainScene.attachChild(tuttextLine4);
			mMainScene.attachChild(tuttextLine5);
			mMainScene.attachChild(taptocontinue);
			mMainScene.attachChild(fadeout);
			
			mMainScene.setOnSceneTouchListener(Tut1SceneTouch);
	 }
	 
	 /**
	  * Starts the tutorial at step 1. It plays the music only when MultiScreen has music turned
	  * on, and stores the same Music object in MultiScreen. It returns the Scene built by load.
	  */
	 public static Scene run() {
		 if (MultiScreen.musicon == true) { backgroundMusic.play(); }
		 MultiScreen.backgroundMusic = backgroundMusic;
		 
		 SceneManager.hideAds();
		 currentscene = 1;
		 scene1();
		 return mMainScene;
	 }
	 
	 /**
	  * Returns every demo sprite, counter and text line to its resting state so the next sceneN
	  * starts from scratch. Clearing the scene's update handlers first cancels any pending replay
	  * timer. The hero keeps its x position and only its y is reset.
	  */
	 public static void resetScene() {
		 mMainScene.clearUpdateHandlers();
		 hero.stopAnimation();
		 hero.clearEntityModifiers();
		 hero.setPosition(hero.getX(), 463);
		 hero.setVisible(true);
		 arrowbox1.setPosition(mCamera.getWidth()/2 - mArrowboxTextureRegion.getWidth()/6, 178);
		 zombie.setVisible(false);
		 zombie2.setVisible(false);
		 gore.stopAnimation();
		 gore.setVisible(false);
		 gore2.stopAnimation();
		 gore2.setVisible(false);
		 slash.setVisible(false);
		 slash.stopAnimation();
		 slash.setCurrentTileIndex(0);
		 hitarea.setVisible(false);
		 hitarea.stopAnimation();
	     rapidmove.stopAnimation();
	     rapidmove.setCurrentTileIndex(3);
	     bigslash.setVisible(false);
	     bigslash.stopAnimation();
	     rollingbarrel.setVisible(false);
	     rollingbarrel.stopAnimation();
	     burningbarrel.setVisible(false);
	     burningbarrel.stopAnimation();
	     bigzombie1.setVisible(false);
	     bigzombie1.stopAnimation();
	     bullets.setVisible(false);
	     bullets.stopAnimation();
	     plus2.setVisible(false);
	     plus2.stopAnimation();
	     hand.setVisible(false);
	     hand.stopAnimation();
	     // The hand's own update handlers are cleared as well as the scene's.
	     hand.clearUpdateHandlers();
	     // Stops the gauge animation and shows tile 0, the state scene5 sets when the charge is
	     // spent.
	     chargedisplay.stopAnimation(0);
	     chargetext.setText(String.valueOf(0));
	     ammotext.setText(String.valueOf(0));
	     fadeout.setVisible(false);
	     fadeout.clearEntityModifiers();
	     
	     tuttextLine1.setText("");
	     tuttextLine2.setText("");
	     tuttextLine3.setText("");
	     tuttextLine4.setText("");
	     tuttextLine5.setText("");
	     
	 }
	 
	 /**
	  * Step 1 only shows the opening text; it runs no animation and sets no timer.
	  */
	 public static void scene1() {
		 tuttextLine1.setText("You are trapped alone in a city overrun by");
		 tuttextLine2.setText("zombies! Not only that, but the military is");
		 tuttextLine3.setText("coming to bomb the whole town! You'll need to");
		 tuttextLine4.setText("learn to fend off onslaughts from two different");
		 tuttextLine5.setText("threats.");
	 }
	 
	 /**
	  * Knife demo. The hand taps next to a zombie; then the zombie vanishes while the slash, the
	  * hero's swing and the gore play, and the charge shows 10. Two seconds later, if the user is
	  * still on step 2, the whole demo resets and replays.
	  */
	 public static void scene2() {
		 zombie.setPosition(320, 458);
		 zombie.setFlippedHorizontal(true);
		 zombie.setVisible(true);
		 
		 hand.setPosition(315, 428);
		 // Each frame shows for 250 ms and the animation loops 3 times before the listener runs,
		 // which gives the tap gesture time to be seen.
		 hand.animate(250, 3, new IAnimationListener() {
		        @Override
		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        	pAnimatedSprite.setVisible(false);
		        	zombie.setVisible(false);
		        	slash.setPosition(305, 470);
		        	slash.animate(100, false, new IAnimationListener() {
		        		@Override
		    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		    	        	pAnimatedSprite.setVisible(false);
		    	        }
		        	});
		        	slash.setVisible(true);
		        	hero.animate(200, false);
		 			// The zombie is hidden but keeps its position, so the gore is placed exactly
		 			// where it stood.
		 			gore.setPosition(zombie.getX(), zombie.getY());
		 			gore.animate(50,false, new IAnimationListener() {
		 		        @Override
		 		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		 		        	pAnimatedSprite.setVisible(false);
		 		        }
		 			});
		 			gore.setVisible(true);
		 			
		 			// A one-shot 2 s timer. The step check matters because the user may have moved
		 			// on before it fires; the touch listener also clears handlers, but a listener
		 			// still running can register a timer after that.
		 			final TimerHandler timer = new TimerHandler(2, false, new ITimerCallback(){
		     			@Override
		     			public void onTimePassed( TimerHandler pTimerHandler ){
		     				if (currentscene == 2) {
		     					resetScene();
		     					scene2();
		     				}
		     			}
		     		});
		             mMainScene.registerUpdateHandler(timer);
		             chargetext.setText("10");
		        }
		 	});
		 	hand.setVisible(true);
		 	
		 	// Moves the hit area to match the hero's current y before showing it, since the hero's
		 	// height can differ from its load-time placement.
		 	hitarea.setPosition(hitarea.getX(), hero.getY() + hero.getHeight()/2 - mHitareaTextureRegion.getHeight()/2);
		 	// Cycles tiles 0 to 3 at 200 ms each; a loop count of -1 keeps repeating until
		 	// resetScene stops it.
		 	hitarea.animate(new long[] { 200, 200, 200, 200 }, new int[] { 0, 1, 2, 3 }, -1);
		 	hitarea.setVisible(true);
		 	
		 	tuttextLine1.setText("You are equipped with a knife. To attack with");
	 		tuttextLine2.setText("it, tap where you'd like to slash. Since it's");
	 		tuttextLine3.setText("just a knife though, there is a limited area you");
	 		tuttextLine4.setText("can attack within, which is shown by the dotted");
	 		tuttextLine5.setText("square.");
	 }
	 
	 /**
	  * Ammo demo. The hand taps animated bullets, which vanish and leave a "+2" that loops 8 times
	  * at 100 ms per frame. The ammo counter shows 2, and the demo replays after 3 s while step 3
	  * is still current.
	  */
	 public static void scene3() {
		 bullets.setPosition(315, 458);
		 bullets.animate(200);
		 bullets.setVisible(true);
		 
		 hand.setPosition(340, 428);
		 hand.animate(250, 3, new IAnimationListener() {
		        @Override
		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        	bullets.setVisible(false);
		        	pAnimatedSprite.setVisible(false);
		        	// The bullets are already hidden, but their position is unchanged, so the +2
		        	// appears where they were.
		        	plus2.setPosition(bullets.getX(), bullets.getY());
		        	plus2.animate(100, 8, new IAnimationListener() {
		        		@Override
		    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		    	        	pAnimatedSprite.setVisible(false);
		    	        }
		        	});
		        	plus2.setVisible(true);
		        	
		        	final TimerHandler timer = new TimerHandler(3, false, new ITimerCallback(){
		     			@Override
		     			public void onTimePassed( TimerHandler pTimerHandler ){
		     				if (currentscene == 3) {
		     					resetScene();
		     					scene3();
		     				}
		     			}
		     		});
		             mMainScene.registerUpdateHandler(timer);
		             ammotext.setText("2");
		        }
		 	});
		 	hand.setVisible(true);
		 	
		 	tuttextLine1.setText("You will need to collect ammo for your anti-");
	 		tuttextLine2.setText("aircraft cannon to fend off the airstrikes.");
	 		tuttextLine3.setText("Enemies will sometimes drop ammo when killed.");
	 		tuttextLine4.setText("Simply tap the bullets to collect them. You will");
	 		tuttextLine5.setText("have a certain ammo goal in each stage to reach.");
	 }
	 
	 /**
	  * Floor-jump demo built from three nested listeners. After the hand's taps end, the hero is
	  * hidden and the jump effect plays once at the ground row. The hero moves to y 208 and the
	  * effect plays again there. Then the hero reappears and the arrow box moves down to 434 to
	  * mark the floor just left.
	  */
	 public static void scene4() {
		 // The hand points 20 pixels above the arrow box's horizontal centre.
		 hand.setPosition(arrowbox1.getX() + arrowbox1.getWidth()/2, arrowbox1.getY() - 20);
		 hand.animate(250, 3, new IAnimationListener() {
		        @Override
		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        	pAnimatedSprite.setVisible(false);
		        	arrowbox1.setVisible(false);
		        	hero.setVisible(false);
		        	rapidmove.setPosition(hero.getX(), hero.getY());
		        	rapidmove.animate(50, false, new IAnimationListener() {
		        		@Override
		    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        			hero.setPosition(hero.getX(), 208);
		        			pAnimatedSprite.setPosition(hero.getX(), hero.getY());
		        			pAnimatedSprite.animate(50,false, new IAnimationListener() {
		        				@Override
		        		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        					pAnimatedSprite.setVisible(false);
		        					hero.setVisible(true);
						        	arrowbox1.setPosition(arrowbox1.getX(), 434);
						        	arrowbox1.setVisible(true);
						        	
						        	// The replay timer is registered only after the landing, so
						        	// the 2 s pause is counted from the end of the jump and not
						        	// from the tap.
						        	final TimerHandler timer = new TimerHandler(2, false, new ITimerCallback(){
						     			@Override
						     			public void onTimePassed( TimerHandler pTimerHandler ){
						     				if (currentscene == 4) {
						     					resetScene();
						     					scene4();
						     				}
						     			}
						     		});
						             mMainScene.registerUpdateHandler(timer);
		        				}
		        			});
		        		}
		        	});
		        	rapidmove.setVisible(true);
		        }
		 	});
		 	hand.setVisible(true);
		 	
		 	tuttextLine1.setText("You can jump between 3 floors in the stage. Just");
	 		tuttextLine2.setText("tap the arrow box on the level you want to jump");
	 		tuttextLine3.setText("to. Use this ability to hunt down enemies on");
	 		tuttextLine4.setText("other levels, or evade enemy swarms if you're");
	 		tuttextLine5.setText("being overrun.");
	 }
	 
	 /**
	  * Special-attack demo. It runs the same jump as scene4 with the charge set to 100 and the
	  * gauge animating. On landing, a doubled big slash sweeps the upper floor, the charge drops
	  * to 0, and both zombies there turn to gore. The demo replays 2.5 s later while step 5 is
	  * still current.
	  */
	 public static void scene5() {
		 zombie.setPosition(320, 202);
		 zombie.setFlippedHorizontal(true);
		 zombie.setVisible(true);
		 zombie2.setPosition(100, 202);
		 zombie2.setVisible(true);
		 chargetext.setText("100");
		 chargedisplay.animate(200);
		 
		 hand.setPosition(arrowbox1.getX() + arrowbox1.getWidth()/2, arrowbox1.getY() - 20);
		 hand.animate(250, 3, new IAnimationListener() {
		        @Override
		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        	pAnimatedSprite.setVisible(false);
		        	arrowbox1.setVisible(false);
		        	hero.setVisible(false);
		        	rapidmove.setPosition(hero.getX(), hero.getY());
		        	rapidmove.animate(50, false, new IAnimationListener() {
		        		@Override
		    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        			hero.setPosition(hero.getX(), 208);
		        			pAnimatedSprite.setPosition(hero.getX(), hero.getY());
		        			pAnimatedSprite.animate(50,false, new IAnimationListener() {
		        				@Override
		        		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        					pAnimatedSprite.setVisible(false);
		        					hero.setVisible(true);
						        	arrowbox1.setPosition(arrowbox1.getX(), 434);
						        	arrowbox1.setVisible(true);
									// Only y is changed here, so the slash keeps the horizontal
									// centring from load; 154 puts it over the upper floor where
									// the zombies stand.
									bigslash.setPosition(bigslash.getX(), 154);
						        	bigslash.animate(50, false, new IAnimationListener() {
						        		@Override
						    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						    	        	pAnimatedSprite.setVisible(false);
						    	        }
						        	});
						        	bigslash.setVisible(true);
						        	chargetext.setText("0");
						        	chargedisplay.stopAnimation(0);
						        	gore.setPosition(zombie.getX(), zombie.getY());
									// gore2 has no listener of its own. Both gore sprites use the
									// same region, frame time and single play, so they finish
									// together, and gore's listener hides both.
									gore.animate(50,false, new IAnimationListener() {
								        @Override
								        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
								        	pAnimatedSprite.setVisible(false);
								        	gore2.setVisible(false);
								        }
									});
									gore.setVisible(true);
									gore2.setPosition(zombie2.getX(), zombie2.getY());
									gore2.animate(50,false);
									gore2.setVisible(true);
									// The zombies are hidden only after their positions have been
									// copied to the gore sprites.
									zombie.setVisible(false);
									zombie2.setVisible(false);
									
									final TimerHandler timer = new TimerHandler(2.5f, false, new ITimerCallback(){
						     			@Override
						     			public void onTimePassed( TimerHandler pTimerHandler ){
						     				if (currentscene == 5) {
						     					resetScene();
						     					scene5();
						     				}
						     			}
						     		});
						             mMainScene.registerUpdateHandler(timer);
		        				}
		        			});
		        		}
		        	});
		        	rapidmove.setVisible(true);
		        }
		 	});
		 	hand.setVisible(true);
		 	
		 	tuttextLine1.setText("Each time you kill an enemy, the charge gauge in");
	 		tuttextLine2.setText("the upper-right corner of the screen will");
	 		tuttextLine3.setText("increase by 10%. When it reaches 100%, the next");
	 		tuttextLine4.setText("time you jump to a different floor, you will");
	 		tuttextLine5.setText("unleash a special attack on all enemies there!");
	 }
	 
	 /**
	  * Oil-barrel demo. A rolling barrel is tapped, then replaced by a burning barrel that loops
	  * 20 times at 50 ms per frame. There is no timer: the fire's end listener resets and restarts
	  * the step at once if step 6 is still current.
	  */
	 public static void scene6() {
		 rollingbarrel.setPosition(80, 472);
		 rollingbarrel.animate(100);
		 rollingbarrel.setVisible(true);
		 
		 hand.setPosition(rollingbarrel.getX() + 20, rollingbarrel.getY() - 30);
		 hand.animate(250, 3, new IAnimationListener() {
		        @Override
		        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        	pAnimatedSprite.setVisible(false);
		        	// The fire is drawn half the barrel's width to its left and 8 pixels higher,
		        	// and is placed before the rolling barrel is hidden.
		        	burningbarrel.setPosition(rollingbarrel.getX() - rollingbarrel.getWidth()/2, rollingbarrel.getY() - 8);
		        	burningbarrel.animate(50, 20, new IAnimationListener() {
		        		@Override
		    	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		        			// Update handlers do not control this loop, so this step check is the
		        			// only thing that stops it after the user moves on.
		        			if (currentscene == 6) {
		     					resetScene();
		     					scene6();
		     				}
		        		}
		        	});
		        	burningbarrel.setVisible(true);
		        	rollingbarrel.setVisible(false);
		        }
		 	});
		 	hand.setVisible(true);
		 	
		 	tuttextLine1.setText("Sometimes, an oil barrel will roll onto the");
	 		tuttextLine2.setText("screen. If you tap it, it will burst into flames");
	 		tuttextLine3.setText("and kill any zombie that walks into the fire.");
	 		tuttextLine4.setText("");
	 		tuttextLine5.setText("");
	 }
	 
	 /**
	  * Big-zombie demo. The knife slash and hero swing play, but the big zombie is never hidden,
	  * which shows the attack has no effect. Two seconds after the slash ends, the step replays if
	  * it is still step 7.
	  */
	 public static void scene7() {
		 bigzombie1.setPosition(320, 438);
		 bigzombie1.setFlippedHorizontal(true);
		 bigzombie1.setVisible(true);
		 
		 slash.setPosition(305, 470);
		 slash.animate(100, false, new IAnimationListener() {
    		@Override
	        public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
	        	pAnimatedSprite.setVisible(false);
	        	final TimerHandler timer = new TimerHandler(2, false, new ITimerCallback(){
	     			@Override
	     			public void onTimePassed( TimerHandler pTimerHandler ){
	     				if (currentscene == 7) {
	     					resetScene();
	     					scene7();
	     				}
	     			}
	     		});
	             mMainScene.registerUpdateHandler(timer);
	        }
    	});
    	slash.setVisible(true);
    	hero.animate(200, false);
    	
    	tuttextLine1.setText("Beware if you see a big hulking bloated zombie!");
 		tuttextLine2.setText("You can't kill it with a regular knife attack or");
 		tuttextLine3.setText("with fire. Maybe your special attack will work");
 		tuttextLine4.setText("though...");
 		tuttextLine5.setText("");
	 }
	 
	 /**
	  * Advances the tutorial. Only a finger-down at or below the dialog box's top edge is
	  * accepted, and only when no change of step is already in progress.
	  */
	 private static IOnSceneTouchListener Tut1SceneTouch = new IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				// Every finger-down is reported as handled, even one above the box or one made
				// during a fade; other actions return false.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					final float touchY = pSceneTouchEvent.getY();
					
					if (fading == false) {
						if (touchY >= dialogbox.getY()) {
							fading = true;
							
							// Restarts the cover one screen height above the view, then a copy of
							// the modifier slides it to y 0 over 0.5 s. The slide finishes before
							// the 0.75 s timer below fires.
							fadeout.setPosition(0, -mCamera.getHeight());
							final MoveYModifier mod = new MoveYModifier(.5f, fadeout.getY(), 0);
							fadeout.registerEntityModifier(mod.deepCopy());
							fadeout.setVisible(true);
							
							// The counter is raised at once, not when the timer fires, so replay
							// timers and listeners of the old step fail their step checks from now
							// on.
							currentscene++;
							// Drops the current step's replay timer so only the transition timer
							// below stays pending.
							mMainScene.clearUpdateHandlers();
							// Before scene switcher timer
							final TimerHandler timer = new TimerHandler(.75f, false, new ITimerCallback(){
								@Override
								public void onTimePassed( TimerHandler pTimerHandler ){
									// Clearing fading here lets taps through again. resetScene
									// also hides the cover and clears the text, so the next step
									// appears fully drawn.
									fading = false;
									resetScene();
									
									switch (currentscene) {
										case 1 :
											scene1(); 
											break;
										case 2 : 
											scene2(); 
											break;
										case 3 : 
											scene3(); 
											break;
										case 4 :
											scene4();
											break;
										case 5 :
											scene5();
											break;
										case 6 :
											scene6();
											break;
										case 7 :
											scene7();
											break;
										// After step 7 the counter reaches 8 and control leaves
										// this scene; no case handles larger values, so nothing
										// happens past 8.
										case 8 :
											SceneManager.switchToTutorial2Screen();
											break;
									}
								}
							});
				            mMainScene.registerUpdateHandler(timer);
						}
					}
					
					return true;
				}
				return false;
			}
	 };
}

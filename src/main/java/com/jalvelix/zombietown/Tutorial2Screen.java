/*
 * Runs the second tutorial as one AndEngine scene that plays scripted demos: a bomb shot down by a
 * tapping hand, two bombs taken out with one shot, and a jet that drops a medkit, followed by a
 * closing message. load must run before anything else. It takes texture regions and fonts already
 * loaded by BombScreen, ZombieScreen and TutorialScreen, builds every sprite once into static
 * fields and attaches them to mMainScene. Each tap slides a black rectangle down, advances
 * currentscene, and after 0.75 s calls resetScene and then the matching sceneN method. scene1 to
 * scene3 replay themselves through timers that check currentscene, so a timer left over from an
 * earlier step does nothing.
 */
package com.jalvelix.zombietown;

import android.content.Context;
import android.view.MotionEvent;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Tutorial2Screen 
{		
	private static BitmapTextureAtlas mFontTexture;
	private static Font mFont, mTutFont;
    private static BitmapTextureAtlas mTutFontTexture;
    
	private static BitmapTextureAtlas hudBitmapTextureAtlas;
	
	/**
	 * HUD regions are borrowed from BombScreen in load rather than loaded here, so BombScreen's
	 * textures must already be loaded.
	 */
	private static TextureRegion mAmmodisplayTextureRegion;
	private static TextureRegion mBombsdisplayTextureRegion;
	private static TextureRegion mDmgdisplayTextureRegion;
	
	private static BitmapTextureAtlas sheetBitmapTextureAtlas;
	private static TiledTextureRegion mCannonTextureRegion;
	private static TiledTextureRegion mExplosionTextureRegion;
	private static TextureRegion mBomb1TextureRegion;
	private static TextureRegion mBomb2TextureRegion;
	private static TextureRegion mJetTextureRegion;
	private static TiledTextureRegion mMedkitTextureRegion;
	private static TiledTextureRegion mHandTextureRegion;
	private static TiledTextureRegion mMedkitHeartTextureRegion;
	private static BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private static TextureRegion mParallaxLayer;
	/**
	 * Read from SceneManager once, when the class is initialised, so the camera must exist before
	 * this class is first used.
	 */
	static Camera mCamera = SceneManager.getCamera();
	
	
	public static Scene mMainScene;
	
	/**
	 * Built once in load and reused by every step and every replay; resetScene puts them back to
	 * their hidden or resting state.
	 */
	static AnimatedSprite cannon;
	static AnimatedSprite explosion1, explosion2, explosion3;
	static Sprite bomb1;
	static Sprite bomb2;
	static Sprite jet;
	static AnimatedSprite medkit;
	static AnimatedSprite medkitheart;
	static AnimatedSprite hand;
	private static Sprite ammodisplay;
	private static Sprite bombsdisplay;
	private static Sprite dmgdisplay;
	
	/**
	 * A black strip 170 px tall along the bottom of the screen that holds the five text lines and
	 * the tap prompt.
	 */
	private static Rectangle dialogbox;
	/**
	 * Each line is created with room for 50 characters, so any text set on these lines by the
	 * scene methods has to stay within that length.
	 */
	private static ChangeableText tuttextLine1;
	private static ChangeableText tuttextLine2;
	private static ChangeableText tuttextLine3;
	private static ChangeableText tuttextLine4;
	private static ChangeableText tuttextLine5;
	private static Text taptocontinue;
	
	/**
	 * HUD counters with room for 3 characters; the scene scripts lower them and resetScene sets
	 * them back to 5, 5 and 0.
	 */
	static ChangeableText bombstext;
	static ChangeableText ammotext;
	private static ChangeableText dmgtext;
	
	/**
	 * A full-screen black rectangle parked just above the top edge; a tap slides it down to cover
	 * the screen while the step changes.
	 */
	static Rectangle fadeout;
	
	/**
	 * The current tutorial step, from 1 to 5; timers compare against it so a demo stops repeating
	 * once the player has moved on.
	 */
	static int currentscene = 1;
	/**
	 * True from a tap until the 0.75 s switch timer fires; taps that arrive in between are
	 * consumed but ignored.
	 */
	static boolean fading = false;
	
	public static void load(Context context)
	{			
		// Load reference to bombscreen textures
		
		mCannonTextureRegion = BombScreen.mCannonTextureRegion;
		mExplosionTextureRegion = BombScreen.mExplosionTextureRegion;
		mBomb1TextureRegion = BombScreen.mBomb1TextureRegion;
		mBomb2TextureRegion = BombScreen.mBomb2TextureRegion;
		mJetTextureRegion = BombScreen.mJetTextureRegion;
		mMedkitTextureRegion = BombScreen.mMedkitTextureRegion;
		mMedkitHeartTextureRegion = BombScreen.mMedkitHeartTextureRegion;
		mHandTextureRegion = ZombieScreen.mHandTextureRegion;
		mAmmodisplayTextureRegion =  BombScreen.mAmmodisplayTextureRegion;
		mBombsdisplayTextureRegion =  BombScreen.mBombsdisplayTextureRegion;
		mDmgdisplayTextureRegion =  BombScreen.mDmgdisplayTextureRegion;
		mParallaxLayer = BombScreen.mParallaxLayer;
		
		// Load reference to fonts
		
		mFont = ZombieScreen.mFont;
		mTutFont = TutorialScreen.mTutFont;
		
		// A new Scene is built on every call, so calling load again replaces the old scene and all
		// its sprites.
		mMainScene = new Scene();
		
		/* Bitmap Backgrounds */
		
		float bgX = (mCamera.getWidth()/2) - (mParallaxLayer.getWidth()/2);
		float bgY = (mCamera.getHeight()/2) - (mParallaxLayer.getHeight()/2) - 90;
		
		Sprite autoParallaxBackground = new Sprite(bgX, bgY, mParallaxLayer);
		autoParallaxBackground.setScale(2.0f);
		mMainScene.setBackground(new SpriteBackground(autoParallaxBackground));
		
		
		//Create the sprites, all hidden except the cannon.
		int PlayerX = (int) (mCamera.getWidth()/2 - (mCannonTextureRegion.getWidth()/8));
		// The cannon is the only sprite visible from the start; tile 7 is its resting frame, and
		// resetScene stops it on the same frame.
		cannon = new AnimatedSprite(PlayerX, 462,  mCannonTextureRegion);
		cannon.setCurrentTileIndex(7);
		
		
		jet = new Sprite(0,0, mJetTextureRegion);
		jet.setVisible(false);
		
		medkit = new AnimatedSprite(0,0, mMedkitTextureRegion);
		medkit.setVisible(false);
		
		medkitheart = new AnimatedSprite(0,0, mMedkitHeartTextureRegion);
		medkitheart.setVisible(false);
		
		bomb1 = new Sprite(0,0, mBomb1TextureRegion);
		bomb1.setVisible(false);
		
		bomb2 = new Sprite(0,0, mBomb2TextureRegion);
		bomb2.setVisible(false);
	
		explosion1 = new AnimatedSprite(0,0, mExplosionTextureRegion);
		explosion1.setVisible(false);
		explosion1.setScale(2);
		
		explosion2 = new AnimatedSprite(0,0, mExplosionTextureRegion);
		explosion2.setVisible(false);
		explosion2.setScale(2);
		
		explosion3 = new AnimatedSprite(0,0, mExplosionTextureRegion);
		explosion3.setVisible(false);
		explosion3.setScale(2);
		
		
		hand = new AnimatedSprite(0,0, mHandTextureRegion);
		hand.setVisible(false);
		
		/* Bombs, DMG & Ammo displays */
		
		bombsdisplay = new Sprite((mCamera.getWidth())-(mBombsdisplayTextureRegion.getWidth()+2),2,  mBombsdisplayTextureRegion);
		bombstext = new ChangeableText(0,0, mFont, "5", 3);
		bombstext.setPosition((mCamera.getWidth())-124, 14);
		
		ammodisplay = new Sprite(2,2,  mAmmodisplayTextureRegion);
		ammotext = new ChangeableText(0,0, mFont, "5", 3);
		ammotext.setPosition(18, 14);
		
		// Centred horizontally. For example, a 480 px camera and a 100 px region give x 190, so
		// dmgtext sits at 206.
		dmgdisplay = new Sprite((mCamera.getWidth()/2)-(mDmgdisplayTextureRegion.getWidth()/2),  2,  mDmgdisplayTextureRegion);
		dmgtext = new ChangeableText(0,0, mFont, "0", 3);
		dmgtext.setPosition(dmgdisplay.getX() + 16, 14);
		
		/* Tutorial buttons, fades, & text */
		
		dialogbox = new Rectangle(0, mCamera.getHeight()-170, mCamera.getWidth(), 170);
		dialogbox.setColor(0f,0f,0f);
		
		tuttextLine1 = new ChangeableText(0,0, mTutFont, "", 50);
		tuttextLine2 = new ChangeableText(0,0, mTutFont, "", 50);
		tuttextLine3 = new ChangeableText(0,0, mTutFont, "", 50);
		tuttextLine4 = new ChangeableText(0,0, mTutFont, "", 50);
		tuttextLine5 = new ChangeableText(0,0, mTutFont, "", 50);
		tuttextLine1.setPosition(5, dialogbox.getY()+5);
		tuttextLine2.setPosition(5, dialogbox.getY()+30);
		tuttextLine3.setPosition(5, dialogbox.getY()+55);
		tuttextLine4.setPosition(5, dialogbox.getY()+80);
		tuttextLine5.setPosition(5, dialogbox.getY()+105);
		
		taptocontinue = new Text(0,0, mTutFont, "TAP SCREEN TO CONTINUE");
		taptocontinue.setPosition(5, dialogbox.getY()+130);
		
		// Starts one screen height above the view, fully off-screen, and hidden until a tap.
		fadeout = new Rectangle(0, -mCamera.getHeight(), mCamera.getWidth(), mCamera.getHeight());
		fadeout.setColor(0f,0f,0f);
		fadeout.setVisible(false);
		
		// Add all elements to scene, in order.
		
		
		mMainScene.attachChild(dialogbox, 0); 
		mMainScene.attachChild(cannon);
		mMainScene.attachChild(bombsdisplay);
		mMainScene.attachChild(bombstext);
		mMainScene.attachChild(dmgdisplay);
		mMainScene.attachChild(dmgtext);
		mMainScene.attachChild(ammodisplay);
		mMainScene.attachChild(ammotext);
		mMainScene.attachChild(jet);
		mMainScene.attachChild(medkit);
		mMainScene.attachChild(medkitheart);
		mMainScene.attachChild(bomb1);
		mMainScene.attachChild(bomb2);
		mMainScene.attachChild(explosion1);
		mMainScene.attachChild(explosion2);
		mMainScene.attachChild(explosion3);
		mMainScene.attachChild(hand);
		mMainScene.attachChild(tuttextLine1);
		mMainScene.attachChild(tuttextLine2);
		mMainScene.attachChild(tuttextLine3);
		mMainScene.attachChild(tuttextLine4);
		mMainScene.attachChild(tuttextLine5);
		mMainScene.attachChild(taptocontinue);
		mMainScene.attachChild(fadeout);
		
		//Set up gamescreen touch listener
		mMainScene.setOnSceneTouchListener(Tut2SceneTouch);
			
	}
	
	/**
	 * Sets the step back to 1 and starts the first demo, returning the scene for the caller to
	 * show. It does not call resetScene or clear the fading flag.
	 */
	public static Scene run()
	{	
		//Start scene1	
		currentscene = 1;
		scene1();
		return mMainScene;
	}
	
	private static Scene.IOnSceneTouchListener Tut2SceneTouch = new Scene.IOnSceneTouchListener()
	{
		@Override
		public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent)
		{
			// Only ACTION_DOWN is reported as handled; moves and releases return false.
			boolean handled = false;
			// register touch event
			if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(!fading)
				{
					// start fadeout
					fading = true;
					// The previous slide left the rectangle at y 0, so it is moved back above the
					// screen before each new slide.
					fadeout.setPosition(0, -mCamera.getHeight());
					
					// slide the black rectangle down over the screen
					MoveYModifier mod = new MoveYModifier(0.5f, fadeout.getY(), 0);
					fadeout.registerEntityModifier(mod.deepCopy());
					
					fadeout.setVisible(true);
					// Incremented before the timer runs, so a tap during step 4 gives 5, which
					// ends the tutorial.
					currentscene = currentscene + 1;
					
					// Drops the pending timers of the current demo, so it can no longer schedule
					// replays. Running modifiers and animations continue until resetScene.
					mMainScene.clearUpdateHandlers(); //lets stop whatever animations or logic that are currently running on every new touch
					
					// A one-shot 0.75 s timer that clears fading and switches to the step now held
					// in currentscene.
					final TimerHandler timer1TimerHandler = new TimerHandler(0.75f, false, new ITimerCallback()
				    {
				            @Override
				            public void onTimePassed(final TimerHandler pTimerHandler)
				            {
				            	fading = false;
				            	resetScene();	
				            	
				            	switch(currentscene)
				            	{
				            		case 1:
				            			scene1();
				            			break;
				            		case 2:
				            			scene2();
				            			break;
				            		case 3:
				            			scene3();
				            			break;
				            		case 4:
				            			scene4();
				            			break;
				            		// Step 5 has no demo: the tutorial music is stopped if it is
				            		// playing, and control passes to the zombie screen.
				            		case 5:
				            			// Tutorial is over, goto mainscreen

				            			if(TutorialScreen.backgroundMusic.isPlaying())
				            			{
				            				TutorialScreen.backgroundMusic.stop();
				            			}
				            			SceneManager.switchToZombieScreen();
				            			break;
				            		}
				            }
				    });	
					
					// Registered after the clear above, so it is the only update handler left on
					// the scene.
					mMainScene.registerUpdateHandler(timer1TimerHandler); //reset the screen
					
					
				
					
				}
				handled = true;
			}
			return handled;	
		}		
	};
	
	
	/**
	 * Puts every shared sprite back to its state before a demo: timers cleared, movers stopped,
	 * sprites hidden, animations halted, HUD counters back to 5, 5 and 0, and text blanked. It is
	 * called both by the tap switch and by each demo's 2 s replay timer.
	 */
	public static void resetScene()
	{
		
		// Clears timers first, so a replay timer cannot fire again after the reset.
		mMainScene.clearUpdateHandlers();
		
		cannon.stopAnimation(7);
		
		bomb1.setVisible(false);
		bomb1.clearEntityModifiers();
		
		bomb2.setVisible(false);
		bomb2.clearEntityModifiers();
		
		explosion1.setVisible(false);
		// Explosions are stopped on frame 0, so the next animate starts from the first frame.
		explosion1.stopAnimation(0);
		
		explosion2.setVisible(false);
		explosion2.stopAnimation(0);
		
		explosion3.setVisible(false);
		explosion3.stopAnimation(0);
		
		medkit.setVisible(false);
		// The medkit loops forever in scene3, so it has to be stopped explicitly here.
		medkit.stopAnimation();
		
		jet.setVisible(false);
		jet.clearEntityModifiers();
		
		medkitheart.setVisible(false);
		medkitheart.stopAnimation(0);
		
		hand.setVisible(false);
		hand.stopAnimation();
	
		bombstext.setText("5");
		ammotext.setText("5");
		dmgtext.setText("0");
		
		// Hiding the rectangle uncovers the new step; its position is left at y 0 and is reset on
		// the next tap.
		fadeout.setVisible(false);
		fadeout.clearEntityModifiers();
		
		tuttextLine1.setText("");
		tuttextLine2.setText("");
		tuttextLine3.setText("");
		tuttextLine4.setText("");
		tuttextLine5.setText("");
		
	}
	


	/**
	 * Drops a bomb for 1 s, then shows the hand tapping it, the cannon firing and the explosions.
	 * Two seconds after the explosion ends it resets and replays itself, but only while the step
	 * is still 1.
	 */
	public static void scene1()
	{	
		bomb1.setPosition(200, 50);
		bomb1.setVisible(true);
		
		//bomb1 falls down to y 200 over 1 second.
		MoveYModifier mod = new MoveYModifier(1.0f, bomb1.getY(), 200);
		// A copy of the modifier is registered, so the local instance is never attached to the
		// bomb.
		bomb1.registerEntityModifier(mod.deepCopy());	
		
		//After 1 second, show the hand tapping the bomb.
		final TimerHandler timer1TimerHandler = new TimerHandler(1.0f, false, new ITimerCallback()
	    {
	            @Override
	            public void onTimePassed(final TimerHandler pTimerHandler)
	            {
	            	// Skips the demo if a tap has already moved the tutorial on during this
	            	// second.
	            	if(currentscene == 1)
	            	{
	            		// after 1 second display finger tapping bomb 3 times
	        			hand.setPosition(bomb1.getX() + 10, bomb1.getY() + 10);
	        			// Plays the hand frames at 250 ms each with a loop count of 3; the
	        			// listener continues the demo when they finish.
	        			hand.animate(250, 3,  new AnimatedSprite.IAnimationListener(){
	        				
	        				@Override
	        				public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
	        				{

	        					//hand is now invisible
	        					pAnimatedSprite.setVisible(false);
	        					
	        					// player fires once the tapping animation ends
	        					cannon.animate(100, false);
	        					
	        					// place explosion within bomb (on top of hand). 
	        					explosion1.setPosition(hand.getX() - (explosion1.getWidth()/2) , (hand.getY() + 50) - (explosion1.getHeight()/2));
	        					
	        					// set explosion animated sprite to disappear on end
	        					explosion1.animate(50, false, new AnimatedSprite.IAnimationListener(){
	        						
	        						@Override
	        						public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
	        						{
	        							pAnimatedSprite.setVisible(false);
	        							explosion2.setVisible(false);
	        							
	        							final TimerHandler timer2TimerHandler = new TimerHandler(2.0f, false, new ITimerCallback()
	        						    {
	        						            @Override
	        						            public void onTimePassed(final TimerHandler pTimerHandler)
	        						            {
	        						            	if(currentscene == 1)
	        						            	{
	        						            	
	        				            			resetScene();
	        				            			scene1();
	        						            	}
	        						        }
	        				    			});
	        				    			// Registered on the scene, so a tap's
	        				    			// clearUpdateHandlers cancels it along with the demo.
	        				    			mMainScene.registerUpdateHandler(timer2TimerHandler); 
	        						}
	        					});
	        					explosion1.setVisible(true);
	        					
	        					// place 2nd explosion on top of bomb.
	        					explosion2.setPosition((bomb1.getX() + (bomb1.getWidth()/2) - (explosion2.getWidth()/2)), (bomb1.getY() + (bomb1.getHeight()/2) - (explosion2.getHeight()/2)));
	        					
	        					explosion2.animate(50, false);
	        					explosion2.setVisible(true);
	        					bomb1.setVisible(false);
	        					
	        					// One bomb destroyed with one shell: both counters go from 5 to 4.
	        					bombstext.setText("4");
	        					ammotext.setText("4"); // lower the ammo by 1, since we just fired 1 shot
	        				}
	        			});
	        			hand.setVisible(true);
	            	}
	            	
	            	
	            }
	    });	
	
		mMainScene.registerUpdateHandler(timer1TimerHandler); 
	
			
		tuttextLine1.setText("When the bombs start falling, you'll use the");	
		tuttextLine2.setText("shells you collected from the zombies to destroy");	
		tuttextLine3.setText("them before they hit the city. Just tap the area");	
		tuttextLine4.setText("you want to fire at, and the shell will explode");	
		tuttextLine5.setText("there, blowing up any nearby bombs.");	

	}
	
	
	/**
	 * Same flow as scene1 but with two bombs. One shot destroys both, so the bomb count falls by 2
	 * and the shell count by 1. It replays while the step is 2.
	 */
	public static void scene2()
	{
						
			// bomb2 starts lower and falls only 70 px, while bomb1 falls 200 px, so after 1 s they
			// rest close together at y 300 and y 250.
			bomb2.setPosition(280, 230);
			bomb2.setVisible(true);
			
			//bomb2 falls down to y 300 over 1 second.
			MoveYModifier mod1 = new MoveYModifier(1.0f, bomb2.getY(), 300);
			bomb2.registerEntityModifier(mod1.deepCopy());	
			
			bomb1.setPosition(200, 50);
			bomb1.setVisible(true);
			
			//bomb1 falls down to y 250 over 1 second.
			MoveYModifier mod2 = new MoveYModifier(1.0f, bomb1.getY(), 250);
			bomb1.registerEntityModifier(mod2.deepCopy());
			
			//After 1 second, show the hand tapping between the bombs.
			final TimerHandler timer1TimerHandler = new TimerHandler(1.0f, false, new ITimerCallback()
		    {
		            @Override
		            public void onTimePassed(final TimerHandler pTimerHandler)
		            {
		            	if(currentscene == 2)
		     	    	{
		            		// after 1 second display finger tapping bomb 3 times
		            		hand.setPosition(bomb1.getX() + 10, bomb1.getY() + 20);
		       				hand.animate(250, 3, new AnimatedSprite.IAnimationListener(){
		       				
		       					@Override
		       					public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
		       					{
		       						//hand is now invisible
		       						pAnimatedSprite.setVisible(false);
		       					
		       						// player fires once the tapping animation ends
		       						cannon.animate(100, false);
		       					
		       						// place explosion within bomb (on top of hand). 
		       						explosion1.setPosition(hand.getX() - (explosion1.getWidth()/2) , (hand.getY() + 50) - (explosion1.getHeight()/2));
		       					
		       						// set explosion animated sprite to disappear on end
		       						explosion1.animate(50, false, new AnimatedSprite.IAnimationListener(){
		       						
		       							@Override
		       							public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
		       							{
		       								pAnimatedSprite.setVisible(false);
		       								explosion2.setVisible(false);
		       								explosion3.setVisible(false);
		       								
		       								final TimerHandler timer2TimerHandler = new TimerHandler(2.0f, false, new ITimerCallback()
		       							    {
		       							            @Override
		       							            public void onTimePassed(final TimerHandler pTimerHandler)
		       							            {
		       							            	if(currentscene == 2)
		       				     	    				{
		       							            		resetScene();
		       							            		scene2();
		       				     	    				}
		       							            }
		       					    			});
		       					    			mMainScene.registerUpdateHandler(timer2TimerHandler); 
		       							}
		       						});
		       						explosion1.setVisible(true);
		       					
		       						// place 2nd explosion on top of bomb.
		       						explosion2.setPosition((bomb1.getX() + (bomb1.getWidth()/2) - (explosion2.getWidth()/2)), (bomb1.getY() + (bomb1.getHeight()/2) - (explosion2.getHeight()/2)));
		       					
		       						explosion2.animate(50, false);
		       						explosion2.setVisible(true);
		       						
		       						// place 3rd explosion on top of bomb2.
		       						explosion3.setPosition((bomb2.getX() + (bomb2.getWidth()/2) - (explosion3.getWidth()/2)), (bomb2.getY() + (bomb2.getHeight()/2) - (explosion3.getHeight()/2)));
		       					
		       						explosion3.animate(50, false);
		       						explosion3.setVisible(true);
		       					
		       						bomb1.setVisible(false);
		       						bomb2.setVisible(false);
	
		       						// Two bombs gone (5 to 3) but only one shell used (5 to 4).
		       						bombstext.setText("3");
		       						ammotext.setText("4"); // lower the ammo by 1, since we just fired 1 shot
		       					}
		       				});
		       				hand.setVisible(true);
		     	    	}
		     	     }
		    });	
		
			mMainScene.registerUpdateHandler(timer1TimerHandler); 

			tuttextLine1.setText("You may not have as many shells as bombs though,");	
			tuttextLine2.setText("so you need to conserve ammo! Some bombs fall");	
			tuttextLine3.setText("slower than others, so you should wait for some");	
			tuttextLine4.setText("bombs to get close to each other and take out");	
			tuttextLine5.setText("multiple bombs with one shot.");	
			
	}
	
	/**
	 * Flies a jet in and blows it up, then shows the medkit it drops being tapped into a heart
	 * effect. It replays after 2 s while the step is 3.
	 */
	public static void scene3()
	{	
		// Starts just past the right edge. For example, with a 480 px camera it moves from x 480
		// to x 240.
		jet.setPosition(mCamera.getWidth(), 300);
			
		//Fly the jet in from the right edge to the screen center over 1.5 seconds.
		MoveXModifier mod = new MoveXModifier(1.5f, jet.getX(), mCamera.getWidth()/2);
		jet.registerEntityModifier(mod.deepCopy());
		jet.setVisible(true);
	
		//After 1.5 seconds, blow up the jet.
		final TimerHandler timer1TimerHandler = new TimerHandler(1.5f, false, new ITimerCallback()
	    {
	            @Override
	            public void onTimePassed(final TimerHandler pTimerHandler)
	            {	
	            	if(currentscene == 3)
	    	    	{
	            	// Set jet invisible
	   
	            	jet.setVisible(false);
	            	
	            	// place explosion on top of jet.
	            	explosion1.setPosition((jet.getX() + (jet.getWidth()/2) - (explosion1.getWidth()/2)), (jet.getY() + (jet.getHeight()/2) - (explosion1.getHeight()/2)));
	            	
	            	explosion1.animate(50, false, new AnimatedSprite.IAnimationListener(){
					
						@Override
						public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
						{
							pAnimatedSprite.setVisible(false);
							
							// position medkit on same spot as jet
			       			medkit.setPosition(jet.getX(),  jet.getY());
			       			// Called with no loop count, so the medkit keeps animating until the
			       			// hand's tap hides it and resetScene stops it.
			       			medkit.animate(200);
			       			medkit.setVisible(true);
							
			       			// move hand into position and tap medkit
			       			hand.setPosition(medkit.getX() + (medkit.getWidth()/2), medkit.getY() - 35);
			       			hand.animate(250, 3, new AnimatedSprite.IAnimationListener(){
								
								@Override
								public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
								{	
									
									pAnimatedSprite.setVisible(false);
									medkit.setVisible(false);
									
									// Shifted 7 px up and left of the medkit, and played once; its
									// end starts the 2 s replay timer.
									medkitheart.setPosition(medkit.getX() - 7, medkit.getY() - 7);
									medkitheart.animate(50, false, new AnimatedSprite.IAnimationListener(){
										
										@Override
										public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
										{
											pAnimatedSprite.setVisible(false);
											
											final TimerHandler timer2TimerHandler = new TimerHandler(2.0f, false, new ITimerCallback()
										    {
										            @Override
										            public void onTimePassed(final TimerHandler pTimerHandler)
										            {
										            	if(currentscene == 3)
										    	    	{
										            	resetScene();	
	    	            								scene3();
										    	    	}
										            }
										    });
											mMainScene.registerUpdateHandler(timer2TimerHandler); 
										}
										
									});
									
									medkitheart.setVisible(true);
								}
									
							});
			       			hand.setVisible(true);
						}
					});
					explosion1.setVisible(true);
					
					
					// Fires the cannon at the same moment the jet explodes, before any of the
					// listeners above have run.
					cannon.animate(100, false); 
		    	}	
				}	
	    });	
	
		mMainScene.registerUpdateHandler(timer1TimerHandler); 
		
		tuttextLine1.setText("Sometimes you may see a jet fly by. You should");	
		tuttextLine2.setText("try to blow these up because they will always");	
		tuttextLine3.setText("drop a medical kit that restores all your");	
		tuttextLine4.setText("character's health. Simply tap the medkit to");	
		tuttextLine5.setText("take it.");	

	}

	/**
	 * Text only, with no timers: the step waits for a tap, which sets currentscene to 5 and leaves
	 * the tutorial.
	 */
	public static void scene4()
	{
		tuttextLine1.setText("Now that you've made it through the tutorial,");	
		tuttextLine2.setText("it's time to find out just how prepared you are");	
		tuttextLine3.setText("to fight off both a zombie apocalypse and a");	
		tuttextLine4.setText("military attack at once! Get ready for Panic in");	
		tuttextLine5.setText("Zombie Town!");	
	}
	
	
}

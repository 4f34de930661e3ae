/*
 * Runs one stage of a three-row action game on AndEngine, with all state held in static fields.
 * loadResources builds textures, pools and sounds, and load builds the scenes and sprites. run
 * then shows a four-second start message whose timer calls restart, which resets the round,
 * derives spawn intervals from the stage, and registers the spawn timers and the per-frame detect
 * handler. detect turns, recycles and kills enemies and applies contact damage, while taps slash
 * near the hero, jump rows through arrow boxes, light barrels and collect drops. playerDied leads
 * back to the start message; endStage saves and passes to the bomb screen.
 */
package com.jalvelix.zombietown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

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
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Every member is static, so the class holds one round's state at a time. loadResources must run
 * before load, and load before run, because each step reads what the one before it built. mCamera
 * is read from SceneManager when the class is first initialised, so the camera must already exist
 * by then.
 */
public class ZombieScreen
{
        
        // ===========================================================
        // Fields
        // ===========================================================
        static Camera mCamera = SceneManager.getCamera();
        /**
         * Playfield scene returned by run. restart detaches and reattaches all of its children
         * each round, and it is the parent of the start, death and airstrike child scenes.
         */
        public static Scene mMainScene;
        private static BitmapTextureAtlas mBitmapTextureAtlas, mAutoParallaxBackgroundTexture, sheetBitmapTextureAtlas, hudBitmapTextureAtlas, hitareaBitmapTextureAtlas;
        // sheet1 will hold player, zombies, slash
        public static TextureRegion mParallaxLayer, mYoudiedTextureRegion, mStartMsgTextureRegion, mAmmodisplayTextureRegion;
        /**
         * A tiled region is split into columns and rows when it is created. Several positions in
         * load divide a region's width by twice its column count to get half of one frame: width/6
         * for the three-column hero, width/10 for the five-column hit area and width/14 for the
         * seven-column heart.
         */
        public static TiledTextureRegion mHeroTextureRegion, mTargetTextureRegion, mTarget2TextureRegion, mTarget3TextureRegion, mTarget4TextureRegion, mTarget5TextureRegion, mTarget6TextureRegion, mBigTarget1TextureRegion, mBigTarget2TextureRegion, mSlashTextureRegion, mHeroDyingTextureRegion, mArrowboxTextureRegion, mRapidTextureRegion, mPlus2TextureRegion, mGoreTextureRegion, mBulletsTextureRegion, mRepairkitTextureRegion, mDmg10TextureRegion, mBarrelTextureRegion, mBurningBarrelTextureRegion, mEyeTextureRegion, mHitflashTextureRegion, mChargedisplayTextureRegion, mBigslashTextureRegion, mHeartTextureRegion, mHitareaTextureRegion, mAirstrikeMsgTextureRegion, mHandTextureRegion;
        public static Font mFont;
        private static BitmapTextureAtlas mFontTexture;
        /**
         * Child scenes shown over mMainScene: mStartScene by showStartMessage, mDeathScene by
         * playerDied and mAirstrikeScene by endStage.
         */
        static CameraScene mDeathScene, mAirstrikeScene;
        private static CameraScene mStartScene;
        
        /**
         * One pool per regular enemy type. The last digit of a target's user data, 1 to 6, picks
         * the pool that killTarget or detect returns it to.
         */
        private static TargetsPool tPool, t2Pool, t3Pool, t4Pool, t5Pool, t6Pool;
        /**
         * Gore sprites are taken in showGore and returned to this pool once their single animation
         * play has ended.
         */
        static GorePool gPool;
        public static Sprite youdied;
        public static AnimatedSprite hero, slash, rapidmove, hitarea, arrowbox1, arrowbox2, burningbarrel, rollingbarrel, plus2, dmg10;
        public static AnimatedSprite chargedisplay, bigslash, herodying, repairkit, hitflash;
        /**
         * The big enemies are single reusable sprites that are shown and hidden rather than
         * pooled. Their user data counts the turnarounds they have left.
         */
        private static AnimatedSprite bigzombie1, bigzombie2, eye1;
        static AnimatedSprite airstrikemessage;
        public static Sprite ammodisplay;
        public static TiledSprite heart;
        /**
         * Capacities are set in load: stagetext holds two characters and the others hold three,
         * which is enough for charge values up to 100.
         */
        private static ChangeableText chargetext, stagetext, ammogoaltext;
        public static ChangeableText ammotext;
        /**
         * Hero row: 1 is the bottom (y 688), 2 the middle (y 463) and 3 the top (y 208).
         * jumpLevels moves between rows, and the eye spawner reads this value to choose its start
         * edge.
         */
        private static int currentlevel = 2;
        /**
         * hurtPlayer sets invincible; the end of the hit flash or a restart clears it. The slash
         * sprite kills anything in detect only while slashing is true.
         */
        public static boolean invincible = false, slashing = false;
        /**
         * Charge rises 10 per slash kill, from 0 up to 100. Reaching 100 starts the charge bar
         * animation, and the next landing from a jump spends the charge on a big slash.
         */
        private static int chargelevel = 0;
        /**
         * ammogoal is stage times 2 plus 10, so stage 3 needs 16. showStartMessage recomputes it
         * because this initialiser runs only once. currentammo is added to MultiScreen.ammo by
         * endStage and reset to 0 by restart.
         */
        public static int ammogoal = (MultiScreen.currentstage*2)+10, currentammo = 0;
        /**
         * Black full-screen rectangle parked one screen above the view. endStage slides it down to
         * cover the screen before the switch.
         */
        static Rectangle fadeout;
        private static Sound slashSnd, alarmSnd, damageSnd, goreSnd, barrelburnSnd;
        public static Sound bulletSnd, bigslashSnd, jumpSnd;
        static Sound repairkitSnd;
        /**
         * detect iterates targetLL, which holds the live regular enemies. addTarget puts new
         * enemies in TargetsToBeAdded, and detect merges them after its loop, so the list only
         * grows once the iterator is done with it. Both lists are raw, but detect casts what it
         * reads to AnimatedSprite, so nothing else may be put in them.
         */
        private static LinkedList targetLL, TargetsToBeAdded;
        public static BulletsPool bPool;
        /**
         * Alternates which big enemy the spawner tries next. It flips on every successful coin
         * toss, even when the chosen one is still on screen and nothing spawns.
         */
        public static boolean nextbigisone = true;
        
        /**
         * Hero hit points. They are taken from MultiScreen.health when the class loads and again
         * on each restart, then raised to at least 3. endStage writes the value back.
         */
        public static int health = MultiScreen.health;
        /**
         * Spawn intervals in seconds. restart recomputes them from the stage before
         * setHandlersAndListeners builds the timers, which copy the values when they are created.
         */
        public static float zombiefreq = 3, eyefreq = 10, bigzombiefreq = 15;
        
        /**
         * Looping stage music. run hands it to MultiScreen, showStartMessage plays it when music
         * is on, playerDied pauses it and endStage stops it.
         */
        private static Music backgroundMusic;

        // ===========================================================
        // Methods
        // ===========================================================

        private static IUpdateHandler detect = new IUpdateHandler() 
        {
                // Runs every frame while the main scene updates. It walks targetLL, and each
                // branch that turns a target around, recycles it or kills it ends the walk, so at
                // most one such event happens per frame. The hero hit test does not end the walk.
                // After the loop it merges newly spawned targets and checks the rolling barrel,
                // the eye and both big enemies.
                @Override
                public void onUpdate(final float pSecondsElapsed) //only detect collisions
                { 
                        Iterator<AnimatedSprite> targets = targetLL.iterator();
                        AnimatedSprite _target;
                        int whichzombie;
                        // The label lets the recycle cases leave the while loop from inside the
                        // switch, where a plain break would only leave the switch.
                        targetloop:
                        while(targets.hasNext())
                        {
                                _target = targets.next();
                                // The off-screen test depends on heading. A flipped (leftward)
                                // target is gone once x <= -width, and an unflipped (rightward)
                                // one once x >= camera width. A target turned around to the left
                                // stops at exactly -width, and the <= still catches it.
                                if ((_target.getX() <= -_target.getWidth() && _target.getTextureRegion().isFlippedHorizontal()) || (_target.getX() >= mCamera.getWidth() && _target.getTextureRegion().isFlippedHorizontal() == false)) 
                                {
                                        float destinationx;
                                        // User data encodes type and lap: 21 to 26 at spawn, and
                                        // 10 less after each turnaround. For example, a type 4
                                        // enemy goes 24, then 14, then 4. At 1 to 6 the next exit
                                        // returns it to its pool instead of turning it, so it
                                        // crosses the screen three times.
                                        whichzombie = (Integer)_target.getUserData();
                                        boolean fastone = false;
                                        // zombies without turnarounds left go back to their pool
                                        switch(whichzombie)
                                        {
                                                case 1:
                                                        tPool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 2:
                                                         t2Pool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 3:
                                                        t3Pool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 4:
                                                        t4Pool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 5:
                                                        t5Pool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 6:
                                                        t6Pool.recyclePoolItem(_target);
                                                        targets.remove();
                                                        break targetloop;
                                                case 14:
                                                case 15:
                                                case 16:
                                                case 24:
                                                case 25:
                                                case 26:
                                                        // Types 4 to 6 keep their fast speed on the return
                                                        // laps.
                                                        fastone = true;
                                                        break;
                                                default:
                                                        break;
                                         }
                                         
                                        // The side it left from decides the new heading. At or
                                        // left of 0 it heads right, to camera width plus its
                                        // width; otherwise it heads left, to -width.
                                        if (_target.getX() <= 0)
                                        {
                                                destinationx = mCamera.getWidth()+_target.getWidth();
                                                _target.getTextureRegion().setFlippedHorizontal(false);
                                        }
                                        else
                                        {
                                                destinationx = -_target.getWidth();
                                                _target.getTextureRegion().setFlippedHorizontal(true);
                                         }
                                        
                                        // The finished move is cleared before moveTarget registers
                                        // the move for the return lap.
                                        _target.clearEntityModifiers();
                                        moveTarget(_target, fastone, destinationx);
                                        _target.setUserData(whichzombie-10);
                                        
                                        break;
                                 }
                                
                                // check if somehow hero slashed zombie
                                if (slashing && _target.collidesWith(slash))
                                {
                                        // Slash kill: killTarget shows gore and recycles the
                                        // sprite by type, the iterator removes it from targetLL,
                                        // and the shared kill counter rises.
                                        killTarget(_target);
                                        targets.remove();
                                        MultiScreen.numkilled++;
                                         // Ten slash kills fill the bar; for example, 90 plus 10
                                         // gives 100 and starts the bar animation. Kills by the
                                         // big slash or the burning barrel add no charge.
                                         if(chargelevel < 100) //if bar is charged then no need updating
                                         {
                                                 chargelevel = chargelevel+10;
                                                 chargetext.setText(String.valueOf(chargelevel));
                                                 if (chargelevel >= 100)
                                                 {
                                                         chargedisplay.animate(200);
                                                 }
                                         }
                                        
                                        break;
                                 }
                                //non-touch bigslash collision
                                else if (bigslash.isVisible() && _target.collidesWith(bigslash))
                                {
                                      // Big slash kills are checked only while the big slash is
                                      // showing, which is its single short play started in
                                      // jumpLevels2.
                                      killTarget(_target);
                                         targets.remove();
                                         MultiScreen.numkilled++;
                                         break;
                                 }
                                
                                // check if somehow burning barrel hit zombie
                                if (burningbarrel.isVisible() && _target.collidesWith(burningbarrel))
                                {
                                        // A lit barrel stays where it was tapped and kills any
                                        // target that walks into it, until the barrel timer next
                                        // hides it.
                                        killTarget(_target);
                                        targets.remove();
                                        MultiScreen.numkilled++;
                                         break;
                                }
                                
                                // Damage needs the bounding boxes to overlap, the target's centre
                                // to lie within the hero's width, no invincibility, and a visible
                                // hero, which rules out mid-jump. For a hero at x 200 with width
                                // 50 and a target 40 wide, the target's x must lie in [180, 230].
                                if (_target.collidesWith(hero) && _target.getX() >= hero.getX()-(_target.getWidth()/2) && _target.getX() <= (hero.getX()+hero.getWidth())-(_target.getWidth()/2) && invincible == false && hero.isVisible() == true)
                                {
                                        hurtPlayer();
                                }
                                
                        }
                        
                        // Targets spawned by addTarget since the last frame join the list only
                        // now, after the iterator has finished, and then the staging list is
                        // emptied.
                        targetLL.addAll(TargetsToBeAdded);
                        TargetsToBeAdded.clear();

                        // A rolling barrel that has left either side is hidden, stopped and parked
                        // at 0,0. That position counts as on screen, so this branch does not fire
                        // again until the next spawn.
                        if ((rollingbarrel.getX() < -rollingbarrel.getWidth() || rollingbarrel.getX() > mCamera.getWidth()))
                        {
                                rollingbarrel.setVisible(false);
                                rollingbarrel.stopAnimation();
                                rollingbarrel.setPosition(0,0);
                        }
                        
                        // The eye is checked only while shown. It moves vertically, so its exit
                        // test compares y with -height and with the camera height, the two end
                        // points its spawner moves it to.
                        if (eye1.isVisible())
                        {
                                if ((eye1.getY() <= -eye1.getHeight())  || (eye1.getY() >= mCamera.getHeight()))
                                {
                                        eye1.setVisible(false);
                                        eye1.clearEntityModifiers();
                                        eye1.stopAnimation();
                                }
                                
                                // A slash kill on the eye drops gore with a chance of bullets and
                                // adds charge, just like a regular target.
                                if (slashing && eye1.collidesWith(slash) == true)
                                {
                                        showGore(eye1, true);
                                        eye1.setVisible(false);
                                        eye1.clearEntityModifiers();
                                        eye1.stopAnimation();
                                        MultiScreen.numkilled++;
                                         if(chargelevel < 100) //if bar is charged then no need updating
                                         {
                                                 chargelevel = chargelevel+10;
                                                 chargetext.setText(String.valueOf(chargelevel));
                                                 if (chargelevel >= 100)
                                                 {
                                                         chargedisplay.animate(200);
                                                 }
                                         }
                                }
                                
                                // The same centre test as for targets, applied on the vertical
                                // axis.
                                if (eye1.collidesWith(hero) && eye1.getY() >= hero.getY()-(eye1.getHeight()/2) && eye1.getY() <= (hero.getY()+hero.getHeight())-(eye1.getHeight()/2) && invincible == false && hero.isVisible() == true)
                                {
                                        hurtPlayer();
                                }
                        }                    

                        // Each big enemy is checked only while visible, because hiding it is how
                        // it leaves play.
                        if (bigzombie1.isVisible() == true)
                        { 
                                checkBigZombie(bigzombie1);
                        }
                        if (bigzombie2.isVisible() == true)
                        { 
                                checkBigZombie(bigzombie2);
                        }
                                
                }

                @Override
                public void reset() {
                }
            };
            
            /**
             * Every finger-down is reported as handled, but it is passed to regAttack only while
             * the hero is visible, that is, not mid-jump. Registered touch areas that return true
             * take a tap first, so this listener sees only taps that miss them.
             */
            private static Scene.IOnSceneTouchListener ZombieSceneTouch = new Scene.IOnSceneTouchListener() 
            {
                    @Override
                    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) 
                    {
                            boolean useful;
                            
                            if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                            {
                                    final float touchX = pSceneTouchEvent.getX();
                                    final float touchY = pSceneTouchEvent.getY();
                                    
                                    if (hero.isVisible())
                                    {
                                            regAttack(touchX, touchY);
                                    }
        
                                    useful = true;
                            }
                            else
                            {
                                    useful = false;
                            }
                            
                            return useful;
                    }
            };
            
            /**
             * Builds every texture region, loads the atlases and the font, creates the object
             * pools and loads the sound effects. Asset paths are relative to the gfx/ and mfx/
             * base paths set here. This must run before load, which positions sprites from these
             * regions.
             */
            public static void loadResources(Context context)
            {
                    mBitmapTextureAtlas = new BitmapTextureAtlas(256, 128);
                    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
                    
                    // Regions are packed by hand. Each call gives the region's top-left pixel on
                    // the atlas and then its columns and rows, so a new region needs free space
                    // inside the atlas size given here.
                    sheetBitmapTextureAtlas = new BitmapTextureAtlas(256, 1024); //sheet1
                    hudBitmapTextureAtlas = new BitmapTextureAtlas(512, 256); //sheet2
                    hitareaBitmapTextureAtlas = new BitmapTextureAtlas(1024, 256); //sheet3
                    
                    mHeroTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "afya.png",0, 0, 3, 1);
                    mTargetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie1-slow.png",0,50, 2, 1);
                    mTarget2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie2-slow.png",0,105, 2, 1);
                    mTarget3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie3-slow.png",0,160, 2, 1);
                    mTarget4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie1-fast.png",0,215, 2, 1);
                    mTarget5TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie2-fast.png",0,270, 2, 1);
                    mTarget6TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "zombie3-fast.png",0,325, 2, 1);
                    mBigTarget1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "bigzombie1.png",100,50, 2, 1);
                    mBigTarget2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "bigzombie2.png",100,160, 2, 1);
                    mSlashTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "slash.png",0,380, 3, 1);
                    mHeroDyingTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "afya-dying.png",115,380, 2, 1);
                    mArrowboxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "arrowbox.png",0,420, 3, 1);
                    mRapidTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "rapidmove.png",0,495, 4, 1);
                    mPlus2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "plus2.png",155,495, 2, 1);
                    mGoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "bloodburst.png",0,545, 7, 1);
                    mBulletsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "bullets.png",0,600, 2, 1);
                    mRepairkitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "repairkit.png",105,600, 2, 1);
                    mDmg10TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "dmg-10.png",115,0, 2, 1);
                    mBarrelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "barrel.png",0,660, 4, 2);
                    mBurningBarrelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "barrel-burning.png",0,745, 3, 1);
                    mEyeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "eyeball1.png",0,955, 2, 1);
                    mHitflashTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sheetBitmapTextureAtlas, context, "damage-flash.png",50,955, 2, 1);
                    
                    mChargedisplayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudBitmapTextureAtlas, context, "energy-bar.png",0,0, 2, 1);
                    mAmmodisplayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudBitmapTextureAtlas, context, "ammo-bar.png",0,75);
                    mHeartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudBitmapTextureAtlas, context, "heart.png",0,150, 7, 1);
                    
                    mHitareaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hitareaBitmapTextureAtlas, context, "hitarea.png",0,0, 5, 1);
                    mBigslashTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hitareaBitmapTextureAtlas, context, "bigslash.png",0,152, 3, 2);
                    mHandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hitareaBitmapTextureAtlas, context, "hand.png",725,152, 2, 1);
                    
                    mYoudiedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "youdied.png", 0, 75);
                    mStartMsgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sheetBitmapTextureAtlas, context, "stage-start-message.png", 0, 805);
                    mAirstrikeMsgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "airstrike-message.png",0, 0, 2, 1);
                    
                    mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(256, 512, TextureOptions.DEFAULT);
                    mParallaxLayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, context, "bg1.png", 0, 0);
                    
                    // Each atlas is handed to SceneManager for loading only after all of its
                    // regions have been placed on it.
                    SceneManager.loadTexture(sheetBitmapTextureAtlas);
                    SceneManager.loadTexture(hudBitmapTextureAtlas);
                    SceneManager.loadTexture(hitareaBitmapTextureAtlas);
                    SceneManager.loadTexture(mAutoParallaxBackgroundTexture);
                    SceneManager.loadTexture(mBitmapTextureAtlas);
                    
                    mFontTexture = new BitmapTextureAtlas(256, 256);
                    // A 40-pixel bold red font backed by its own 256x256 atlas. It draws every
                    // ChangeableText in this class.
                    mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 40, true, Color.RED);
                    
                    SceneManager.loadTexture(mFontTexture);
                    SceneManager.loadFont(mFont);
                    
                    // The pools are built from the finished regions. The gore and bullet pools
                    // back showGore.
                    tPool = new TargetsPool(mTargetTextureRegion);
                    t2Pool = new TargetsPool(mTarget2TextureRegion);
                    t3Pool = new TargetsPool(mTarget3TextureRegion);
                    t4Pool = new TargetsPool(mTarget4TextureRegion);
                    t5Pool = new TargetsPool(mTarget5TextureRegion);
                    t6Pool = new TargetsPool(mTarget6TextureRegion);
                    gPool = new GorePool(mGoreTextureRegion);
                    bPool = new BulletsPool(mBulletsTextureRegion);

                    SoundFactory.setAssetBasePath("mfx/");
                    // All sounds share one try block, so an exception at one sound leaves it and
                    // every later sound in the block unassigned. The error is only printed.
                    try 
                    {
                            slashSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "slash.wav");
                            alarmSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "alarm.wav");
                            bigslashSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "bigslash.wav");
                            damageSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "damage1.wav");  
                            goreSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "enemykilled.wav");
                            barrelburnSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "flamer.wav");
                            bulletSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "Powerup1.wav");
                            repairkitSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "Powerup2.wav");
                            jumpSnd = SoundFactory.createSoundFromAsset(SceneManager.getEngine().getSoundManager(), context, "speed.wav");
                    }
                    catch (final IllegalStateException e) 
                    {
                            e.printStackTrace();
                    }
                    catch (final IOException e) 
                    {
                            e.printStackTrace();
                    }
            }
            
            /**
             * Builds mMainScene and every sprite, text and child scene, and wires the tap handlers
             * of the arrow boxes, the rolling barrel and the repair kit. Only the charge bar, ammo
             * bar and heart are attached to mMainScene here. restart's detachChildren removes them
             * and then reattaches them together with everything else.
             */
            public static void load(Context context)
            {
                    MusicFactory.setAssetBasePath("mfx/");
                    try
                    {
                            backgroundMusic = MusicFactory.createMusicFromAsset(SceneManager.getEngine().getMusicManager(), context, "Zombietheme.mp3");
                            backgroundMusic.setLooping(true);
                    }
                    catch (final IllegalStateException e) 
                    {
                            e.printStackTrace();
                    }
                    catch (final IOException e) 
                    {
                            e.printStackTrace();
                    }
                    
                    mMainScene = new Scene();
                    
                    // Centres the background region on the camera before it is scaled by 2.
                    float bgx = (mCamera.getWidth()/2)-(mParallaxLayer.getWidth()/2);
                    float bgy = (mCamera.getHeight()/2)-(mParallaxLayer.getHeight()/2);
                    final Sprite autoParallaxBackground = new Sprite(bgx,bgy,mParallaxLayer);
                    autoParallaxBackground.setScale(2);
                    mMainScene.setBackground(new SpriteBackground(autoParallaxBackground));
                    
                    // Half of one of the hero's three frames, so a single frame is centred
                    // horizontally. y 463 is the middle row.
                    int PlayerX = (int)((mCamera.getWidth()/2)-(mHeroTextureRegion.getWidth()/6)); //put player center of screen
                    hero = new AnimatedSprite(PlayerX, 463, mHeroTextureRegion);
                    hero.setCurrentTileIndex(2); 
                    slash = new AnimatedSprite(0, 0, mSlashTextureRegion);
                    slash.setVisible(false);
                    
                    // width/10 is half of one of the five hit-area frames, which centres the hit
                    // area on the screen. y centres its frame height on the hero at the middle
                    // row. Tile 4 is the frame shown until regAttack plays it.
                    int hitareaX = (int) ((mCamera.getWidth()/2)-(mHitareaTextureRegion.getWidth()/10)); //center hero
                    int hitareaY = (int) (463+(hero.getHeight()/2)-(mHitareaTextureRegion.getHeight()/2));
                    hitarea = new AnimatedSprite(hitareaX, hitareaY, mHitareaTextureRegion);
                    hitarea.setScale(2);
                    hitarea.setCurrentTileIndex(4);
                    
                    // After load, restart and every jump, arrowbox1 sits on the upper of the two
                    // rows the hero is not on, and arrowbox2 on the lower one. Tapping a visible
                    // box hides it at once and calls jumpLevels with its number. Every tap on its
                    // area is reported as handled, whether the box is visible or not.
                    arrowbox1 = new AnimatedSprite((mCamera.getWidth()/2)-(mArrowboxTextureRegion.getWidth()/6), 178, mArrowboxTextureRegion) 
                    {
                            @Override
                            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
                            {
                                    if (this.isVisible() && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                                    {
                                            this.setVisible(false);
                                            jumpLevels(1);
                                    }
                                    return true;                    
                            }
                    };
                    arrowbox2 = new AnimatedSprite((mCamera.getWidth()/2)-(mArrowboxTextureRegion.getWidth()/6), 658, mArrowboxTextureRegion) 
                    {
                            @Override
                            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
                            {
                                    if (this.isVisible() && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                                    {
                                            this.setVisible(false);
                                            jumpLevels(2);
                                    }
                                    return true;                        
                            }
                    };
                    arrowbox1.animate(300);
                    arrowbox2.animate(300);
                                            
                    rapidmove = new AnimatedSprite(0, 0, mRapidTextureRegion);
                    rapidmove.setCurrentTileIndex(3);
                    // width/6 is half of one of the big slash's three columns, which centres it.
                    // jumpLevels2 sets its y for the landing row.
                    bigslash = new AnimatedSprite((mCamera.getWidth()/2)-(mBigslashTextureRegion.getWidth()/6), 0, mBigslashTextureRegion);
                    bigslash.setScale(2);
                    bigslash.setVisible(false);
                    burningbarrel = new AnimatedSprite(0, 0, mBurningBarrelTextureRegion);
                    
                    // The rolling barrel does not hurt targets itself. Tapping it while it is
                    // visible is the only way to light it.
                    rollingbarrel = new AnimatedSprite(0, 0, mBarrelTextureRegion)
                    {
                            @Override
                            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
                            {
                                    if (!this.isVisible()) return false; // a lit barrel leaves the tap to the slash
                                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                                    {
                                            // The burning barrel is placed half a barrel width to
                                            // the left of the rolling one and 8 pixels higher, and
                                            // it stays there. The burning barrel is the sprite
                                            // detect checks for kills.
                                            burningbarrel.setPosition(this.getX()-(this.getWidth()/2),this.getY()-8);
                                            burningbarrel.animate(50);
                                            burningbarrel.setVisible(true);
                                            this.setVisible(false);
                                            barrelburnSnd.play();
                                    }
                                    return true;                    
                            }
                    }; 
                    rollingbarrel.setVisible(false);
                    burningbarrel.setVisible(false);
                    
                    bigzombie1 = new AnimatedSprite(0, 0, mBigTarget1TextureRegion);
                    bigzombie2 = new AnimatedSprite(0, 0, mBigTarget2TextureRegion);
                    bigzombie1.setVisible(false);
                    bigzombie2.setVisible(false);
                    
                    eye1 = new AnimatedSprite(0, 0, mEyeTextureRegion);
                    eye1.setVisible(false);
                    
                    // Each tap on a visible kit lowers MultiScreen.structuredamage by 10, clamped
                    // at 0, so 6 becomes 0. It then hides the kit, drops its touch area and plays
                    // the dmg10 effect just up and left of it.
                    repairkit = new AnimatedSprite(0, 0, mRepairkitTextureRegion)
                    {
                            @Override
                            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
                            {
                                    if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && this.isVisible())
                                    {
                                            MultiScreen.structuredamage = MultiScreen.structuredamage-10;
                                            if (MultiScreen.structuredamage < 0)
                                            {
                                                    MultiScreen.structuredamage = 0;
                                            }
                                            this.setVisible(false);
                                            mMainScene.unregisterTouchArea(repairkit);
                                            dmg10.setPosition(this.getX()-8,this.getY()-8);
                                            // dmg10 plays 10 loops at 100 ms per frame and hides
                                            // itself when they end.
                                            dmg10.animate(100, 10, new AnimatedSprite.IAnimationListener() 
                                            {
                                                    @Override
                                                    public void onAnimationEnd(AnimatedSprite bAnimatedSprite)
                                                    {
                                                            bAnimatedSprite.setVisible(false);
                                                    }                                
                                            });
                                            dmg10.setVisible(true);
                                            repairkitSnd.play();
                                    }
                                    
                                    return true;                        
                            }
                    };
                    repairkit.setVisible(false);

                    dmg10 = new AnimatedSprite(0, 0, mDmg10TextureRegion);
                    dmg10.setVisible(false);
                    plus2 = new AnimatedSprite(0, 0, mPlus2TextureRegion);
                    plus2.setVisible(false);
                    hitflash = new AnimatedSprite(0, 0, mHitflashTextureRegion);
                    hitflash.setVisible(false);
                    
                    // detect reads targetLL through Iterator<AnimatedSprite>, so only
                    // AnimatedSprite objects may be added to either list.
                    targetLL = new LinkedList();
                    TargetsToBeAdded = new LinkedList();
                    
                    // The death scene has its own dark grey background. It holds the dying hero
                    // and the youdied banner, which starts just above the top edge.
                    mDeathScene = new CameraScene(mCamera);
                    mDeathScene.setBackground(new ColorBackground(0.1f, 0.1f, 0.1f));
                    herodying = new AnimatedSprite(0, 0, mHeroDyingTextureRegion);
                    youdied = new Sprite(mCamera.getWidth()/2-mYoudiedTextureRegion.getWidth()/2, -mYoudiedTextureRegion.getHeight(), mYoudiedTextureRegion);
                    youdied.setScale(2);
                    mDeathScene.attachChild(herodying);
                    mDeathScene.attachChild(youdied);
                    
                    // The start scene draws no background, and setChildScene leaves the parent
                    // drawn, so the paused playfield shows behind the message.
                    mStartScene = new CameraScene(mCamera);
                    mStartScene.setBackgroundEnabled(false);
                    final Sprite startmessage = new Sprite(mCamera.getWidth()/2-mStartMsgTextureRegion.getWidth()/2, mCamera.getHeight()/2-mStartMsgTextureRegion.getHeight()/2, mStartMsgTextureRegion);
                    mStartScene.attachChild(startmessage);

                    mAirstrikeScene = new CameraScene(mCamera);
                    mAirstrikeScene.setBackgroundEnabled(false);
                    airstrikemessage = new AnimatedSprite(mCamera.getWidth()/2-(mAirstrikeMsgTextureRegion.getWidth()/4), mCamera.getHeight()/2-mAirstrikeMsgTextureRegion.getHeight()/2, mAirstrikeMsgTextureRegion);
                    airstrikemessage.setScale(2);
                    mAirstrikeScene.attachChild(airstrikemessage);
                    
                    // The stage and ammo goal numbers sit over the start message image at offsets
                    // (155,13) and (155,55) from its top-left corner. showStartMessage refreshes
                    // both before each showing.
                    stagetext = new ChangeableText(startmessage.getX()+155, startmessage.getY()+13, mFont, String.valueOf(MultiScreen.currentstage), 2);
                    ammogoaltext = new ChangeableText(startmessage.getX()+155, startmessage.getY()+55, mFont, String.valueOf(ammogoal), 3);
                    mStartScene.attachChild(stagetext);
                    mStartScene.attachChild(ammogoaltext);
                    
                    // width/2 is one of the bar's two frames, so it sits flush with the right
                    // edge. chargetext is placed over it.
                    chargedisplay = new AnimatedSprite(mCamera.getWidth()-mChargedisplayTextureRegion.getWidth()/2, 2, mChargedisplayTextureRegion);
                    mMainScene.attachChild(chargedisplay);
                    // chargetext and ammotext are created here unattached; restart attaches them.
                    chargetext = new ChangeableText(0, 0, mFont, String.valueOf(chargelevel), 3);
                    chargetext.setPosition(mCamera.getWidth()-124,14);
                    
                    ammodisplay = new Sprite(2, 2, mAmmodisplayTextureRegion);
                    mMainScene.attachChild(ammodisplay);
                    
                    ammotext = new ChangeableText(0, 0, mFont, String.valueOf(currentammo), 3);
                    ammotext.setPosition(18,14);
                    
                    // width/14 is half of one of the heart's seven frames, so the heart is centred
                    // at the top of the screen.
                    heart = new TiledSprite((mCamera.getWidth()/2)-(mHeartTextureRegion.getWidth()/14), 2, mHeartTextureRegion);
                    mMainScene.attachChild(heart);
                    
                    // Attached to the airstrike scene after the message, so it draws over the
                    // message when endStage slides it down.
                    fadeout = new Rectangle(0,-mCamera.getHeight(),mCamera.getWidth(),mCamera.getHeight());
                    fadeout.setColor(0.0f, 0.0f, 0.0f);
                    fadeout.setVisible(false);
                    mAirstrikeScene.attachChild(fadeout);
                    
            }
            
            /**
             * Entry point for this screen. It records the screen as 2 in MultiScreen, hands the
             * music over, hides ads and starts the start-message countdown, then returns the
             * playfield scene for the caller to show. Play only begins when that countdown calls
             * restart.
             */
            public static Scene run()
            {
                    MultiScreen.currentscreen = 2;
                    MultiScreen.backgroundMusic = backgroundMusic;
                    SceneManager.hideAds();
                    showStartMessage();
                    
                    return mMainScene;
            }
            
            /**
             * Shows the stage number and ammo goal for four seconds, then calls restart. It is
             * also the route back in after playerDied, where play resumes the paused music.
             */
            public static void showStartMessage()
            {
                    if (MultiScreen.musicon)
                    {
                            backgroundMusic.play();
                    }
                    ammogoal = (MultiScreen.currentstage*2)+10;
                    stagetext.setText(String.valueOf(MultiScreen.currentstage));
                    ammogoaltext.setText(String.valueOf(ammogoal));
                    // With modal update and modal touch set, mMainScene is still drawn behind the
                    // message but is neither updated nor given touches until the child scene is
                    // cleared.
                    mMainScene.setChildScene(mStartScene,false,true,true);
                    
                    // The timer lives on mStartScene because that is the scene still being
                    // updated. It unregisters itself after firing once.
                    TimerHandler startmsgTimerHandler = new TimerHandler(4f, false, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    mMainScene.clearChildScene();
                                    mStartScene.unregisterUpdateHandler(pTimerHandler);
                                    restart();
                            }
                    });

                    mStartScene.registerUpdateHandler(startmsgTimerHandler);
            }
            
            /**
             * Registers the stage's timers, the per-frame detect handler and touch handling.
             * Spawners unlock with the stage: barrels from stage 3, the eye from stage 4 and big
             * enemies from stage 7. Each timer copies its frequency field now, so restart sets
             * those fields first. Every call adds a new set, so calling it twice without clearing
             * registers everything twice.
             */
            public static void setHandlersAndListeners()
            {
                    //timer handlers used to spawn sprites, will spawn every x seconds
                    createSpriteSpawnTimeHandler(); //spawns zombies at every time interval
                    if (MultiScreen.currentstage >= 3)
                    {
                            createBarrelTimeHandler();
                    }
                    if (MultiScreen.currentstage >= 4)
                    {
                            createEyeTimeHandler();
                    }
                    if (MultiScreen.currentstage >= 7)
                    {
                            createBigTimeHandler();
                    }
                    
                    mMainScene.registerUpdateHandler(detect);

                    mMainScene.setOnSceneTouchListener(ZombieSceneTouch);
                    mMainScene.registerTouchArea(arrowbox1);
                    mMainScene.registerTouchArea(arrowbox2);
                    mMainScene.registerTouchArea(rollingbarrel);
                    // With binding on, the moves and lifts that follow a finger-down on a
                    // registered area go to that same area.
                    mMainScene.setTouchAreaBindingEnabled(true);
            }
            
            /**
             * Takes one hit point, counts the damage and sets invincibility, which lasts until the
             * hit flash's looped animation ends. At 0 or below it calls playerDied instead, and
             * invincible stays set until restart clears it. Because detect checks invincible
             * before calling, a hero in constant contact loses one point per flash rather than one
             * per frame.
             */
            private static void hurtPlayer()
            {
                    health--;
                    MultiScreen.dmgtaken++;
                    invincible = true;
                    updateHeart();
                    damageSnd.play();
                    if (health <= 0)
                    {
                            playerDied();
                    }
                    else
                    {
                            hitflash.setPosition(hero.getX()-4,hero.getY()-4);
                            hitflash.animate(50, 25, new AnimatedSprite.IAnimationListener()
                            {
                                    @Override
                                    public void onAnimationEnd(AnimatedSprite bAnimatedSprite)
                                    {
                                            bAnimatedSprite.setVisible(false);
                                            invincible = false;
                                    }                                
                            });
                            hitflash.setVisible(true);
                    }
            }
            
            /**
             * The heart frame is 6 minus health for health 0 to 6, so 4 health shows frame 2. Any
             * other value shows frame 6, the same frame as 0.
             */
            private static void updateHeart()
            {
                    switch (health) 
                    {
                        case 0:
                                heart.setCurrentTileIndex(6);
                                break;
                        case 1:
                                heart.setCurrentTileIndex(5);
                                break;
                        case 2:
                                heart.setCurrentTileIndex(4);
                                break;
                        case 3:
                                heart.setCurrentTileIndex(3);
                                break;
                        case 4:
                                heart.setCurrentTileIndex(2);
                                break;
                        case 5:
                                heart.setCurrentTileIndex(1);
                                break;
                        case 6:
                                heart.setCurrentTileIndex(0);
                                break;
                        default:
                                heart.setCurrentTileIndex(6);
                                break;
                    }
            }
            
            /**
             * Checks one big enemy per frame. At the edges it turns the enemy around until its
             * user data, set to 2 at spawn, runs out, so the enemy crosses three times before it
             * hides. If the big slash overlaps it, the enemy dies with an even chance of dropping
             * a repair kit. Centred contact hurts the hero, as it does for regular targets.
             */
            private static void checkBigZombie(AnimatedSprite bigzombie)
            {
                    if ((bigzombie.getX() <= -bigzombie.getWidth() && bigzombie.getTextureRegion().isFlippedHorizontal()) || (bigzombie.getX() >= mCamera.getWidth() && bigzombie.getTextureRegion().isFlippedHorizontal() == false))

                    {
                            int turnaroundtimes = (Integer)bigzombie.getUserData();
                            float destinationx;
                            // Clearing here also stops the move of a big enemy that has used up
                            // its turnarounds.
                            bigzombie.clearEntityModifiers();
                            switch(turnaroundtimes) 
                            {
                                    // Counts 2 and 1 fall through to the same turnaround and are
                                    // then lowered by one; count 0 hides the enemy.
                                    case 2:
                                    case 1:
                                            if (bigzombie.getX() <= 0)
                                            {
                                                    destinationx = mCamera.getWidth()+bigzombie.getWidth();
                                                    bigzombie.getTextureRegion().setFlippedHorizontal(false);
                                            }
                                            else
                                            {
                                                    destinationx = -bigzombie.getWidth();
                                                    bigzombie.getTextureRegion().setFlippedHorizontal(true);
                                            } 
                                            
                                            Random rand = new Random();
                                            int minDuration = 7;
                                            int maxDuration = 9;
                             
                                            int rangeDuration = maxDuration - minDuration;
                                            // nextInt(2) gives 0 or 1, so a lap takes 7 or 8
                                            // seconds; maxDuration itself is never chosen.
                                            int actualDuration = rand.nextInt(rangeDuration) + minDuration;
                                                
                                            MoveXModifier mod = new MoveXModifier(actualDuration, bigzombie.getX(), destinationx);
                                            bigzombie.registerEntityModifier(mod.deepCopy());
                                            bigzombie.setUserData(turnaroundtimes-1);
                                            break;
                                    case 0:
                                            bigzombie.stopAnimation();
                                            bigzombie.setVisible(false);
                            }

                    }
                    
                    //check if zombie is hit by slash
                    if (bigslash.isVisible() == true && bigzombie.collidesWith(bigslash) == true)
                    {
                            // Big enemies die only to the big slash and never drop bullets.
                            showGore(bigzombie, false); //if false then won't spawn weapons
                            bigzombie.setVisible(false);
                            bigzombie.clearEntityModifiers();
                            bigzombie.stopAnimation();
                            MultiScreen.numkilled++;
                            Random rand = new Random();
                            // Half of these kills drop a repair kit at the enemy's top, centred on
                            // it. It stays tappable while its 50-loop animation runs, then hides
                            // and drops its touch area.
                            if (rand.nextInt(2) == 1)
                            {
                                    repairkit.setPosition(bigzombie.getX()+(bigzombie.getWidth()/2)-(repairkit.getWidth()/2),bigzombie.getY());
                                    mMainScene.registerTouchArea(repairkit);
                                    repairkit.animate(200, 50, new AnimatedSprite.IAnimationListener() 
                                    {
                                            @Override
                                            public void onAnimationEnd(AnimatedSprite bAnimatedSprite)
                                            {
                                                    bAnimatedSprite.setVisible(false);
                                                    mMainScene.unregisterTouchArea(bAnimatedSprite);
                                            }                                
                                    });
                                    repairkit.setVisible(true);
                            }
                    }
                    
                    //if zombie is touching hero then deal damage
                    if (bigzombie.collidesWith(hero) && bigzombie.getX() >= hero.getX()-(bigzombie.getWidth()/2) && bigzombie.getX() <= (hero.getX()+hero.getWidth())-(bigzombie.getWidth()/2) && invincible == false && hero.isVisible() == true)
                    {
                            hurtPlayer();
                    }
            }
            
            /**
             * Shows gore, with a chance of bullets, at the target and returns the sprite to its
             * type's pool. User data from any lap (1-6, 11-16 or 21-26) maps to the same pool. The
             * caller removes the target from targetLL.
             */
            private static void killTarget(AnimatedSprite _target)
            {
                    showGore(_target, true);

                    int whichzombie = (Integer)_target.getUserData();
                    switch(whichzombie)
                    {
                            case 1:
                            case 11:
                            case 21:
                                    tPool.recyclePoolItem(_target);
                                    break;
                            case 2:
                            case 12:
                            case 22:
                                     t2Pool.recyclePoolItem(_target);
                                    break;
                            case 3:
                            case 13:
                            case 23:
                                    t3Pool.recyclePoolItem(_target);
                                    break;
                            case 4:
                            case 14:
                            case 24:
                                    t4Pool.recyclePoolItem(_target);
                                     break;
                            case 5:
                            case 15:
                            case 25:
                                    t5Pool.recyclePoolItem(_target);
                                    break;
                            case 6:
                            case 16:
                            case 26:
                                    t6Pool.recyclePoolItem(_target);
                                    break;
                     }
            }
            
            /**
             * Takes a gore sprite from the pool at the victim's position and plays it once at 50
             * ms per frame. When it ends, work moves onto the engine's update thread. There, if
             * spawnbullets is true, an even chance places a bullets pickup, and in both cases the
             * gore returns to its pool.
             */
            private static void showGore(AnimatedSprite _target, boolean spawnbullets)
            {
                    final AnimatedSprite gore = gPool.obtainPoolItem();
                    // The position is copied now because killTarget recycles the victim right
                    // after this call, and the bullets must appear where it died.
                    final float enemyx = _target.getX();
                    final float enemyy = _target.getY();
                    gore.setPosition(enemyx, enemyy);
                    mMainScene.attachChild(gore);
                    goreSnd.play();
                    if (spawnbullets)
                    { 
                            gore.animate(50, false, new AnimatedSprite.IAnimationListener()
                            {
                                    @Override
                                    public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
                                    {
                                            SceneManager.getEngine().runOnUpdateThread(new Runnable() 
                                            {
                                                    @Override
                                                    public void run() 
                                                    {
                                                            Random rand = new Random();
                                                            // A bullets pickup is a touch area for its 30-loop
                                                            // life. After that it is unregistered and recycled
                                                            // on the update thread.
                                                            if (rand.nextInt(2) == 1)
                                                            {
                                                                    final AnimatedSprite bullets = bPool.obtainPoolItem();
                                                                    bullets.setPosition(enemyx-5, enemyy);
                                                                    bullets.animate(200, 30, new AnimatedSprite.IAnimationListener() 
                                                                    {
                                                                            @Override
                                                                            public void onAnimationEnd(final AnimatedSprite bAnimatedSprite)
                                                                            {
                                                                                    SceneManager.getEngine().runOnUpdateThread(new Runnable() 
                                                                                    {
                                                                                            @Override
                                                                                            public void run() 
                                                                                            {
                                                                                                    mMainScene.unregisterTouchArea(bAnimatedSprite);
                                                                                                    bPool.recyclePoolItem(bAnimatedSprite);
                                                                                                 }
                                                                                    });
                                                                            }                                
                                                                    });
                                                                    mMainScene.registerTouchArea(bullets);
                                                                    mMainScene.attachChild(bullets);
                                                            }
                                                            // The gore is recycled whether or not bullets were
                                                            // spawned.
                                                            gPool.recyclePoolItem(pAnimatedSprite);
                                                     }
                                            });
                                    }                                
                            });
                    }
                    else
                    {
                            gore.animate(50, false, new AnimatedSprite.IAnimationListener()
                            {
                                    @Override
                                    public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
                                    {
                                            SceneManager.getEngine().runOnUpdateThread(new Runnable() 
                                            {
                                                    @Override
                                                    public void run() 
                                                    {
                                                            gPool.recyclePoolItem(pAnimatedSprite);
                                                    }
                                                    
                                            });
                                    }                                
                            });
                    }
            }
            
            /**
             * Spawns one regular enemy from a pool, choosing its type, side and row at random, and
             * starts it walking. It is attached to the scene at once but joins targetLL only when
             * detect next merges TargetsToBeAdded.
             */
            public static void addTarget ()
            {
                    AnimatedSprite target;
                    Random rand = new Random();
                    int randomnum = rand.nextInt(6);//direction & y pos
                    // nextInt(9) gives slow types 1 to 3 two values each and fast types 4 to 6 one
                    // value each, so two in three spawns are slow.
                    int randomnum2 = rand.nextInt(9);//zombie type
                    boolean fastone = false;
                    
                    switch (randomnum2)
                    {
                                case 0:
                                case 1:
                                        target = tPool.obtainPoolItem();
                                         target.setUserData(21);
                                        break;
                                case 2:
                                case 3:
                                        target = t2Pool.obtainPoolItem();
                                        target.setUserData(22);
                                        break;
                                case 4:
                                case 5:
                                        target = t3Pool.obtainPoolItem();
                                        target.setUserData(23);
                                        break;
                                case 6:
                                        target = t4Pool.obtainPoolItem();
                                         target.setUserData(24);
                                         fastone = true;
                                         break;
                                case 7:
                                        target = t5Pool.obtainPoolItem();
                                        target.setUserData(25);
                                        fastone = true;
                                        break;
                                case 8:
                                        target = t6Pool.obtainPoolItem();
                                        target.setUserData(26);
                                        fastone = true;
                                        break;
                                default:
                                        target = tPool.obtainPoolItem();
                                        target.setUserData(21);
                                        break;
                    }
                    final float destinationx;
                    int x;
                    // Values 0 to 2 enter at the right edge, flipped, heading to two widths past
                    // the left edge. Values 3 to 5 enter just off the left edge, heading to one
                    // width past the right edge. Both end points lie beyond detect's exit
                    // thresholds.
                    if (randomnum < 3)
                    {
                            x = (int)mCamera.getWidth();
                            destinationx = -(target.getWidth()*2);
                            target.getTextureRegion().setFlippedHorizontal(true);
                    }
                    else
                    {
                        x = (int)-target.getWidth();
                        destinationx = mCamera.getWidth()+target.getWidth();
                        target.getTextureRegion().setFlippedHorizontal(false);
                    }
                    
                    int y;
                    // Rows pair 0/3 at the top (y 202), 1/4 in the middle (458) and 2/5 at the
                    // bottom (682), so each row is equally likely from each side.
                    switch (randomnum) 
                    {
                        case 0:
                        case 3:
                                y = 202;//top
                                break;
                        case 1:
                        case 4:
                                y = 458;
                                break;
                        case 2:
                        case 5:
                                y = 682;
                                break;
                        default:
                                y = 458;
                                break;
                    }
                    
                    target.setPosition(x,y);
                    target.animate(300);
                    mMainScene.attachChild(target);
                    
                    moveTarget(target, fastone, destinationx);
                    TargetsToBeAdded.add(target);
                    
            }
            
            /**
             * Starts a horizontal walk from the current x to destinationx. Fast enemies take 3 or
             * 4 seconds and slow ones 6 or 7, because nextInt(2) adds 0 or 1 to the minimum. A
             * deep copy of the modifier is the one registered.
             */
            private static void moveTarget(AnimatedSprite target, boolean fastone, float destinationx)
            {
                    Random rand = new Random();
                    int minDuration;
                    int maxDuration;
                    
                    if (fastone)
                    {
                            minDuration = 3;
                            maxDuration = 5;
                    }
                    else
                    {
                            minDuration = 6;
                            maxDuration = 8;
                    }
                    
                    

                    int rangeDuration = maxDuration - minDuration;
                    int actualDuration = rand.nextInt(rangeDuration) + minDuration;
                    
                    MoveXModifier mod = new MoveXModifier(actualDuration, target.getX(), destinationx);
                    target.registerEntityModifier(mod.deepCopy());
            }
            
            /**
             * Repeating spawner that calls addTarget every zombiefreq seconds, using the value at
             * creation time; for example, stage 3 gives 2.8 s. A later change to zombiefreq only
             * takes effect in a new handler.
             */
            private static void createSpriteSpawnTimeHandler()
            {
                    float mEffectSpawnDelay = zombiefreq;

                    TimerHandler spriteTimerHandler;
                    spriteTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    addTarget();
                            }
                    });
                    
                    SceneManager.registerUpdateHandler(spriteTimerHandler);
            }
            
            /**
             * Every 10 seconds this repeating timer rolls the barrel on an even coin toss. The
             * barrel crosses a random row in 6 seconds and restarts from its edge even if it was
             * still rolling.
             */
            private static void createBarrelTimeHandler()
            {
                    float mEffectSpawnDelay = 10;
                    
                    TimerHandler barrelTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    Random rand = new Random();
                                    int randomnum1 = rand.nextInt(2);//whether to spawn or not
                                    // The burning barrel is hidden on every tick, so a lit barrel
                                    // lasts at most until the next tick, which is up to 10
                                    // seconds.
                                    burningbarrel.setVisible(false);
                                    if (randomnum1 == 1)
                                    {
                                            int randomnum = rand.nextInt(6);//direction & y pos
                                            final float destinationx;
                                            int x;
                                            
                                            rollingbarrel.clearEntityModifiers();
                                            if (randomnum < 3)
                                            {
                                                    x = (int)mCamera.getWidth();
                                                    // A width past the edge, as the other way, so
                                                    // detect sees it gone.
                                                    destinationx = -(rollingbarrel.getWidth()*2);
                                                    rollingbarrel.setFlippedHorizontal(true);
                                            }
                                            else
                                            {
                                                x = (int)-rollingbarrel.getWidth();
                                                destinationx = mCamera.getWidth()+rollingbarrel.getWidth();
                                                rollingbarrel.setFlippedHorizontal(false);
                                            }
                                            
                                            int y;
                                            // Barrel rows sit 14 pixels below the enemy rows at
                                            // 202, 458 and 682.
                                            switch (randomnum) 
                                            {
                                                case 0:
                                                case 3:
                                                        y = 216;//top
                                                        break;
                                                case 1:
                                                case 4:
                                                        y = 472;//center
                                                        break;
                                                case 2:
                                                case 5:
                                                        y = 696;//bottom
                                                        break;
                                                default:
                                                        y = 472;
                                                        break;
                                            }
                                            
                                            rollingbarrel.setPosition(x,y);
                                            MoveXModifier mod = new MoveXModifier(6, rollingbarrel.getX(), destinationx);
                                            rollingbarrel.registerEntityModifier(mod.deepCopy());
                                            rollingbarrel.animate(100);
                                            rollingbarrel.setVisible(true);
                                    }
                            }
                    });
                    SceneManager.registerUpdateHandler(barrelTimerHandler);
            }

            /**
             * Every eyefreq seconds, on an even toss, this sends the eye vertically through the
             * screen centre over 5 seconds. It starts from the bottom when the hero is on the top
             * row (3), from the top when the hero is on the bottom row (1), and from a random end
             * when the hero is in the middle.
             */
            private static void createEyeTimeHandler()
            {
                    float mEffectSpawnDelay = eyefreq;
                    
                    TimerHandler spriteTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    Random rand = new Random();
                                    int randomnum1 = rand.nextInt(2);//whether to spawn or not
                                    if (randomnum1 == 1)
                                    {
                                            float destinationy,bottomy,x;
                                            x = (mCamera.getWidth()/2)-(eye1.getWidth()/2);
                                            bottomy = (mCamera.getHeight()-eye1.getHeight());
                                            switch (currentlevel) 
                                            {
                                                    case 3:
                                                            eye1.setPosition(x, bottomy);
                                                            eye1.setFlippedVertical(false);
                                                            destinationy = -(eye1.getHeight());
                                                            break;
                                                    case 2:
                                                            int randomnum2 = rand.nextInt(2);//pop up from top or bottom
                                                            if (randomnum2 == 1)
                                                            {
                                                                    eye1.setPosition(x, 0);
                                                                    eye1.setFlippedVertical(true);
                                                                    destinationy = mCamera.getHeight();
                                                            }
                                                            else
                                                            {
                                                                    eye1.setPosition(x, bottomy);
                                                                    eye1.setFlippedVertical(false);
                                                                    destinationy = -(eye1.getHeight());
                                                            }
                                                            break;
                                                    case 1:
                                                            eye1.setPosition(x, 0);
                                                            eye1.setFlippedVertical(true);
                                                            destinationy = mCamera.getHeight();
                                                            break;
                                                    default:
                                                            eye1.setPosition(x, 0);
                                                            eye1.setFlippedVertical(true);
                                                            destinationy = mCamera.getHeight();
                                                            break;
                                            }
                                            eye1.setVisible(true);
                                            eye1.animate(100);
                                            
                                            // The move ends exactly at -height or at the camera
                                            // height, the values detect treats as gone.
                                            MoveYModifier mod = new MoveYModifier(5, eye1.getY(), destinationy);
                                            eye1.registerEntityModifier(mod);        
                                    }
                            }
                    });
                    SceneManager.registerUpdateHandler(spriteTimerHandler);
                    
            }
            
            /**
             * Every bigzombiefreq seconds, on an even toss, this picks the next big enemy in
             * alternation. Only if that enemy is hidden does it send it across a random row for 7
             * or 8 seconds, with two turnarounds left. Big enemy rows sit 20 pixels above the
             * regular enemy rows.
             */
            private static void createBigTimeHandler()
            {
                    float mEffectSpawnDelay = bigzombiefreq;
                    
                    TimerHandler spriteTimerHandler = new TimerHandler(mEffectSpawnDelay, true, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    Random rand = new Random();
                                    int randomnum1 = rand.nextInt(2);//whether to spawn or not
                                    if (randomnum1 == 1)
                                    {
                                            AnimatedSprite target;
                                            int randomnum = rand.nextInt(6);//direction & y pos
                                            if (nextbigisone == true)
                                            {
                                                    target = bigzombie1;
                                                    nextbigisone = false;
                                            }
                                            else
                                            {
                                                    target = bigzombie2;
                                                    nextbigisone = true;
                                            }

                                            final float destinationx;
                                            int x, y;
                                            
                                            // A big enemy still on screen is left alone, and the
                                            // toggle above has already moved on to the other one.
                                            if (!target.isVisible())
                                            {
                                                target.clearEntityModifiers();
                                                if (randomnum < 3)
                                                {
                                                        x = (int)mCamera.getWidth();
                                                        destinationx = -(target.getWidth()*2);
                                                        target.getTextureRegion().setFlippedHorizontal(true);
                                                }
                                                else
                                                {
                                                    x = (int)-target.getWidth();
                                                    destinationx = mCamera.getWidth()+target.getWidth();
                                                    target.getTextureRegion().setFlippedHorizontal(false);
                                                }
                                                
                                                switch (randomnum) 
                                                {
                                                    case 0:
                                                    case 3:
                                                            y = 182;//top
                                                            break;
                                                    case 1:
                                                    case 4:
                                                            y = 438;//center
                                                            break;
                                                    case 2:
                                                    case 5:
                                                            y = 662;//bottom
                                                            break;
                                                    default:
                                                            y = 438;//center
                                                            break;
                                                }
                                                target.setPosition(x,y);
                                                target.animate(300);
                                                
                                                int minDuration = 7;
                                                int maxDuration = 9;
                                 
                                                int rangeDuration = maxDuration - minDuration;
                                                int actualDuration = rand.nextInt(rangeDuration) + minDuration;
                                                MoveXModifier mod = new MoveXModifier(actualDuration, target.getX(), destinationx);
                                                target.registerEntityModifier(mod.deepCopy());
                                                target.setUserData(2);//if die, return to pool, otherwise come out other side
                                                target.setVisible(true);
                                            }
                                    }
                            }
                    });
                    SceneManager.registerUpdateHandler(spriteTimerHandler);
            }

            /**
             * A tap counts only inside a 300x300 box centred on the hero, with both bounds
             * exclusive. For a hero centre x of 240, touch x must lie strictly between 90 and 390.
             * Inside the box, the hero faces the tapped half of the screen, plays its attack once,
             * and the slash is centred on the tap for one play.
             */
            private static void regAttack(float touchx, float touchy)
            {
                    final float boundsX = hero.getX() + hero.getWidth()/2 - 150;
                    final float boundsY = hero.getY() + hero.getHeight()/2 - 150;
                    
                    if (touchx > boundsX && touchx < boundsX+300)
                    {
                            if (touchy > boundsY && touchy < boundsY+300)
                            {
                                    // The attack fires only when
                                    // CoolDown.sharedCoolDown().checkValidity() returns true.
                                    // Otherwise the tap is dropped with no hit-area feedback.
                                    if (CoolDown.sharedCoolDown().checkValidity())
                                    {
                                            if (touchx < mCamera.getWidth()/2) //if touch left half of screen
                                            {
                                                    hero.getTextureRegion().setFlippedHorizontal(true);
                                            }
                                            else if (touchx >= mCamera.getWidth()/2)
                                            {
                                                    hero.getTextureRegion().setFlippedHorizontal(false);
                                            }
                                            
                                            hero.animate(200,false);
                                            slash.setPosition(touchx-slash.getWidth()/2, touchy-slash.getHeight()/2);
                                            slash.setVisible(true);
                                            slash.animate(100, false, new AnimatedSprite.IAnimationListener()
                                            {
                                                    @Override
                                                    public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                    {
                                                            pAnimatedSprite.setVisible(false);
                                                    }                                
                                            });
                                            slashSnd.play();
                                    }
                            } 
                            else
                            {
                                    // A tap outside the box in either x or y plays the hit area
                                    // once to show where taps count.
                                    hitarea.animate(200,false);
                            }
                    }
                    else
                    {
                            hitarea.animate(200,false);
                    }
            }
            
            /**
             * Moves the hero to another row. whichbox 1 picks the upper of the two other rows and
             * 2 the lower one; from the middle, box 1 goes to the top and box 2 to the bottom. The
             * hero and both boxes hide while rapidmove plays at the old row. Its listener then
             * moves it to the new row, and jumpLevels2 plays it there.
             */
            private static void jumpLevels(int whichbox)
            {
                    hero.setVisible(false);
                    rapidmove.setPosition(hero.getX(),hero.getY());
                    arrowbox1.setVisible(false);
                    arrowbox2.setVisible(false);

                    // The hero and boxes move right away while hidden, and the boxes take the two
                    // rows the hero leaves free. While the hero is hidden it can neither slash nor
                    // be hurt, and the hidden boxes ignore taps.
                    switch (currentlevel) 
                    {
                        case 1:
                                if (whichbox == 1)
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 208);
                                                        jumpLevels2();
                                                }
                                        });
                                        hero.setPosition(hero.getX(), 208);
                                        arrowbox1.setPosition(arrowbox1.getX(), 434);
                                        arrowbox2.setPosition(arrowbox2.getX(), 658);
                                        currentlevel = 3;
                                }
                                else
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 463);
                                                        jumpLevels2();
                                                }
                                                
                                        });
                                        hero.setPosition(hero.getX(), 463);
                                        arrowbox1.setPosition(arrowbox1.getX(), 178);
                                        arrowbox2.setPosition(arrowbox2.getX(), 658);
                                        currentlevel = 2;
                                }

                                break;
                        case 2:
                                if (whichbox == 1)
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 208);
                                                        jumpLevels2();
                                                }
                                                
                                        });
                                        hero.setPosition(hero.getX(), 208);
                                        arrowbox1.setPosition(arrowbox1.getX(), 434);
                                        arrowbox2.setPosition(arrowbox2.getX(), 658);
                                        currentlevel = 3;
                                }
                                else
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 688);
                                                        jumpLevels2();
                                                }
                                                
                                        });
                                        hero.setPosition(hero.getX(), 688);
                                        arrowbox1.setPosition(arrowbox1.getX(), 178);
                                        arrowbox2.setPosition(arrowbox2.getX(), 434);

                                        currentlevel = 1;
                                }
                                break;
                        case 3:
                                if (whichbox == 1)
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 463);
                                                        jumpLevels2();
                                                }
                                                
                                        });
                                        hero.setPosition(hero.getX(), 463);
                                        arrowbox1.setPosition(arrowbox1.getX(), 178);
                                        arrowbox2.setPosition(arrowbox2.getX(), 658);

                                        currentlevel = 2;
                                }
                                else
                                {
                                        rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                                        {
                                                @Override
                                                public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                                {
                                                        pAnimatedSprite.setPosition(hero.getX(), 688);
                                                        jumpLevels2();
                                                }
                                                
                                        });
                                        hero.setPosition(hero.getX(), 688);
                                        arrowbox1.setPosition(arrowbox1.getX(), 178);
                                        arrowbox2.setPosition(arrowbox2.getX(), 434);

                                        currentlevel = 1;
                                }
                                break;
                        default:
                                break;
                    }
                    // Keeps the hit area centred vertically on the hero's new row.
                    hitarea.setPosition(hitarea.getX(),hero.getY()+(hero.getHeight()/2)-(mHitareaTextureRegion.getHeight()/2));
                    jumpSnd.play();
            }
            
            /**
             * Second half of a jump. It replays rapidmove at the new row and then shows the hero
             * and both boxes again. A full charge is spent here: the big slash appears on the
             * landing row for one play, and the charge resets to 0.
             */
            private static void jumpLevels2()
            {
                    rapidmove.animate(50, false, new AnimatedSprite.IAnimationListener()
                    {
                            @Override
                            public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                            {
                                    hero.setVisible(true);
                                    arrowbox1.setVisible(true);
                                    arrowbox2.setVisible(true);
                            }
                    });
                    
                    // Charge is spent only on landing from a jump. Rows 3, 2 and 1 put the big
                    // slash at y 154, 410 and 634.
                    if (chargelevel >= 100)
                    {
                            switch (currentlevel) 
                            {
                                case 3:
                                        bigslash.setPosition(bigslash.getX(), 154);
                                        break;
                                case 2:
                                        bigslash.setPosition(bigslash.getX(), 410);
                                        break;
                                case 1:
                                        bigslash.setPosition(bigslash.getX(), 634);
                                        break;
                            }
                            
                            bigslash.setVisible(true);
                            bigslash.animate(50, false, new AnimatedSprite.IAnimationListener()
                            {
                                    @Override
                                    public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
                                    {
                                            pAnimatedSprite.setVisible(false);
                                    }
                            });
                            
                            chargelevel = 0;
                            chargetext.setText(String.valueOf(chargelevel));
                            chargedisplay.stopAnimation(0);
                            
                            bigslashSnd.play();
                    }
                    // Moves any hit flash still playing along with the hero.
                    hitflash.setPosition(hero.getX()-4, hero.getY()-4);
            }

            /**
             * Starts a fresh round of the current stage. It rebuilds mMainScene's children on the
             * update thread and resets sprites, row, charge, ammo and health. It then derives
             * spawn intervals from MultiScreen.currentstage, empties the target lists and
             * registers every handler again. It adds a full new set of handlers, so the previous
             * round's must already be gone, as they are after playerDied.
             */
            public static void restart()
            {
                    SceneManager.getEngine().runOnUpdateThread(new Runnable() 
                    {
                            @Override
                            public void run() 
                            {
                                    // Detaching every child drops anything left attached from the
                                    // last round. Attach order is draw order, so later entries
                                    // draw over earlier ones, and the hero at index 0 draws
                                    // beneath the rest.
                                    mMainScene.detachChildren();
                                    mMainScene.attachChild(hero,0); //z-index 0
                                    mMainScene.attachChild(slash);
                                    mMainScene.attachChild(hitarea);
                                    mMainScene.attachChild(arrowbox1);
                                    mMainScene.attachChild(arrowbox2);
                                    mMainScene.attachChild(rapidmove);
                                    mMainScene.attachChild(chargedisplay);
                                    mMainScene.attachChild(chargetext);
                                    mMainScene.attachChild(bigslash);
                                    mMainScene.attachChild(ammodisplay);
                                    mMainScene.attachChild(ammotext);
                                    mMainScene.attachChild(heart);
                                    mMainScene.attachChild(rollingbarrel);
                                    mMainScene.attachChild(burningbarrel);
                                    mMainScene.attachChild(eye1);
                                    mMainScene.attachChild(bigzombie1);
                                    mMainScene.attachChild(bigzombie2);
                                    mMainScene.attachChild(hitflash);
                                    mMainScene.attachChild(repairkit);
                                    mMainScene.attachChild(dmg10);
                                    mMainScene.attachChild(plus2);
                            }
                    });
                    // These resets run at once, while the reattach above waits for the update
                    // thread.
                    rollingbarrel.setVisible(false);
                    burningbarrel.setVisible(false); 
                    slash.setVisible(false);
                    bigslash.setVisible(false); 
                    eye1.setVisible(false);
                    bigzombie1.setVisible(false);
                    bigzombie2.setVisible(false);
                    chargedisplay.stopAnimation(0);
                    hero.setPosition(hero.getX(), 463);
                    arrowbox1.setPosition(arrowbox1.getX(), 178);
                    arrowbox2.setPosition(arrowbox2.getX(), 658);
                    hitarea.setPosition(hitarea.getX(),hero.getY()+(hero.getHeight()/2)-(mHitareaTextureRegion.getHeight()/2));
                    invincible = false;
                    currentlevel = 2;
                    chargelevel = 0;
                    currentammo = 0;
                    // playerDied leaves MultiScreen.health unchanged, so a retry starts with the
                    // health the stage began with.
                    health = MultiScreen.health;//reset health
                    
                    chargetext.setText(String.valueOf(chargelevel));
                    ammotext.setText(String.valueOf(currentammo));
                    
                    if (MultiScreen.currentstage <= 20)
                    {
                            // The zombie interval falls 0.1 s per stage, from 3.0 at stage 1 to
                            // 1.1 at stage 20, then holds at 1; stage 5 gives 2.6 s.
                            zombiefreq = (float)(3.0-((MultiScreen.currentstage-1))*0.1);
                    }
                    else
                    {
                            zombiefreq = 1;
                    }
                    
                    if (MultiScreen.currentstage >= 4 && MultiScreen.currentstage <= 24)
                    {
                            // The eye interval falls 0.2 s per stage, from 10 at stage 4 to 6 at
                            // stage 24, and is 6 outside that range. Below stage 4 no eye timer is
                            // made.
                            eyefreq = (float)(10.0-((MultiScreen.currentstage-4))*0.2);
                    }
                    else
                    {
                            eyefreq = 6;
                    }
                    
                    if (MultiScreen.currentstage >= 7 && MultiScreen.currentstage <= 37)
                    {
                            // The big enemy interval falls 0.2 s per stage, from 15 at stage 7 to
                            // 9 at stage 37, and is 9 outside that range.
                            bigzombiefreq = (float)(15.0-((MultiScreen.currentstage-7))*0.2);
                    }
                    else
                    {
                            bigzombiefreq = 9;
                    }
            
                    if (health < 3) //health will be at least 3
                    {
                            health = 3;
                    }
                    updateHeart();
                    
                    // Both lists are emptied before the handlers are registered again, so detect
                    // starts with no targets from the last round.
                    TargetsToBeAdded.clear();
                    targetLL.clear();
                    setHandlersAndListeners();

            }
            
            /**
             * Ends the stage. It banks currentammo into MultiScreen.ammo, saves health, clears the
             * engine and the scene on the update thread, and shows the airstrike message with an
             * alarm. After 3 s the fadeout slides down over 0.5 s. Half a second later the game is
             * saved and control passes to the bomb screen.
             */
            public static void endStage()
            {
                    // Ammo and health go back to MultiScreen before anything is cleared, so the
                    // next screen sees this stage's totals.
                    MultiScreen.ammo = MultiScreen.ammo + currentammo;
                    MultiScreen.health = health;
                    SceneManager.getEngine().runOnUpdateThread(new Runnable() //need to clear engine
                    {
                            @Override
                            public void run() 
                            {
                                    // The spawn timers were registered through SceneManager, while
                                    // the detect handler and the touch areas were registered on
                                    // mMainScene; both sides are cleared here.
                                    SceneManager.clearEngine();
                                    mMainScene.clearUpdateHandlers();
                                    mMainScene.clearTouchAreas();
                                    mMainScene.detachChildren();
                            }
                    });
                    
                    airstrikemessage.animate(200);
                    // The airstrike scene becomes the modal child, so its timers keep running
                    // while the cleared playfield neither updates nor takes touches.
                    mMainScene.setChildScene(mAirstrikeScene,false,true,true);
                    if (backgroundMusic.isPlaying())
                    {
                        backgroundMusic.stop();
                    }
                    
                    // Both timers run on mAirstrikeScene, the scene still being updated.
                    TimerHandler endTimerHandler = new TimerHandler(3f, false, new ITimerCallback() 
                    {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) 
                            {
                                    // The fadeout is reset to one screen above the view before it
                                    // slides to y 0, so each stage end starts it from the same
                                    // place.
                                    fadeout.setPosition(0, -mCamera.getHeight());
                                    MoveYModifier mod = new MoveYModifier(0.5f, fadeout.getY(), 0);
                                    fadeout.registerEntityModifier(mod.deepCopy());
                                    fadeout.setVisible(true);
                                    
                                    TimerHandler end2TimerHandler = new TimerHandler(0.5f, false, new ITimerCallback() 
                                    {
                                            @Override
                                            public void onTimePassed(final TimerHandler pTimerHandler) 
                                            {
                                                    airstrikemessage.stopAnimation();
                                                    mMainScene.clearChildScene();
                                                    SceneManager.saveGame(true);
                                                    SceneManager.switchToBombScreen();
                                            }
                                    });
                                    mAirstrikeScene.registerUpdateHandler(end2TimerHandler);
                            }
                    });
                    
                    mAirstrikeScene.registerUpdateHandler(endTimerHandler);
                    alarmSnd.play();
            }
            
            /**
             * Death sequence: the dying sprite replaces the hero, the engine and scene are cleared
             * on the update thread, and the death scene takes over. The dying animation plays once
             * at 1 s per frame. The banner then drops over 1 s, 2 s later both sprites slide off
             * over 0.5 s, and 1 s after that showStartMessage runs, which restarts the stage.
             */
            public static void playerDied()
            {
                    // Aligns the dying sprite's bottom with the hero's bottom: y is hero y plus
                    // hero height minus the dying sprite's height.
                    herodying.setPosition(hero.getX(), hero.getY()+(hero.getHeight()-herodying.getHeight()));
                    // The banner is reset above the screen each time, because the last death left
                    // it slid off to the left.
                    youdied.setPosition(mCamera.getWidth()/2-mYoudiedTextureRegion.getWidth()/2,-youdied.getHeight());
    
                    SceneManager.getEngine().runOnUpdateThread(new Runnable() //need to clear engine
                    {
                            @Override
                            public void run() 
                            {
                                    SceneManager.clearEngine();
                                    mMainScene.clearUpdateHandlers();
                                    mMainScene.clearTouchAreas();
                                    mMainScene.detachChildren();
                            }
                    });
                    // The music is paused rather than stopped, so the play call in
                    // showStartMessage continues the track.
                    if (backgroundMusic.isPlaying())
                    {
                        backgroundMusic.pause();
                    }
                    mMainScene.setChildScene(mDeathScene,false,true,true);
                    
                    // Each of the dying frames shows for one second, once, and the rest of the
                    // sequence hangs off the end of this animation.
                    herodying.animate(1000, false, new AnimatedSprite.IAnimationListener()
                    {
                            @Override   
                            public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
                            {
                                    // The banner stops 120 pixels above the dying sprite's top.
                                    final float destinationy = herodying.getY()-120;
                                    MoveYModifier mod = new MoveYModifier(1, youdied.getY(), destinationy);
                                    youdied.registerEntityModifier(mod.deepCopy());
                                    
                                    TimerHandler endTimerHandler = new TimerHandler(2f, false, new ITimerCallback() 
                                    {
                                            @Override
                                            public void onTimePassed(final TimerHandler pTimerHandler) 
                                            {
                                                    final float youdieddestinationx = -youdied.getWidth();
                                                    MoveXModifier mod1 = new MoveXModifier(0.5f, youdied.getX(), youdieddestinationx);
                                                    youdied.registerEntityModifier(mod1.deepCopy());

                                                    final float deadherodestinationx = mCamera.getWidth();
                                                    MoveXModifier mod2 = new MoveXModifier(0.5f, herodying.getX(), deadherodestinationx);
                                                    herodying.registerEntityModifier(mod2.deepCopy());
                                                    
                                                    TimerHandler restartTimerHandler = new TimerHandler(1f, false, new ITimerCallback() 
                                                    {
                                                            @Override
                                                            public void onTimePassed(final TimerHandler pTimerHandler) 
                                                            {
                                                                    mMainScene.clearChildScene();
                                                                    showStartMessage();
                                                            }
                                                    });
                                                    mDeathScene.registerUpdateHandler(restartTimerHandler);
                                                    
                                                    jumpSnd.play();
                                            }
                                    });
                                    mDeathScene.registerUpdateHandler(endTimerHandler);
                                    
                                    bigslashSnd.play();
                            }                                
                    });
                    
            }
}

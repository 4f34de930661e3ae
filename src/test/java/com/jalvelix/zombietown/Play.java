package com.jalvelix.zombietown;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game as a person would: started the way Android starts it, driven by taps on the
 * game's surface (in the 480x800 camera's coordinates), the MENU key and the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Play {
	static final float[] MUSIC = {200, 530}, NEW_GAME = {240, 610}, CONTINUE = {240, 690};
	static final float[] YES = {65, 530}, NO = {415, 530}, TAP_HERE = {240, 400}, STATS_TAP_HERE = {240, 660};
	static final float[] DIALOG = {240, 700}, ARROW_UP = {240, 208}, ARROW_DOWN = {240, 688};

	ActivityController<MultiScreen> controller;
	MultiScreen game;

	/** A new process: the game's statics at their first values. */
	@Before
	public void newProcess() {
		MultiScreen.currentstage = 1;
		MultiScreen.numkilled = 0;
		MultiScreen.ammo = 0;
		MultiScreen.health = 6;
		MultiScreen.dmgtaken = 0;
		MultiScreen.structuredamage = 0;
		MultiScreen.musicon = true;
		set(MultiScreen.class, "pauseFlag", false);
		set(CoolDown.class, "instance", null);
	}

	void launch() {
		controller = Robolectric.buildActivity(MultiScreen.class).create().start().resume().visible();
		game = controller.get();
		// The screens' own flags, once SceneManager has the camera that their statics read.
		set(TitleScreen.class, "buttonsactive", false);
		set(EndingScreen.class, "fading", false);
		TutorialScreen.fading = false;
		Tutorial2Screen.fading = false;
	}

	void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** Idles in small steps until the condition holds; fails after the given game seconds. */
	void idleUntil(double seconds, BooleanSupplier condition) {
		for(double waited = 0; !condition.getAsBoolean(); waited += 0.02) {
			assertTrue("still waiting after " + seconds + " s", waited < seconds);
			idle(0.02);
		}
	}

	void tap(float[] at) {
		tap(at[0], at[1]);
	}

	void tap(float x, float y) {
		final View view = ((ViewGroup) game.findViewById(55).getParent()).getChildAt(0);
		final float viewX = x * view.getWidth() / 480f, viewY = y * view.getHeight() / 800f;
		final long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	/**
	 * A slash needs CoolDown's 500 ms to be over: its timer thread runs in real time and hands the
	 * reset to the engine's next tick.
	 */
	void slash(float x, float y) throws InterruptedException {
		for(int waited = 0; !(Boolean) get(CoolDown.sharedCoolDown(), "valid"); waited += 20) {
			assertTrue("cool-down still on after 5 s", waited < 5000);
			Thread.sleep(20);
			idle(0.02);
		}
		tap(x, y);
	}

	void menu() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	Scene scene() {
		return game.getEngine().getScene();
	}

	boolean adShows() {
		return game.findViewById(55).getVisibility() == View.VISIBLE;
	}

	/** Title, New Game, No: the zombie stage's start message. */
	void newGameWithoutTutorial() {
		launch();
		idle(2.5);
		tap(NEW_GAME);
		idle(2);
		tap(NO);
	}

	/** Saves this progress as the game does, then takes Continue on the title screen. */
	void continueFrom(int stage, boolean bombPhase) {
		launch();
		MultiScreen.currentstage = stage;
		game.saveGame(bombPhase);
		MultiScreen.currentstage = 1;
		idle(2.5);
		tap(CONTINUE);
		idle(2);
		tap(TAP_HERE);
	}

	/** The zombies that ZombieScreen's detect checks. */
	static LinkedList<AnimatedSprite> zombies() {
		return (LinkedList<AnimatedSprite>) get(ZombieScreen.class, "targetLL");
	}

	int saved(String key) {
		return game.getPreferences(Context.MODE_PRIVATE).getInt(key, -1);
	}

	/** Reads a field the game keeps private (owner: a class for a static field). */
	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner instanceof Class ? null : owner);
		} catch(ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch(ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws ReflectiveOperationException {
		final Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

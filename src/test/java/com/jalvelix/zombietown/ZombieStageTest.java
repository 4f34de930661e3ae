/*
 * Plays stage 1's zombie phase from New Game or a saved Continue. Zombies are found through
 * ZombieScreen's private list and slashed once CoolDown allows. The tests cover the start message,
 * slashes and their square, lane jumps and the big slash, reaching the ammo goal into the air
 * strike and a saved bomb phase, and losing hearts up to death and restart.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;

/** Jobs 4 to 7: the zombie stage, its end and the hero's death. */
public class ZombieStageTest extends Play {
	/** Waits for a zombie on the hero's (middle) lane inside the slash square, clear of the hero. */
	private AnimatedSprite zombieInReach() {
		// The one-slot array lets the lambda hand out its find; the first matching zombie in list
		// order is taken.
		final AnimatedSprite[] found = new AnimatedSprite[1];
		idleUntil(120, () -> {
			for(final AnimatedSprite zombie : zombies()) {
				final float centre = zombie.getX() + zombie.getWidth() / 2;
				if(zombie.getY() == 458 && ((centre > 110 && centre < 190) || (centre > 290 && centre < 370))) {
					found[0] = zombie;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private void slashAt(AnimatedSprite target) throws InterruptedException {
		slash(target.getX() + target.getWidth() / 2, target.getY() + target.getHeight() / 2);
	}

	@Test
	public void newGameWithoutTutorialOpensStageOne() {
		newGameWithoutTutorial();
		assertSame(ZombieScreen.mMainScene, scene());
		assertEquals(2, MultiScreen.currentscreen);
		assertEquals(1, MultiScreen.currentstage);
	}

	@Test
	public void stageStartsAfterItsMessageAndSlashesKill() throws InterruptedException {
		newGameWithoutTutorial();
		// The start message is up at 3.9 s and gone by 4.1 s; stage 1's ammo goal reads 12.
		idle(3.9);
		assertTrue(ZombieScreen.mMainScene.hasChildScene());
		assertEquals("1", ((ChangeableText) get(ZombieScreen.class, "stagetext")).getText());
		assertEquals("12", ((ChangeableText) get(ZombieScreen.class, "ammogoaltext")).getText());
		idle(0.2);
		assertFalse(ZombieScreen.mMainScene.hasChildScene());
		idleUntil(4, () -> !zombies().isEmpty());
		final AnimatedSprite walker = zombies().getFirst();
		final float x = walker.getX();
		idle(0.5);
		// The first zombie moves more than 1 px in 0.5 s.
		assertNotEquals(x, walker.getX(), 1);

		final AnimatedSprite target = zombieInReach();
		slashAt(target);
		idle(0.05);
		assertFalse(zombies().contains(target));
		assertEquals(1, MultiScreen.numkilled);
		// One kill raises the big-slash charge from 0 to 10.
		assertEquals(10, get(ZombieScreen.class, "chargelevel"));

		// A slash far above the square does not bring hitarea to tile 4.
		slash(240, 100);
		idle(0.05);
		assertNotEquals(4, ZombieScreen.hitarea.getCurrentTileIndex());
	}

	@Test
	public void slashNeedsATouchInsideTheSquareAndItsCoolDownOver() throws InterruptedException {
		newGameWithoutTutorial();
		idle(4.1);
		// A touch at (89, 487) lies outside the square, so no slash starts and hitarea stays on
		// tile 0.
		slash(89, 487);
		assertFalse(ZombieScreen.slashing);
		assertEquals(0, ZombieScreen.hitarea.getCurrentTileIndex());
		slash(240, 636);
		assertTrue(ZombieScreen.slash.isVisible());
		final float slashX = ZombieScreen.slash.getX();
		// A tap while the cool-down runs leaves the slash where it is.
		tap(300, 400);
		assertEquals(slashX, ZombieScreen.slash.getX(), 0);
	}

	@Test
	public void arrowsJumpLanesAndAFullChargeReleasesTheBigSlash() {
		newGameWithoutTutorial();
		idle(4.1);
		// The up arrow moves the hero to y 208 and the box to 434. A tap at y 464 straight after
		// does not move the hero again.
		tap(ARROW_UP);
		assertEquals(208, ZombieScreen.hero.getY(), 0);
		assertEquals(434, ZombieScreen.arrowbox1.getY(), 0);
		tap(240, 464);
		assertEquals(208, ZombieScreen.hero.getY(), 0);
		idle(0.5);
		assertTrue(ZombieScreen.hero.isVisible());
		assertFalse(ZombieScreen.bigslash.isVisible());

		set(ZombieScreen.class, "chargelevel", 100);
		tap(ARROW_DOWN);
		assertEquals(688, ZombieScreen.hero.getY(), 0);
		idle(0.25);
		assertTrue(ZombieScreen.bigslash.isVisible());
		assertEquals(634, ZombieScreen.bigslash.getY(), 0);
		assertEquals(0, get(ZombieScreen.class, "chargelevel"));
	}

	@Test
	public void ammoGoalEndsTheStageSavedInTheBombPhase() throws InterruptedException {
		newGameWithoutTutorial();
		idle(4.1);
		ZombieScreen.invincible = true;
		// The game hands out a recycled bullet first, so this one is the next to drop.
		final AnimatedSprite bullets = ZombieScreen.bPool.obtainPoolItem();
		ZombieScreen.bPool.recyclePoolItem(bullets);
		while(bullets.getParent() == null) {
			slashAt(zombieInReach());
			idle(0.5);
		}
		// Starting two short of the goal, one pickup lands exactly on it: with a goal of 12, 10
		// becomes 12.
		ZombieScreen.currentammo = ZombieScreen.ammogoal - 2;
		tap(bullets.getX() + bullets.getWidth() / 2, bullets.getY() + bullets.getHeight() / 2);
		assertEquals(ZombieScreen.ammogoal, ZombieScreen.currentammo);
		idle(0.05);
		// Reaching the goal brings up the air strike and gives MultiScreen 12 shells. Four seconds
		// later the bomb phase opens, saved with BombPhase true and Ammo 12.
		assertSame(ZombieScreen.mAirstrikeScene, ZombieScreen.mMainScene.getChildScene());
		assertEquals(12, MultiScreen.ammo);
		idle(4);
		assertSame(BombScreen.mMainScene, scene());
		assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("BombPhase", false));
		assertEquals(12, saved("Ammo"));
	}

	@Test
	public void heroLosesHeartsAndDiesThenTheStageStartsAgainWithThreeHearts() {
		MultiScreen.health = 1;
		continueFrom(1, false);
		idle(4.1);
		// MultiScreen.health of 1 is not used; the stage starts with three hearts.
		assertEquals(3, ZombieScreen.health);
		// A hit costs a heart, adds one to dmgtaken and leaves the hero invincible for a while.
		idleUntil(120, () -> ZombieScreen.health == 2);
		assertTrue(ZombieScreen.invincible);
		assertEquals(1, MultiScreen.dmgtaken);
		idle(2.6);
		// The flash is over: the hero can be hit again, or a zombie already has.
		assertTrue(!ZombieScreen.invincible || ZombieScreen.health < 2);

		idleUntil(120, () -> ZombieScreen.mMainScene.getChildScene() == ZombieScreen.mDeathScene);
		// Three hits in all come before the death scene.
		assertEquals(3, MultiScreen.dmgtaken);
		final Scene startMessage = (Scene) get(ZombieScreen.class, "mStartScene");
		// After death the start message returns, and once it closes the stage has three hearts and
		// a visible hero again.
		idleUntil(10, () -> ZombieScreen.mMainScene.getChildScene() == startMessage);
		idle(4.1);
		assertFalse(ZombieScreen.mMainScene.hasChildScene());
		assertEquals(3, ZombieScreen.health);
		assertTrue(ZombieScreen.hero.isVisible());
		// After a second death, and 3.5 s later, youdied stands at x 240 less half its width,
		// centred.
		idleUntil(300, () -> ZombieScreen.mMainScene.getChildScene() == ZombieScreen.mDeathScene);
		idle(3.5);
		assertEquals(240 - ZombieScreen.youdied.getWidth() / 2, ZombieScreen.youdied.getX(), 0);
	}
}

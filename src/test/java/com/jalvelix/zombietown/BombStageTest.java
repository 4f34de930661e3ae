/*
 * Drives the bomb phase the way Play plays the game. Each test sets MultiScreen's statics, resumes
 * a saved bomb phase through continueFrom, then idles the main looper and taps. It then reads
 * BombScreen's statics and private children by reflection. playBombStage waits until the get-ready
 * child scene closes, so most tests begin with bombs about to fall. The tests cover spawning,
 * shots and chain blasts, ammo, damage and death, the jet's medkit, the choppers, the end-of-stage
 * statistics and saving, and the ending after stage forty.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;

/** Jobs 8 to 10 and 12: the bomb stage, its end, the death there and the ending. */
public class BombStageTest extends Play {
	/** Continue into the bomb phase of the stage and wait out "get ready". */
	private void playBombStage(int stage) {
		// Saving with the bomb flag set makes Continue open BombScreen at this stage. The
		// get-ready scene then holds about three seconds, so 3.1 s is the limit.
		continueFrom(stage, true);
		idleUntil(3.1, () -> !BombScreen.mMainScene.hasChildScene());
	}

	/**
	 * Reads a falling bomb by its position in BombScreen.targetLL; the caller must first make sure
	 * that many bombs are in the list.
	 */
	private Sprite bomb(int index) {
		return (Sprite) BombScreen.targetLL.get(index);
	}

	/**
	 * Taps the centre from the size the caller passes: a 40x20 bomb at (100, 300) is tapped at
	 * (120, 310).
	 */
	private void tapOn(Entity entity, float width, float height) {
		tap(entity.getX() + width / 2, entity.getY() + height / 2);
	}

	/**
	 * Private scenes are found by field name, so renaming a field in BombScreen makes Play.get
	 * throw an AssertionError.
	 */
	private Scene childScene(String name) {
		return (Scene) get(BombScreen.class, name);
	}

	/**
	 * Reads the shown text of one of the end-stage statistics fields.
	 */
	private String stat(String name) {
		return ((ChangeableText) get(BombScreen.class, name)).getText();
	}

	@Test
	public void bombsFallAndShotsDestroyThemAndGroundHitsDamage() {
		MultiScreen.ammo = 10;
		continueFrom(1, true);
		// At 2.9 s get-ready is still on top and by 3.1 s it is gone, which brackets its
		// three-second hold.
		idle(2.9);
		assertSame(childScene("mGetReadyScene"), BombScreen.mMainScene.getChildScene());
		idle(0.2);
		assertFalse(BombScreen.mMainScene.hasChildScene());
		idleUntil(3, () -> !BombScreen.targetLL.isEmpty());
		final Sprite bomb = bomb(0);
		// One tap on the bomb and one at (240, 300) together cost a single shell, going from 10 to
		// 9.
		tapOn(bomb, bomb.getWidth(), bomb.getHeight());
		tap(240, 300);
		assertEquals(9, BombScreen.ammo);
		idle(0.05);
		assertFalse(BombScreen.targetLL.contains(bomb));
		// The hit bomb is out of the list within 0.05 s, counts once in bombshit and lowers
		// bombsleft to 11.
		assertEquals(1, BombScreen.bombshit);
		assertEquals(11, BombScreen.bombsleft);

		// A bomb reaching the ground adds 5 damage, lights the red flash and also lowers
		// bombsleft, so ground hits and shots both count toward the stage's end.
		idleUntil(10, () -> BombScreen.damage == 5);
		assertTrue(((Entity) get(BombScreen.class, "redflash")).isVisible());
		assertEquals(10, BombScreen.bombsleft);
	}

	@Test
	public void explosionsSetOffTheBombsTheyTouch() {
		MultiScreen.ammo = 5;
		playBombStage(1);
		// Waits for two bombs while the first is still above y 600, so both can be stopped in the
		// air.
		idleUntil(30, () -> BombScreen.targetLL.size() >= 2 && bomb(0).getY() < 600);
		final Sprite first = bomb(0), second = bomb(1);
		// Without their modifiers the two bombs stop falling, so the blast distances below stay
		// fixed; the second is put 60 px right of the first.
		first.clearEntityModifiers();
		second.clearEntityModifiers();
		second.setPosition(first.getX() + 60, first.getY());
		// The shot's blast reaches the first bomb only; the first bomb's blast reaches the second.
		tap(first.getX() - 38, first.getY() + 24);
		idle(0.1);
		assertFalse(BombScreen.targetLL.contains(first));
		assertFalse(BombScreen.targetLL.contains(second));
		// Two bombs are gone for one shell spent (5 to 4), so the second one went up in the first
		// one's blast.
		assertEquals(2, BombScreen.bombshit);
		assertEquals(4, BombScreen.ammo);
	}

	@Test
	public void noShotBelowTheCannonOrWithoutShells() {
		MultiScreen.ammo = 1;
		playBombStage(1);
		// At y 700 the tap fires nothing and the single shell is kept; the tap at y 300 spends it.
		tap(240, 700);
		assertEquals(1, BombScreen.ammo);
		tap(240, 300);
		assertEquals(0, BombScreen.ammo);
		// After a second the shot is over, and with no shells left a further tap queues no
		// projectile.
		idle(1);
		assertFalse(BombScreen.firing);
		tap(240, 300);
		assertTrue(BombScreen.projectilesToBeAdded.isEmpty());
	}

	@Test
	public void bombsComeAtTheStagesRate() {
		// At stage 11, two bombs are falling 2.5 s after get-ready ends.
		playBombStage(11);
		idle(2.5);
		assertEquals(2, BombScreen.targetLL.size());
	}

	@Test
	public void jetShotDownDropsAMedkitThatHeals() {
		MultiScreen.ammo = 10;
		MultiScreen.health = 2;
		playBombStage(1);
		// Waits for the jet to be visible between x 0 and 380, where a tap lands on it. By then
		// half or more of the stage's bombs are gone.
		idleUntil(60, () -> BombScreen.jet.isVisible() && BombScreen.jet.getX() > 0 && BombScreen.jet.getX() < 380);
		assertTrue(BombScreen.bombsleft <= BombScreen.totalbombs / 2);
		// Shooting the jet hides it and shows a medkit. Tapping the medkit takes health from 2 to
		// 6.
		tapOn(BombScreen.jet, BombScreen.jet.getWidth(), BombScreen.jet.getHeight());
		idle(0.1);
		assertFalse(BombScreen.jet.isVisible());
		assertTrue(BombScreen.medkit.isVisible());
		tapOn(BombScreen.medkit, BombScreen.medkit.getWidth(), BombScreen.medkit.getHeight());
		assertEquals(6, MultiScreen.health);
	}

	@Test
	public void choppersFireUntilShotDown() {
		MultiScreen.ammo = 10;
		playBombStage(5);
		final AnimatedSprite chopper = BombScreen.chopper1;
		// Here a chopper whose user data is TRUE is the one that fires, and it must be on screen
		// between x 0 and 400.
		idleUntil(300, () -> chopper.isVisible() && Boolean.TRUE.equals(chopper.getUserData()) && chopper.getX() > 0 && chopper.getX() < 400);
		final int damage = BombScreen.damage;
		idle(1);
		// Bomb hits add 5 each, so the remainder modulo 5 isolates chopper fire. For example, 10
		// to 16 leaves 6 % 5 = 1, one chopper hit in the second.
		assertEquals(1, (BombScreen.damage - damage) % 5);
		assertEquals(BombScreen.damage, BombScreen.damagethistime);
		tapOn(chopper, chopper.getWidth(), chopper.getHeight());
		idle(0.1);
		assertFalse(chopper.isVisible());
		final int after = BombScreen.damage;
		idle(2);
		// With the chopper down, any damage over two seconds is again a multiple of 5, which means
		// bombs only.
		assertEquals(0, (BombScreen.damage - after) % 5);
	}

	@Test
	public void aShotHitsAChopperWithNoBombFalling() {
		MultiScreen.ammo = 10;
		playBombStage(5);
		final AnimatedSprite chopper = BombScreen.chopper1;
		idleUntil(300, () -> chopper.isVisible() && chopper.getX() > 0 && chopper.getX() < 400);
		// No bomb is falling from here on: the spawn timers go, and detect drops those still out.
		game.getEngine().clearUpdateHandlers();
		BombScreen.targetLL.clear();
		// The shot still reaches the chopper although no bomb is in its path.
		tapOn(chopper, chopper.getWidth(), chopper.getHeight());
		idle(0.1);
		assertFalse(chopper.isVisible());
	}

	@Test
	public void lastBombShowsTheStatsAndTapHereGoesOnToTheNextStageSaved() {
		// These totals come from MultiScreen before launch and reappear unchanged among the
		// end-stage statistics.
		MultiScreen.dmgtaken = 2;
		MultiScreen.numkilled = 7;
		playBombStage(1);
		// With no shells, every bomb lands. Twelve ground hits of 5 each give the 60 structure
		// damage shown below.
		idleUntil(60, () -> BombScreen.bombsleft == 0);
		idle(0.05);
		assertSame(childScene("mEndStageScene"), BombScreen.mMainScene.getChildScene());
		assertTrue(adShows());
		assertEquals("1", stat("stagetext"));
		assertEquals("7", stat("monsterskilledtext"));
		assertEquals("0", stat("bombsdestroyedtext"));
		assertEquals("0", stat("shellsremainingtext"));
		assertEquals("2", stat("healthlosttext"));
		assertEquals("60", stat("structuredamagetext"));
		// Tap here moves on to stage 2's zombie phase, saved with the damage carried over and
		// BombPhase false.
		tap(STATS_TAP_HERE);
		idle(0.6);
		assertSame(ZombieScreen.mMainScene, scene());
		assertEquals(2, MultiScreen.currentstage);
		assertEquals(2, saved("CurrentStage"));
		assertEquals(60, saved("StructureDamage"));
		assertFalse(game.getPreferences(Context.MODE_PRIVATE).getBoolean("BombPhase", true));
	}

	@Test
	public void deathAtAHundredDamageRestartsWithTheStagesAmmoAndDamage() {
		MultiScreen.ammo = 4;
		// At 95 damage a single ground hit brings the total to 100, which is death.
		MultiScreen.structuredamage = 95;
		playBombStage(1);
		idleUntil(3, () -> !BombScreen.targetLL.isEmpty());
		// A shot spends one shell, so the restart can be seen restoring 4 instead of keeping 3.
		tap(240, 700 - 100);
		assertEquals(3, BombScreen.ammo);
		idleUntil(15, () -> BombScreen.mMainScene.getChildScene() == childScene("mDeathScene"));
		assertEquals(100, BombScreen.damage);
		// After death the stage starts again from get-ready with the values it began with: 4
		// shells and 95 damage, not 3 and 100.
		idleUntil(15, () -> BombScreen.mMainScene.getChildScene() == childScene("mGetReadyScene"));
		idle(3.1);
		assertFalse(BombScreen.mMainScene.hasChildScene());
		assertEquals(4, BombScreen.ammo);
		assertEquals(95, BombScreen.damage);
		idleUntil(15, () -> BombScreen.mMainScene.getChildScene() == childScene("mDeathScene"));
		idle(3.5);
		// After a second death, and 3.5 s later, the "you died" text rests centred on 240, half
		// the 480-wide camera.
		assertEquals(240 - BombScreen.youdied.getWidth() / 2, BombScreen.youdied.getX(), 0);
	}

	@Test
	public void afterStageFortyTheEndingFadesInAndATapBringsBackTheTitle() {
		playBombStage(40);
		// With bombsleft at 1, the next bomb that lands or is shot ends stage 40.
		BombScreen.bombsleft = 1;
		idleUntil(15, () -> BombScreen.mMainScene.getChildScene() == childScene("mEndStageScene"));
		tap(STATS_TAP_HERE);
		idle(0.6);
		// Past stage forty, tap here opens EndingScreen (screen 4) with the banner hidden.
		assertSame(EndingScreen.mMainScene, scene());
		assertEquals(4, MultiScreen.currentscreen);
		assertFalse(adShows());
		idle(0.5);
		// A tap 0.5 s into the ending does not leave it, even 3 s later; a second tap brings the
		// title back within 2.1 s.
		tap(240, 400);
		idle(3);
		assertSame(EndingScreen.mMainScene, scene());
		tap(240, 400);
		idle(2.1);
		assertSame(TitleScreen.mMainScene, scene());
		assertEquals(1, MultiScreen.currentscreen);
	}
}

/*
 * Launches to the title and uses its buttons through taps at Play's fixed coordinates. Continue
 * and New Game are then checked against progress saved through saveGame or set in MultiScreen's
 * statics.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

/** Jobs 1, 2, 11 and 14: the title screen, its music button, Continue and the banner. */
public class TitleTest extends Play {
	@Test
	public void launchShowsTitleWithMusicAndBannerAndButtonsAnswerFromTwoSeconds() {
		launch();
		idle(0.1);
		assertSame(TitleScreen.mMainScene, scene());
		assertTrue(MultiScreen.backgroundMusic.isPlaying());
		assertTrue(adShows());
		idle(1);
		// A New Game tap at about 1.1 s opens no dialog, but one at about 2.6 s does, so the
		// buttons answer only after roughly two seconds.
		tap(NEW_GAME);
		idle(1.5);
		assertFalse(TitleScreen.mMainScene.hasChildScene());
		tap(NEW_GAME);
		idle(2);
		assertTrue(TitleScreen.mMainScene.hasChildScene());
	}

	@Test
	public void musicButtonTurnsMusicOffAndOnAgain() {
		launch();
		idle(2.5);
		final TiledSprite button = (TiledSprite) get(TitleScreen.class, "musicButton");
		tap(MUSIC);
		assertFalse(MultiScreen.musicon);
		// The music button shows tile 1 with the music off and tile 0 with it on.
		assertEquals(1, button.getCurrentTileIndex());
		assertFalse(MultiScreen.backgroundMusic.isPlaying());
		tap(MUSIC);
		assertTrue(MultiScreen.musicon);
		assertEquals(0, button.getCurrentTileIndex());
		assertTrue(MultiScreen.backgroundMusic.isPlaying());
	}

	@Test
	public void musicLeftOffStaysOffOnTheStage() {
		launch();
		idle(2.5);
		tap(MUSIC);
		tap(NEW_GAME);
		idle(2);
		tap(NO);
		// After five seconds on the stage, music left off on the title is still silent.
		idle(5);
		assertFalse(MultiScreen.backgroundMusic.isPlaying());
	}

	@Test
	public void continueOpensTheSavedBombPhase() {
		continueFrom(5, true);
		// Screen 3 is the bomb stage and screen 2 the zombie stage, as Start's names give them.
		assertEquals(3, MultiScreen.currentscreen);
		assertEquals(5, MultiScreen.currentstage);
		assertSame(BombScreen.mMainScene, scene());
	}

	@Test
	public void continueOpensTheSavedZombiePhase() {
		continueFrom(5, false);
		assertEquals(2, MultiScreen.currentscreen);
		assertEquals(5, MultiScreen.currentstage);
	}

	@Test
	public void continueWithNothingSavedOpensStageOne() {
		// With nothing saved, Continue ignores the stage left in memory and opens stage 1.
		MultiScreen.currentstage = 7;
		launch();
		idle(2.5);
		tap(CONTINUE);
		idle(2);
		tap(TAP_HERE);
		assertSame(ZombieScreen.mMainScene, scene());
		assertEquals(1, MultiScreen.currentstage);
	}

	@Test
	public void bannerShowsOnTheTitleAndHidesInPlay() {
		newGameWithoutTutorial();
		idle(0.1);
		assertFalse(adShows());
	}

	@Test
	public void newGameStartsOverAtStageOneAfterTheEnding() {
		launch();
		// Statics as after the ending. New Game goes back to stage 1, and the goal text reads 12
		// whatever ammo was left.
		MultiScreen.currentstage = 41;
		MultiScreen.ammo = 30;
		idle(2.5);
		tap(NEW_GAME);
		idle(2);
		tap(NO);
		idle(4.1);
		assertEquals(1, MultiScreen.currentstage);
		assertEquals("12", ((org.anddev.andengine.entity.text.ChangeableText) get(ZombieScreen.class, "ammogoaltext")).getText());
	}
}

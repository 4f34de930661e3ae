/*
 * Goes from the title's New Game dialog into the two tutorial screens and turns their pages with
 * taps on the dialog box. It ends on stage 1's zombie phase.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.music.Music;
import org.junit.Test;

/** Job 3: New Game with the tutorial, its two parts and their pages. */
public class TutorialTest extends Play {
	private void openTutorial() {
		idle(2.5);
		tap(NEW_GAME);
		idle(2);
		assertTrue(TitleScreen.mMainScene.hasChildScene());
		// The dialog still takes YES after the activity is paused and resumed.
		controller.pause();
		controller.resume();
		tap(YES);
		idle(0.1);
	}

	@Test
	public void tutorialPagesGoOnOnlyFromTheDialogBoxThenStageOne() {
		launch();
		openTutorial();
		assertSame(TutorialScreen.mMainScene, scene());
		assertFalse(adShows());
		controller.pause();
		assertFalse(TutorialScreen.backgroundMusic.isPlaying());
		controller.resume();
		assertTrue(TutorialScreen.backgroundMusic.isPlaying());
		// The title's music stays off while the tutorial plays its own.
		assertFalse(((Music) get(TitleScreen.class, "backgroundMusic")).isPlaying());
		for(int page = 1; page <= 7; page++) {
			assertEquals(page, TutorialScreen.currentscene);
			// A tap off the dialog box leaves the page where it was.
			tap(240, 300);
			idle(1);
			assertEquals(page, TutorialScreen.currentscene);
			tap(DIALOG);
			idle(1);
		}
		assertSame(Tutorial2Screen.mMainScene, scene());
		// Tutorial2Screen has four pages; the last tap opens stage 1.
		for(int page = 1; page <= 4; page++) {
			assertEquals(page, Tutorial2Screen.currentscene);
			tap(DIALOG);
			idle(1);
		}
		assertSame(ZombieScreen.mMainScene, scene());
		assertEquals(1, MultiScreen.currentstage);
	}

	@Test
	public void pageDemoLoops() {
		launch();
		openTutorial();
		tap(DIALOG);
		idle(0.8);
		// The page's zombie shows, hides and shows again, so the demo repeats.
		assertTrue(TutorialScreen.zombie.isVisible());
		idle(1.6);
		assertFalse(TutorialScreen.zombie.isVisible());
		idle(2);
		assertTrue(TutorialScreen.zombie.isVisible());
	}

	@Test
	public void tutorialViewedAgainStartsFromItsFirstPage() {
		launch();
		// Page 8 is left over from an earlier viewing. Opening the tutorial starts again at page
		// 1, so one tap gives page 2.
		TutorialScreen.currentscene = 8;
		openTutorial();
		tap(DIALOG);
		idle(1);
		assertEquals(2, TutorialScreen.currentscene);
	}
}

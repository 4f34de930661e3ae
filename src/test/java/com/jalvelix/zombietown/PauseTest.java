/*
 * Checks the pause through two helpers: paused means a child scene on top, a stopped engine and
 * silent music, and running means the reverse. MENU toggles the pause on the zombie and bomb
 * stages only. Leaving the app also pauses, and coming back keeps the pause until MENU.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

/** Job 13: MENU and leaving the app pause the stages, and only the stages. */
public class PauseTest extends Play {
	private void assertPaused() {
		assertTrue(scene().hasChildScene());
		assertFalse(game.getEngine().isRunning());
		assertFalse(MultiScreen.backgroundMusic.isPlaying());
	}

	private void assertRunning() {
		assertFalse(scene().hasChildScene());
		assertTrue(game.getEngine().isRunning());
		assertTrue(MultiScreen.backgroundMusic.isPlaying());
	}

	@Test
	public void menuAndLeavingPauseTheZombieStageUntilMenu() {
		newGameWithoutTutorial();
		idle(4.1);
		ZombieScreen.invincible = true;
		idleUntil(10, () -> !zombies().isEmpty());
		final AnimatedSprite zombie = zombies().getFirst();
		menu();
		assertPaused();
		final float x = zombie.getX();
		idle(3);
		// The zombie stays put for three seconds while paused.
		assertEquals(x, zombie.getX(), 0);
		menu();
		idle(0.1);
		assertRunning();

		controller.pause();
		assertPaused();
		controller.resume();
		idle(1);
		// Resuming the activity alone leaves the game paused; only MENU starts it again.
		assertPaused();
		menu();
		assertRunning();
	}

	@Test
	public void menuPausesTheBombStage() {
		continueFrom(1, true);
		idle(3.1);
		menu();
		assertPaused();
		menu();
		assertRunning();
	}

	@Test
	public void menuIsIgnoredOffTheStages() {
		launch();
		idle(1);
		menu();
		// On the title screen MENU adds no child scene and leaves the engine running.
		assertFalse(scene().hasChildScene());
		assertTrue(game.getEngine().isRunning());
	}
}

/*
 * Resumes the zombie phase at a chosen stage and makes the hero invincible, so long waits are not
 * cut short by a death. Each test polls sprite positions until a foe is within reach, then taps or
 * slashes it. Lanes are read from sprites' y values. bigSlashOnLane sets a full charge by
 * reflection and jumps with the arrow boxes, because the big slash fires on landing.
 */
package com.jalvelix.zombietown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

/** Job 5's later foes: barrels from stage 3, the eye from stage 4, big zombies from stage 7. */
public class ZombieFoesTest extends Play {
	private void playZombieStage(int stage) {
		continueFrom(stage, false);
		// At 4.1 s the start message is closed, as ZombieStageTest shows.
		idle(4.1);
		ZombieScreen.invincible = true;
	}

	private static float centreX(AnimatedSprite sprite) {
		return sprite.getX() + sprite.getWidth() / 2;
	}

	private static float centreY(AnimatedSprite sprite) {
		return sprite.getY() + sprite.getHeight() / 2;
	}

	private void tapOn(AnimatedSprite sprite) {
		tap(centreX(sprite), centreY(sprite));
	}

	/** Jumps to the lane (3 top, 2 middle, 1 bottom) and lands there with a full charge. */
	private void bigSlashOnLane(int lane) {
		// Already on the wanted lane: jump away first, so that the landing can come back onto it.
		if((Integer) get(ZombieScreen.class, "currentlevel") == lane) {
			tapOn(ZombieScreen.arrowbox1);
			idle(0.5);
		}
		final int level = (Integer) get(ZombieScreen.class, "currentlevel");
		set(ZombieScreen.class, "chargelevel", 100);
		// On lane 3 aiming for 2, or on lane 1 or 2 aiming for 3, arrowbox1 is tapped; any other
		// pairing uses arrowbox2.
		tapOn((level == 3 ? 2 : 3) == lane ? ZombieScreen.arrowbox1 : ZombieScreen.arrowbox2);
		idle(0.5);
	}

	private static int lane(AnimatedSprite bigZombie) {
		// A big zombie at y 182 is on lane 3 and one at 438 is on lane 2; any other y counts as
		// lane 1.
		return bigZombie.getY() == 182 ? 3 : bigZombie.getY() == 438 ? 2 : 1;
	}

	@Test
	public void tappedBarrelBurnsAndTheFireKillsZombies() throws InterruptedException {
		playZombieStage(3);
		final AnimatedSprite barrel = ZombieScreen.rollingbarrel;
		// On each poll, the barrel is tapped when a zombie on its row (14 px above it) walks
		// toward it from 60 to 250 px away. The walking direction is read from its horizontal
		// flip. The wait ends at the first kill.
		idleUntil(600, () -> {
			if(barrel.isVisible() && barrel.getX() > 0 && barrel.getX() < 440) {
				for(final AnimatedSprite zombie : zombies()) {
					final float gap = barrel.getX() - zombie.getX();
					final boolean towards = zombie.getTextureRegion().isFlippedHorizontal() ? gap < -60 : gap > 60;
					if(zombie.getY() == barrel.getY() - 14 && towards && Math.abs(gap) < 250) {
						tapOn(barrel);
						assertTrue(ZombieScreen.burningbarrel.isVisible());
						assertFalse(barrel.isVisible());
					}
				}
			}
			return MultiScreen.numkilled > 0;
		});
		// Lit and hidden, a barrel passing through the slash square leaves the tap to the slash.
		idleUntil(600, () -> barrel.isVisible() && barrel.getY() == 472 && centreX(barrel) > 150 && centreX(barrel) < 330);
		// The tap on the barrel comes first, and the slash at the same point still shows.
		tapOn(barrel);
		slash(centreX(barrel), centreY(barrel));
		assertTrue(ZombieScreen.slash.isVisible());
	}

	@Test
	public void eyeFliesAndASlashKillsIt() throws InterruptedException {
		playZombieStage(4);
		final AnimatedSprite eye = (AnimatedSprite) get(ZombieScreen.class, "eye1");
		// Waits for the eye's centre to lie between y 350 and 620 before slashing it.
		idleUntil(300, () -> eye.isVisible() && centreY(eye) > 350 && centreY(eye) < 620);
		slash(centreX(eye), centreY(eye));
		idle(0.05);
		assertFalse(eye.isVisible());
		assertTrue(MultiScreen.numkilled > 0);
	}

	@Test
	public void onlyTheBigSlashKillsABigZombie() throws InterruptedException {
		playZombieStage(7);
		final AnimatedSprite big1 = (AnimatedSprite) get(ZombieScreen.class, "bigzombie1");
		final AnimatedSprite big2 = (AnimatedSprite) get(ZombieScreen.class, "bigzombie2");
		final AnimatedSprite[] big = new AnimatedSprite[1];
		idleUntil(600, () -> {
			for(final AnimatedSprite candidate : new AnimatedSprite[] {big1, big2}) {
				final float centre = centreX(candidate);
				// Picks a big zombie on the middle row whose centre lies in one of the two x bands
				// that ZombieStageTest uses for reach; a later match in the loop overrides an
				// earlier one.
				if(candidate.isVisible() && candidate.getY() == 438 && ((centre > 110 && centre < 190) || (centre > 290 && centre < 370))) {
					big[0] = candidate;
				}
			}
			return big[0] != null;
		});
		slash(centreX(big[0]), centreY(big[0]));
		idle(0.05);
		// An ordinary slash leaves the big zombie standing.
		assertTrue(big[0].isVisible());
		final int killed = MultiScreen.numkilled;
		bigSlashOnLane(2);
		assertFalse(big[0].isVisible());
		assertTrue(MultiScreen.numkilled > killed);
	}

	@Test
	public void repairKitTakesTenOffTheStructureDamage() {
		playZombieStage(7);
		final AnimatedSprite big1 = (AnimatedSprite) get(ZombieScreen.class, "bigzombie1");
		final AnimatedSprite big2 = (AnimatedSprite) get(ZombieScreen.class, "bigzombie2");
		// Keeps landing big slashes on whichever big zombie comes between x 0 and 300, until one
		// drops the repair kit.
		while(!ZombieScreen.repairkit.isVisible()) {
			idleUntil(600, () -> (big1.isVisible() && big1.getX() > 0 && big1.getX() < 300)
					|| (big2.isVisible() && big2.getX() > 0 && big2.getX() < 300));
			bigSlashOnLane(lane(big1.isVisible() ? big1 : big2));
		}
		MultiScreen.structuredamage = 25;
		tapOn(ZombieScreen.repairkit);
		// 25 less 10 leaves 15, and the kit is used up.
		assertEquals(15, MultiScreen.structuredamage);
		assertFalse(ZombieScreen.repairkit.isVisible());
	}
}

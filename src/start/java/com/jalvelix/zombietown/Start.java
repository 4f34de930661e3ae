package com.jalvelix.zombietown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android's part and no more. Under Robolectric it builds MultiScreen as Android does
 * (create, start, resume, visible), lets the engine tick for a few seconds and prints the screen
 * that shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final String[] SCREENS = {"", "title", "zombie stage", "bomb stage", "ending"};

	@Test
	public void start() {
		Robolectric.buildActivity(MultiScreen.class).create().start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("Screen showing: " + MultiScreen.currentscreen + " (" + SCREENS[MultiScreen.currentscreen] + ")");
	}
}

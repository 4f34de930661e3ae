package org.anddev.andengine.audio.sound;

/**
 * Stand-in for AndEngine's Sound: keeps whether the effect plays; no audio is made.
 */
public class Sound {
	private boolean mPlaying;
	private boolean mLooping;

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}

package org.anddev.andengine.audio.music;

/**
 * Stand-in for AndEngine's Music: keeps whether the track plays; no audio is made.
 */
public class Music {
	private boolean mPlaying;
	private boolean mLooping;

	/** Plays from the start. */
	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}

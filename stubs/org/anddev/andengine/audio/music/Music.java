package org.anddev.andengine.audio.music;

/**
 * Stand-in for AndEngine's Music: keeps whether the track plays; no audio is made.
 */
public class Music {
	private boolean mPlaying;
	private boolean mStopped;
	private boolean mLooping;

	/** Plays from the start. */
	public void play() {
		this.mPlaying = true;
		this.mStopped = false;
	}

	public void pause() {
		this.mPlaying = false;
	}

	/** A stopped track stays stopped: only play() starts it again. */
	public void resume() {
		this.mPlaying = !this.mStopped;
	}

	public void stop() {
		this.mPlaying = false;
		this.mStopped = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}

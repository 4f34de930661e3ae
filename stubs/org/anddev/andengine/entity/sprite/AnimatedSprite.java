package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in for AndEngine's AnimatedSprite: its frames advance with update time. A loop count of
 * -1 loops for ever; a finite animation plays its frames that many times, stops on its last frame
 * and then tells its listener.
 */
public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUSLY = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount;
	private long mLoopDuration;
	private float mAnimationProgress;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	/**
	 * Returns nothing here, while AndEngine's animate methods return the sprite itself so calls
	 * can be chained; code that chains on the result does not compile against this stub.
	 */
	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUSLY : 1, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		final int tileCount = this.getTextureRegion().getTileCount();
		final long[] frameDurations = new long[tileCount];
		Arrays.fill(frameDurations, pFrameDurationEach);
		final int[] frames = new int[tileCount];
		for(int i = 0; i < tileCount; i++) {
			frames[i] = i;
		}
		this.animate(frameDurations, frames, pLoopCount, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		this.animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	private void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mLoopDuration = 0;
		for(final long frameDuration : pFrameDurations) {
			this.mLoopDuration += frameDuration;
		}
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFrames[0]);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!this.mAnimationRunning) {
			return;
		}
		this.mAnimationProgress += pSecondsElapsed * 1000;
		if(this.mLoopCount != LOOP_CONTINUOUSLY && this.mAnimationProgress >= this.mLoopDuration * this.mLoopCount) {
			this.mAnimationRunning = false;
			this.setCurrentTileIndex(this.mFrames[this.mFrames.length - 1]);
			if(this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		long timeInLoop = (long) this.mAnimationProgress % this.mLoopDuration;
		int frame = 0;
		while(timeInLoop >= this.mFrameDurations[frame]) {
			timeInLoop -= this.mFrameDurations[frame];
			frame++;
		}
		this.setCurrentTileIndex(this.mFrames[frame]);
	}

	public interface IAnimationListener {
		public void onAnimationEnd(final AnimatedSprite pAnimatedSprite);
	}
}

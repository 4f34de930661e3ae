package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Stand-in for AndEngine's TimerHandler: fires after its seconds of updates, then again each
 * period with autoReset, else once.
 */
public class TimerHandler implements IUpdateHandler {
	/**
	 * Duration and auto-reset are fixed when the handler is built, while AndEngine's TimerHandler
	 * lets both be changed later through setters.
	 */
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsPassed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mAutoReset = pAutoReset;
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mAutoReset) {
			this.mSecondsPassed += pSecondsElapsed;
			while(this.mSecondsPassed >= this.mTimerSeconds) {
				this.mSecondsPassed -= this.mTimerSeconds;
				this.mTimerCallback.onTimePassed(this);
			}
		} else if(!this.mTimerCallbackTriggered) {
			this.mSecondsPassed += pSecondsElapsed;
			if(this.mSecondsPassed >= this.mTimerSeconds) {
				this.mTimerCallbackTriggered = true;
				this.mTimerCallback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset() {
		this.mTimerCallbackTriggered = false;
		this.mSecondsPassed = 0;
	}
}

package org.anddev.andengine.engine.handler;

/**
 * Stand-in for AndEngine's update handler (no engine is served by a registry): called once per
 * engine tick with the seconds since the last one.
 */
public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}

package org.anddev.andengine.audio.sound;

/**
 * Stand-in for AndEngine's SoundManager. No audio is played, so there is nothing to manage.
 */
public class SoundManager {
}

package org.anddev.andengine.audio.music;

/**
 * Stand-in for AndEngine's MusicManager. No audio is played, so there is nothing to manage.
 */
public class MusicManager {
}

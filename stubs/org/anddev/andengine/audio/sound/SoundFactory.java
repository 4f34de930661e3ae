package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for AndEngine's SoundFactory: opens the effect's asset under the base path, so a
 * missing file fails as it would, and hands back a silent Sound.
 */
public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Sound();
	}
}

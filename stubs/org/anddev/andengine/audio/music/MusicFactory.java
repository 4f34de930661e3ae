package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for AndEngine's MusicFactory: opens the track's asset under the base path, so a missing
 * file fails as it would, and hands back a silent Music.
 */
public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Music();
	}
}

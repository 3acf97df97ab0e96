// Stand-in for AndEngine's SoundFactory: makes a Sound from an asset, after checking the asset opens.
package org.andengine.audio.sound;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
		SoundFactory.sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final String path = SoundFactory.sAssetBasePath + pAssetPath;
		// Only checks that the asset opens; AndEngine loads it into the manager's SoundPool.
		final InputStream in = pContext.getAssets().open(path);
		in.close();
		return new Sound(pSoundManager, path);
	}
}

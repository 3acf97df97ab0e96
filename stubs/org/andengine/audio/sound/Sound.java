// Stand-in for AndEngine's Sound: a sound asset whose plays are counted; nothing is heard.
package org.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;

	public Sound(final SoundManager pSoundManager, final String pAssetPath) {
		this.mAssetPath = pAssetPath;
		pSoundManager.add(this);
	}

	public synchronized void play() {
		this.mPlayCount++;
	}

	public synchronized int getPlayCount() {
		return this.mPlayCount;
	}
}

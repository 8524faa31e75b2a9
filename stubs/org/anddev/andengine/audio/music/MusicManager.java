// Stand-in for AndEngine's MusicManager: keeps the master volume and the tracks made for it.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();
	private float mMasterVolume = 1;

	public void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public ArrayList<Music> getMusics() {
		return this.mMusics;
	}

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		// Only stored here. AndEngine also updates every track's volume.
		this.mMasterVolume = pMasterVolume;
	}
}

/*
 * Loads one looping background track from the assets through an AndEngine MusicManager and exposes
 * that manager's master volume. onLoadResources must run first, because it stores the manager that
 * setVolume and getVolume read.
 */
package net.misavio.games.spyEye;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;

public class MusicPlayer {
	public Music currentSong;
	public boolean musicOn;
	private String currentSongString;
	private MusicManager mManager;
	public void onLoadResources(final Context context, final MusicManager mManager) {
		this.mManager = mManager;
//		Default values for reference later
		try {
			currentSongString = "music/emporor.ogg";
			// If the asset cannot be read, the IOException is only printed and currentSong is left
			// unset.
			currentSong = MusicFactory.createMusicFromAsset(this.mManager, context,
					currentSongString);
			currentSong.setLooping(true);
			currentSong.setVolume(0.2f);
		}catch (IOException e) {
					e.printStackTrace();
		}
	}
	
	public void setVolume(int vol) {
		mManager.setMasterVolume(vol);
	}
	public float getVolume() {
		return mManager.getMasterVolume();
	}
}

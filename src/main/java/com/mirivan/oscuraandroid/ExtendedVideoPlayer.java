/*
 * A VideoPlayer activity that keeps the music stream muted while it resumes and starts playback
 * only once the window actually has focus.
 */
package com.mirivan.oscuraandroid;

import android.media.AudioManager;
import android.os.Bundle;

import com.unity3d.player.VideoPlayer;

public class ExtendedVideoPlayer extends VideoPlayer {

	private boolean isWaitingToPlay = false;
	/**
	 * Holds the last focus value reported. It starts false, so a resume before any focus event
	 * pauses playback and waits.
	 */
	private boolean windowHasFocus = false;
	private AudioManager audioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		windowHasFocus = hasFocus;
		// Playback deferred in onResume starts here, unmuted, and the flag is cleared so a later
		// focus gain doesn't restart it.
		if (hasFocus && isWaitingToPlay) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			start();
			isWaitingToPlay = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Mute audio, will be unmuted later if it should be started
		if (audioManager != null) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		super.onResume();
		if (!windowHasFocus) {
			pause();
			isWaitingToPlay = true;
		} else {
			// the window already has focus, so unmute right away
			if (audioManager != null) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		}
	}

}

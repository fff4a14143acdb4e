/*
 * Drives the video and utility calls a Unity game makes, printing results instead of asserting
 * them. It sets up the target activity as the game's current activity, asks VideoLauncher for the
 * player, builds the ExtendedVideoPlayer it started, and reports that player's state before and
 * after window focus. It then prints version data for the app's own package and for a package that
 * does not exist. When a zip path is given as a system property, it also prints whether that file
 * exists and whether it unpacks.
 */
package com.mirivan.oscuraandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import clf.util.ApplicationUtility;
import clf.util.Compression;

import com.galdevia.cn.ZZZZZWEIActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Calls what a Unity game calls, as the game does. Run:
 * mvn -q test -Dtest=GameStart -Dvideo=intro.mp4 -Dzip=/path/to/file.zip
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	/**
	 * Takes the first child of the content root as the player's VideoView and prints its path,
	 * whether the shadow is in the started state, and whether the music stream is muted.
	 */
	private static void report(String step, ExtendedVideoPlayer player) {
		VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView video = shadowOf(view);
		boolean playing = video.getCurrentVideoState() == ShadowVideoView.START;
		boolean muted = player.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_MUSIC);
		System.out.println(step + ": " + video.getVideoPath() + (playing ? " plays" : " paused")
				+ ", music " + (muted ? "muted" : "on"));
	}

	@Test
	public void start() {
		Activity game = Robolectric.buildActivity(ZZZZZWEIActivity.class).setup().get();
		// Set before the launcher runs because it starts the player from
		// UnityPlayer.currentActivity; the started intent is then read from this activity's
		// shadow.
		UnityPlayer.currentActivity = game;
		// The file name comes from the video property, or intro.mp4 when none is given.
		VideoLauncher.showVideoPlayer(System.getProperty("video", "intro.mp4"), 0, 1, 2, false, 0, true, true);
		ActivityController<ExtendedVideoPlayer> controller = Robolectric.buildActivity(
				ExtendedVideoPlayer.class, shadowOf(game).getNextStartedActivity());
		report("resumed without focus", controller.setup().get());
		// Playback waits for window focus, so the two reports show the player's state before and
		// after it.
		controller.windowFocusChanged(true);
		report("window focus", controller.get());

		Context context = game.getApplicationContext();
		// The made-up package shows what the helpers return for an app that isn't installed.
		for (String name : new String[] {ApplicationUtility.packageName(context), "no.such.app"}) {
			System.out.println(name + ": versionName \"" + ApplicationUtility.versionName(context, name)
					+ "\", versionCode " + ApplicationUtility.versionCode(context, name));
		}
		// Without a zip property the archive step is skipped.
		String zip = System.getProperty("zip");
		if (zip != null) {
			System.out.println(zip + " exists: " + ApplicationUtility.fileExists(zip)
					+ ", decompressed: " + Compression.decompress(zip));
		}
	}
}

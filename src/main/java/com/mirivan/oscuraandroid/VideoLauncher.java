/*
 * Starts ExtendedVideoPlayer from Unity's current activity and passes the playback options to it
 * as intent extras.
 */
package com.mirivan.oscuraandroid;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.unity3d.player.UnityPlayer;

public class VideoLauncher {

	public static void showVideoPlayer(final String fileName,
			final int backgroundColor, final int controlMode,
			final int scalingMode, final boolean isURL,
			final int screenOrientation, final boolean autorotationOn,
			final boolean wakeLock) {

		// getBaseContext is used only to address the intent; the start itself goes through
		// currentActivity.
		final Intent intent = new Intent(
				UnityPlayer.currentActivity.getBaseContext(),
				ExtendedVideoPlayer.class);

		intent.putExtra("fileName", fileName);
		intent.putExtra("backgroundColor", backgroundColor);
		intent.putExtra("controlMode", controlMode);
		intent.putExtra("scalingMode", scalingMode);
		intent.putExtra("isURL", isURL);
		// the player always gets portrait, whatever screenOrientation says
		intent.putExtra("screenOrientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent.putExtra("autorotationOn", autorotationOn);
		// No transition animation is shown when the player opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		intent.putExtra("wakeLock", wakeLock);

		Runnable r = new Runnable() {
			public final void run() {
				UnityPlayer.currentActivity.startActivity(intent);
			}
		};

		// run is called directly, so startActivity happens synchronously on the caller's thread
		// rather than being posted to the UI thread.
		r.run();

	}

}

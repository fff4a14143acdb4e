/*
 * Robolectric tests of the video launcher, the video player's focus handling, the package-version
 * helpers and zip unpacking. Zip archives are written into a JUnit temporary folder, and each
 * entry is unpacked to the archive's path with the entry name appended.
 */
package com.mirivan.oscuraandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import clf.util.ApplicationUtility;
import clf.util.Compression;

import com.galdevia.cn.ZZZZZWEIActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showVideoPlayerStartsPlayerWithEveryOptionInPortrait() {
		Activity game = Robolectric.buildActivity(ZZZZZWEIActivity.class).setup().get();
		// The launcher starts the player from UnityPlayer.currentActivity, so the intent is read
		// from that activity's shadow.
		UnityPlayer.currentActivity = game;
		// Landscape is asked for, yet the test expects portrait in the intent, so the launcher
		// does not pass the orientation argument through.
		VideoLauncher.showVideoPlayer("http://localhost/intro.mp4", 7, 2, 1, true,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true, false);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ExtendedVideoPlayer.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://localhost/intro.mp4", intent.getStringExtra("fileName"));
		assertEquals(7, intent.getIntExtra("backgroundColor", 0));
		assertEquals(2, intent.getIntExtra("controlMode", 0));
		assertEquals(1, intent.getIntExtra("scalingMode", 0));
		assertTrue(intent.getBooleanExtra("isURL", false));
		// A default of -2 tells a missing extra apart from any orientation constant.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intent.getIntExtra("screenOrientation", -2));
		assertTrue(intent.getBooleanExtra("autorotationOn", false));
		// The default is true, so the assert fails when the extra is missing and not only when it
		// is true.
		assertFalse(intent.getBooleanExtra("wakeLock", true));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
	}

	@Test
	public void playerWaitsMutedForFocusThenPlaysUnmuted() {
		// Without isURL, the player treats the file name as a path.
		Intent intent = new Intent().putExtra("fileName", "/sdcard/intro.mp4");
		ActivityController<ExtendedVideoPlayer> controller =
				Robolectric.buildActivity(ExtendedVideoPlayer.class, intent).create().start().resume().visible();
		ExtendedVideoPlayer player = controller.get();
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		AudioManager audio = player.getSystemService(AudioManager.class);
		// Before focus, the video is paused and the music stream is muted.
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

		controller.windowFocusChanged(true);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

		// A pause and resume while focus is kept leave the video playing and the music stream on.
		controller.pause().resume();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void versionOfOwnPackageComesFromManifestAndUnknownPackageHasNone() {
		Context context = RuntimeEnvironment.getApplication();
		String own = ApplicationUtility.packageName(context);
		// The package name and version come from the test build's manifest.
		assertEquals("com.galdevia.cn", own);
		assertEquals("1.0", ApplicationUtility.versionName(context, own));
		assertEquals(1, ApplicationUtility.versionCode(context, own));
		// A package that isn't installed gives an empty name and a version code of -1, not an
		// exception.
		assertEquals("", ApplicationUtility.versionName(context, "no.such.app"));
		assertEquals(-1, ApplicationUtility.versionCode(context, "no.such.app"));
	}

	/**
	 * Takes names and contents in pairs: an even index is an entry name and the next index is its
	 * text, so the count must be even. A name ending in / with empty text makes a directory entry.
	 * Every call writes the same pack.zip, replacing the one before.
	 */
	private File zip(String... namesAndContents) throws Exception {
		File zip = new File(folder.getRoot(), "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int k = 0; k < namesAndContents.length; k += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[k]));
				out.write(namesAndContents[k + 1].getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	public void decompressUnpacksEntriesAndRefusesOneThatClimbsOut() throws Exception {
		File zip = zip("a.txt", "alpha", "sub/", "", "sub/b.txt", "beta");
		assertTrue(Compression.decompress(zip.getPath()));
		// The output path is the archive path with the entry name appended and no separator, e.g.
		// pack.zipa.txt beside the archive.
		assertArrayEquals("alpha".getBytes("UTF-8"), Files.readAllBytes(new File(zip.getPath() + "a.txt").toPath()));
		assertArrayEquals("beta".getBytes("UTF-8"), Files.readAllBytes(new File(zip.getPath() + "sub/b.txt").toPath()));

		File escaped = new File(folder.getRoot().getParentFile(), "escaped.txt");
		// The leading slash and two parent steps would place the file in the temporary folder's
		// parent if the entry were written as named.
		zip = zip("/../../escaped.txt", "out");
		assertFalse(Compression.decompress(zip.getPath()));
		assertFalse(escaped.exists());
		// A missing archive gives false rather than an exception.
		assertFalse(Compression.decompress(new File(folder.getRoot(), "missing.zip").getPath()));
	}
}

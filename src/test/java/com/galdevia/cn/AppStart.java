/*
 * Walks the app's screens under Robolectric. It starts the launcher activity from the manifest,
 * lets two seconds of main-looper time pass, and prints any new dialog or toast. It then follows
 * the next activity the app asked to start, and stops when a screen starts none.
 */
package com.galdevia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does: the launcher activity of the manifest, then each activity that
 * the app starts in turn. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AlertDialog shown = null;
		int toasts = 0;
		// Each pass takes the next started intent, so screens are visited in the order the app
		// started them.
		while (next != null) {
			String name = next.getComponent().getClassName();
			System.out.println("screen: " + name);
			Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
			// Two seconds of virtual time let delayed posts run, such as the splash screen's timed
			// hand-off to the main screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only the latest dialog can be read, so comparing it with the one already printed
			// keeps the same dialog from being printed again on each later screen.
			if (dialog != null && dialog != shown) {
				shown = dialog;
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			}
			// The running toast count tells whether this screen showed a new toast; only the
			// latest one's text is printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			next = shadowOf(app).getNextStartedActivity();
		}
	}
}

/*
 * Robolectric tests of the app's start-up and points gate. A local HTTP server answers where the
 * offer wall's switch is asked, and the SDK's static points balance is set by reflection before
 * each test. Each test builds the splash or main activity, lets the main looper run, and checks
 * what the app started, which dialog or toast it showed, how the balance and the stored LastTime
 * date changed, and how the back key and an offline network are handled.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.waps.AppConnect;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private HttpServer wallSwitch;
	private volatile String answer = "open";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Served where the fourth line of mt-config.txt points.
		URI url = URI.create(new BufferedReader(new InputStreamReader(app.getAssets().open("mt-config.txt")))
				.lines().skip(3).findFirst().get().split("=")[1]);
		// The server binds localhost on the config URL's port, so the URL's host part plays no
		// role here.
		wallSwitch = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		// Every request to the config path gets the current answer, read on each request so a test
		// can change it before building the activity; the field is volatile because the server's
		// threads read it.
		wallSwitch.createContext(url.getPath(), exchange -> {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		wallSwitch.start();
		// Each test starts from a balance of 0, because the points field is static and could carry
		// over from an earlier test.
		setPoints(0);
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port for the next test's server.
		wallSwitch.stop(0);
	}

	/** The balance the offer wall keeps; no member of the app or the SDK adds points. */
	private static Field balance() throws Exception {
		Field field = AppConnect.class.getDeclaredField("points");
		field.setAccessible(true);
		return field;
	}

	private void setPoints(int points) throws Exception {
		// Null is passed as the instance because the field is static.
		balance().setInt(null, points);
	}

	private int points() throws Exception {
		return balance().getInt(null);
	}

	private String nextStarted() {
		// Pops the next started intent from the application's shadow, so each call consumes one;
		// null means nothing was started since the last call.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void tap(ZZZMainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Clicks the first child of the content root, then idles the looper so posted work and
		// dialogs appear before the asserts run.
		content.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String latestDialogMessage() {
		// Reads the message of the most recent dialog, whichever screen showed it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void splashOpensMainScreenAfterTwoSecondsAndReportsAnalytics() {
		ZZZloadActivity splash = Robolectric.buildActivity(ZZZloadActivity.class).setup().get();
		assertNull(nextStarted());
		// Nothing starts before two seconds of virtual time pass; afterwards the splash has
		// started the main screen and is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ZZZMainActivity.class.getName(), nextStarted());
		assertTrue(splash.isFinishing());
		// The first StatService log line comes from the SDK's onResume, logged as the splash came
		// up.
		assertTrue(ShadowLog.getLogsForTag("StatService").get(0).msg.contains("resume"));
	}

	@Test
	public void wallClosedOpensTargetAtOnce() {
		// With the switch answering close, the main screen goes straight to the target activity
		// and finishes as soon as it is set up.
		answer = "close";
		ZZZMainActivity main = Robolectric.buildActivity(ZZZMainActivity.class).setup().get();
		assertEquals(ZZZZZWEIActivity.class.getName(), nextStarted());
		assertTrue(main.isFinishing());
	}

	@Test
	public void noPointsTapShowsActivationDialogAndDestroyClosesTheWall() {
		ActivityController<ZZZMainActivity> controller =
				Robolectric.buildActivity(ZZZMainActivity.class).setup();
		assertNull(nextStarted());
		// Kept so the test can check that destroying the main screen closes the SDK: close clears
		// the singleton, so getInstance afterwards builds a new object.
		AppConnect before = AppConnect.getInstance(app);
		tap(controller.get());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[请先激活游戏]", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		controller.pause().stop().destroy();
		assertNotSame(before, AppConnect.getInstance(app));
	}

	@Test
	public void firstDayChargesNothingAndShowsPointsStillNeeded() throws Exception {
		// With 30 points on the first day nothing is charged; the dialog shows 30 earned and 70
		// still needed, so the gate sits at 30 + 70 = 100.
		setPoints(30);
		ZZZMainActivity main = Robolectric.buildActivity(ZZZMainActivity.class).setup().get();
		assertEquals("您已经获得30金币,您还需要获得70金币,继续加油!", latestDialogMessage());
		assertEquals(30, points());
		SharedPreferences score = main.getSharedPreferences("score", 0);
		// The first start stores today's date as LastTime, the day later starts charge from.
		assertEquals(DAY.format(new Date()), score.getString("LastTime", null));
		// A tap with too few points shows the balance again and starts nothing.
		tap(main);
		assertTrue(latestDialogMessage().contains("30金币"));
		assertNull(nextStarted());
	}

	@Test
	public void daysPassedAreChargedSevenEachAndTheDateMoves() throws Exception {
		setPoints(30);
		SharedPreferences score = app.getSharedPreferences("score", 0);
		// Three days before today: at seven points a day the start charges 3 × 7 = 21, leaving 30
		// − 21 = 9, and LastTime moves to today.
		score.edit().putString("LastTime",
				DAY.format(new Date(System.currentTimeMillis() - 3 * 86400000L))).commit();
		Robolectric.buildActivity(ZZZMainActivity.class).setup();
		assertEquals(9, points());
		assertEquals(DAY.format(new Date()), score.getString("LastTime", null));
	}

	@Test
	public void hundredPointsOpenTarget() throws Exception {
		// A balance of exactly 100 passes the gate at start, with no tap needed.
		setPoints(100);
		ZZZMainActivity main = Robolectric.buildActivity(ZZZMainActivity.class).setup().get();
		assertEquals(ZZZZZWEIActivity.class.getName(), nextStarted());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineToastsOnStartAndTap() {
		// A null active network makes the app treat the device as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ZZZMainActivity main = Robolectric.buildActivity(ZZZMainActivity.class).setup().get();
		assertEquals("当前网络不可用,请您开启网络!", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assert sees only the toast shown for the tap.
		ShadowToast.reset();
		tap(main);
		assertEquals("当前网络不可用,请您开启网络!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		ZZZMainActivity main = Robolectric.buildActivity(ZZZMainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定离开吗?", shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
		// The negative button dismisses the question and keeps the screen open.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the activity.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}

package cn.waps;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDK (cn.waps), an ad service that isn't rebuilt. It keeps the points
 * balance of this device, which starts at 0; no member adds points, so the app's points gate stays
 * in force. The wall itself is only logged.
 */
public class AppConnect {

	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "金币";
	private static AppConnect instance;
	private static int points;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setCrashReport(boolean crashReport) {
		Log.i(TAG, "crash report " + crashReport);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("balance " + points + " does not cover " + amount);
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void showAppOffers(Context context) {
		Log.i(TAG, "offer wall asked for by " + context.getClass().getName());
	}

	public void close() {
		synchronized (AppConnect.class) {
			instance = null;
		}
	}
}

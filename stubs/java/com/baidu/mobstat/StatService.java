package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (com.baidu.mobstat), which no registry serves: it logs the page
 * that came up or went away.
 */
public class StatService {

	public static void onResume(Context context) {
		Log.i("StatService", "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("StatService", "pause " + context.getClass().getName());
	}
}

/*
 * Support code for a wrapper activity. It reads four key=value settings from the mt-config.txt
 * asset, builds a full-screen layout from an asset image, checks connectivity and drives an
 * AppConnect offers wall. Each config getter reopens and parses the whole file and picks one line
 * by position. jumpTarget starts the activity named on the third line, and getWallSwitch fetches
 * the fourth line's URL on a worker thread. spendPoints charges the user's points once per elapsed
 * day, tracked in shared preferences.
 */
package com.galdevia.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MTHelper {

	public static String getLoadFileName(Activity activity) {
		try {

			InputStreamReader inputReader = new InputStreamReader(activity
					.getResources().getAssets().open("mt-config.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			List<String> crtList = new ArrayList<String>();
			while ((line = bufReader.readLine()) != null) {
				crtList.add(line.trim());
			}
			bufReader.close();
			// Lines are trimmed before use, so a first line k=v returns v. A missing file, an
			// empty file or a line without '=' makes the method return null.
			String crt = crtList.get(0);
			return crt.split("=")[1];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String getMainFileName(Activity activity) {
		try {
			InputStreamReader inputReader = new InputStreamReader(activity
					.getResources().getAssets().open("mt-config.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			List<String> crtList = new ArrayList<String>();
			while ((line = bufReader.readLine()) != null) {
				crtList.add(line.trim());
			}
			bufReader.close();
			// Same parsing as getLoadFileName but on the second line; fewer than two lines gives
			// null.
			return crtList.get(1).split("=")[1];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getTargetClassName(Activity activity) {
		try {
			InputStreamReader inputReader = new InputStreamReader(activity
					.getResources().getAssets().open("mt-config.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			List<String> crtList = new ArrayList<String>();
			while ((line = bufReader.readLine()) != null) {
				crtList.add(line.trim());
			}
			bufReader.close();
			return crtList.get(2).split("=")[1];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getWallUrl(Activity activity) {
		try {
			InputStreamReader inputReader = new InputStreamReader(activity
					.getResources().getAssets().open("mt-config.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			List<String> crtList = new ArrayList<String>();
			while ((line = bufReader.readLine()) != null) {
				crtList.add(line.trim());
			}
			bufReader.close();
			return crtList.get(3).split("=")[1];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RelativeLayout createRelativeLayout(Activity activity, String bgFileName) {
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);
		// getImageFromAssetsFile returns null when the asset can't be opened or decoded.
		Bitmap bitMap = getImageFromAssetsFile(activity, bgFileName);
		BitmapDrawable drawable = new BitmapDrawable(bitMap);
		layout.setBackgroundDrawable(drawable);
		return layout;
	}

	public static AssetFileDescriptor getBtnAssetFileDescriptor(Activity activity) {
		AssetManager manager = activity.getResources().getAssets();
		AssetFileDescriptor btnSoundFile = null;
		try {
			// Returns null when btn1.mp3 can't be opened; the exception is swallowed.
			btnSoundFile = manager.openFd("btn1.mp3");
		} catch (Exception e) {
		}
		return btnSoundFile;
	}

	private static Bitmap getImageFromAssetsFile(Activity activity, String fileName) {
		Bitmap image = null;
		AssetManager am = activity.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public static boolean haveInternet(Activity activity) {
		try {
			ConnectivityManager manager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// True only when an active network exists and reports itself connected; any exception
			// counts as offline.
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}

	public static void spendPoints(Activity activity, UpdatePointsNotifier notifier) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The balance request and the daily charge both report to the same notifier.
		AppConnect.getInstance(activity).getPoints(notifier);
		SharedPreferences sharedPreferences = activity.getSharedPreferences("score", Context.MODE_PRIVATE);
		Date currentTime = new Date();
		String currentTimeStr = format.format(currentTime);
		String lastTimeStr = sharedPreferences.getString("LastTime", null);
		// The first run only records today's date, so nothing is charged until a later day.
		if (lastTimeStr == null) {
			Editor editor = sharedPreferences.edit();
			editor.putString("LastTime", currentTimeStr);
			editor.commit();
		} else {
			try {
				Date lastTime = format.parse(lastTimeStr);
				// The stored date parses to midnight, so whole days are counted from then. With
				// the last day stored as yesterday and the time now noon, this gives 1.5 days,
				// truncated to 1, which charges 7 points; three days charges 21.
				long days = (currentTime.getTime() - lastTime.getTime()) / (1000 * 60 * 60 * 24);
				// On the same day nothing is charged and LastTime is left unchanged.
				if (days > 0) {
					AppConnect.getInstance(activity).spendPoints((int) (7 * days), notifier);
					Editor editor = sharedPreferences.edit();
					editor.putString("LastTime", currentTimeStr);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	public static AlertDialog createActiveAlertDialog(final Activity activity, String title,
			String msg, String btnValue) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(btnValue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming opens the AppConnect offers wall from the same activity.
				AppConnect.getInstance(activity).showAppOffers(activity);
			}
		});
		// The dialog is only created here; the caller has to show it.
		return builder.create();
	}

	@SuppressWarnings("rawtypes")
	public static void jumpTarget(Activity currentActivity) {
		try {
			ClassLoader classLoader = MTHelper.class.getClassLoader();
			// The class name comes from the third config line. If that name is null or no such
			// class exists, the exception is swallowed and the current activity stays open.
			Class clazz = classLoader.loadClass(MTHelper.getTargetClassName(currentActivity));
			Intent intent = new Intent(currentActivity, clazz);
			currentActivity.startActivity(intent);
			// Finishing after startActivity keeps the wrapper activity off the back stack.
			currentActivity.finish();
		} catch (Exception e) {

		}
	}

	public static void exitDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("您确定离开吗?");
		builder.setTitle("提示");
		// The positive button finishes the activity; the negative one only closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public static boolean getWallSwitch(Activity activity) {
		try {
			LoaderThread loader = new LoaderThread(getWallUrl(activity));
			loader.start();
			// join blocks the calling thread until the request ends, which can take up to the 15 s
			// connect and 30 s read timeouts set in request.
			loader.join();
			// The answer is read from a static field shared by every LoaderThread.
			String answer = LoaderThread.response;
			// request has already trimmed the line, so ' CLOSE ' arrives as CLOSE and counts as
			// off. An empty line, null or any failure also returns false.
			if (answer != null && !answer.trim().isEmpty() && !"close".equalsIgnoreCase(answer)) {
				return true;
			}
		} catch (Throwable ignored) {
		}
		return false;
	}

	public static class LoaderThread extends Thread {

		private String url;
		/**
		 * Static and shared by all instances; it holds whatever the last finished run stored.
		 */
		public static String response;

		public LoaderThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			response = request(url);
		}

	}

	/**
	 * 发送请求
	 */
	private static String request(String requestUrl) {
		String responseStr = null;
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line of the body is read. The result is null when the body is empty
			// or anything throws, including a malformed URL or a timeout.
			responseStr = reader.readLine();
			if (responseStr != null) {
				responseStr = responseStr.trim();
			}
		} catch (Exception e) {
		}
		return responseStr;
	}
}

/*
 * Splash screen that shows a layout built by MTHelper for 2000 ms, then starts ZZZMainActivity and
 * finishes itself; resume and pause report to StatService.
 */
package com.galdevia.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;

public class ZZZloadActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		/*
		 * 自定义开机启出界面
		 */
		RelativeLayout loadView = MTHelper.createRelativeLayout(this,MTHelper.getLoadFileName(this));
		setContentView(loadView);
        /*
         *  利用Handler开启延迟启动器
         */
		new Handler().postDelayed(new SplashRunnable(), 2000);
	}
	/*
	 * 自定义启动界面
	 */
	class SplashRunnable implements Runnable {
		public void run() {
			Intent intent = new Intent(ZZZloadActivity.this, ZZZMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// setFlags replaces the earlier value, so the intent carries only CLEAR_TOP.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the main screen does
			// not return here.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();	
		StatService.onPause(this);
	}
}

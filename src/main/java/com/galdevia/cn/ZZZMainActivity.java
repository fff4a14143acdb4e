/*
 * Runs a points-gated main screen. onCreate builds the layout through MTHelper and, when online,
 * reads the wall switch and prepares the activation dialog. Each tap plays a sound and then, if
 * points are below TargetScore and the wall is on, shows either the activation dialog or a
 * progress dialog posted through the handler; otherwise it calls jumpTarget. onResume asks for the
 * current points with this activity as the callback, and getUpdatePoints stores them and then
 * posts the progress message or jumps. currentScore and wallSwitch are shared by the tap, resume
 * and callback paths.
 */
package com.galdevia.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.baidu.mobstat.StatService;

public class ZZZMainActivity extends Activity implements UpdatePointsNotifier{
	
	// 当前游戏需要获得的总金币数量N
	public static final int TargetScore = 100;
	//激活提示框
	private AlertDialog activeDialog;
	/**
	 * Latest point total from getUpdatePoints; starts at 0 and is only replaced by positive
	 * values.
	 */
	private int currentScore;
	/**
	 * Set only in onCreate when online; otherwise it stays false, so taps and onResume go to
	 * jumpTarget instead of the offer wall.
	 */
	private boolean wallSwitch;
	private SoundPool soundPool;
	private int music;
	/**
	 * Message 1 builds the progress dialog from TargetScore minus currentScore, e.g. 30 points
	 * gives 70 still needed; both the tap listener and the points callback post it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				//还需多少金币
				int neededPoints = TargetScore - currentScore;
				//提示框内容
				String info = "您已经获得" + currentScore + "金币,您还需要获得"
						+ neededPoints + "金币,继续加油!";
				/*
				 * 弹出提示信息框
				 */
				AlertDialog.Builder builder = new AlertDialog.Builder(ZZZMainActivity.this);
				builder.setMessage(info);
				builder.setTitle("提示");
				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// After the dialog closes, the offer list opens so more points can be
						// earned.
						AppConnect.getInstance(ZZZMainActivity.this).showAppOffers(ZZZMainActivity.this);
					}
				});
				builder.create().show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Title
		/*
		 *  创建自定义主界面View,而不使用系统生成的
		 */
		RelativeLayout mainView = MTHelper.createRelativeLayout(this, MTHelper.getMainFileName(this));
		//由自定义的mainView充当ZZZMainActivity的界面
		setContentView(mainView);
		/*
		 *  设置点击整个背景事件监听
		 */
		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound plays on every tap, before the network check.
				soundPool.play(music, 1, 1, 0, 0, 1);
				if(MTHelper.haveInternet(ZZZMainActivity.this)){
					// The dialog path needs both fewer than 100 points and the wall switch on;
					// either failing leads to jumpTarget.
					if (currentScore < TargetScore && wallSwitch) {
						// 当金币为0时弹出的提示框
						if (currentScore <= 0) {
							activeDialog.show();
							// 当金币不为0时,弹出的提示框
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						MTHelper.jumpTarget(ZZZMainActivity.this);
					}
				}else{
					Toast.makeText(getApplicationContext(), "当前网络不可用,请您开启网络!",Toast.LENGTH_SHORT).show();
				}
			}
		});
		/* 
		 * 初始化按键声音
		 * */
		initBtnMusic();
		/*
		 *  初始化变量
		 */
		if(MTHelper.haveInternet(ZZZMainActivity.this)){
			// The instance is obtained before setCrashReport and the switch read, so later
			// getInstance calls reuse it.
			AppConnect.getInstance(this);
			AppConnect.getInstance(this).setCrashReport(false);
			// 获取积分墙开关
			wallSwitch = MTHelper.getWallSwitch(this);
			// 当金币为0时,弹出的提示框
			activeDialog =  MTHelper.createActiveAlertDialog(ZZZMainActivity.this,"[请先激活游戏]","尊敬的用户 ,本游戏需要免费下载应用以获得100个金币才能继续游戏。","免费激活");
		}
		else{
			Toast.makeText(getApplicationContext(), "当前网络不可用,请您开启网络!",Toast.LENGTH_SHORT).show();
		}
	}
    /**
     * 初始化按键Music
     */
    public void initBtnMusic(){
		// Up to 10 simultaneous streams; load returns the sound id kept in music for play.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = soundPool.load(MTHelper.getBtnAssetFileDescriptor(this), 1);
    }
	@Override
	public void onResume() {
		// Online with the wall on: request points, answered in getUpdatePoints. Online with the
		// wall off: jump at once. Offline: nothing happens.
		if(MTHelper.haveInternet(this) && wallSwitch){
		    // 设置更新分数的回调
			MTHelper.spendPoints(this,this);
		}else if(MTHelper.haveInternet(this) && !wallSwitch){
			MTHelper.jumpTarget(this);
		}
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		if(MTHelper.haveInternet(this) && wallSwitch){
			// Closes the connection only under the same condition that opened the offer path.
			AppConnect.getInstance(this).close();
		}
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 回退键
		 */
   	     if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
   	    	 // The first back press is consumed to show the exit dialog; repeated key events fall
   	    	 // through to the default handling.
   	    	 MTHelper.exitDialog(this);
   	    	 return true;
         }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		
	}

	@Override
	public void getUpdatePoints(String name, int point) {
	    // Zero or negative points are ignored and currentScore keeps its old value; 100 or more
	    // calls jumpTarget.
	    if (point > 0) {
	    	// 更新当前金币个数
	    	currentScore = point;
            // 没到100
            if(currentScore < TargetScore){
            	handler.sendEmptyMessage(1);
            	return;
            } else{
                // >=100金币
            	MTHelper.jumpTarget(this);
            	return;
            }
        }
	}

}

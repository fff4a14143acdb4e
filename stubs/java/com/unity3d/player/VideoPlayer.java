package com.unity3d.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Stand-in for Unity's full-screen video activity, part of a host engine that isn't rebuilt: it
 * shows a VideoView of the intent's "fileName", a URI when "isURL" is true, else a path.
 */
public class VideoPlayer extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		String fileName = getIntent().getStringExtra("fileName");
		if (getIntent().getBooleanExtra("isURL", false)) {
			videoView.setVideoURI(Uri.parse(fileName));
		} else {
			videoView.setVideoPath(fileName);
		}
		setContentView(videoView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	public void start() {
		videoView.start();
	}

	public void pause() {
		videoView.pause();
	}
}

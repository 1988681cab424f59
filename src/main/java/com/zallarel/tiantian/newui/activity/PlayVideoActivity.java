/*
 * Plays a video from a URL given in the intent, using a VideoView with a MediaController and a
 * title taken from a name extra. Playback starts at once, while a progress dialog stays up until
 * the player is prepared. The activity closes itself when the video finishes. The playback
 * position is saved as "time" when state is saved and restored there with seekTo.
 */
package com.zallarel.tiantian.newui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

/**
 * 播放视频
 * 
 */
public class PlayVideoActivity extends BaseActivity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_NAME = "name";

	private VideoView videoView;
	private MediaController mediaController;

	private String videoName;
	private String videoUrl; // 视频url

	private CommonActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		initData();
		initViews();
	}

	private void initData() {
		videoUrl = getIntent().getStringExtra(EXTRA_URL);
		videoName = getIntent().getStringExtra(EXTRA_NAME);
	}

	private void initViews() {
		videoView = (VideoView) findViewById(R.id.video);
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle(videoName);
		// 创建播放控制器
		mediaController = new MediaController(this);
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		// Closed again in onPrepared below.
		showProgreessDialog("加载中");

		videoView.setMediaController(mediaController);
		// 让videoview获得焦点
		mediaController.setMediaPlayer(videoView);
		videoView.requestFocus();
		// Calling start before preparation is allowed, since VideoView begins playback once the
		// media is ready.
		videoView.start(); // 默认开始播放

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				dismissProgressDialog();
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Closing on completion returns to the caller instead of leaving a stopped player
				// on screen.
				finish();
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The position is stored as a long in ms but seekTo takes an int, so it is narrowed;
		// positions under about 24.8 days fit.
		int saveTime = (int) savedInstanceState.getLong("time");
		videoView.seekTo(saveTime);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Current position in ms, read back in onRestoreInstanceState.
		outState.putLong("time", videoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

}

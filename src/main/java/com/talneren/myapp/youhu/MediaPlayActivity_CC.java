/*
 * Plays one video with DWMediaPlayer drawn onto a SurfaceView: either a local file through the DRM
 * server port held by the application, or an online video by id. Playback is prepared
 * asynchronously. onPrepared sets isPrepared and starts playing; until then the play button, the
 * seek bar and the progress display do nothing. A Timer thread ticks once a second and hands off
 * to playerHandler on the main thread, which moves the seek bar and the time text. Errors go to
 * alertHandler, whose dialog closes the screen. onDestroy stops the timer, clears isPrepared and
 * releases the player.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.talneren.apliction.DemoApplication;
import com.talneren.util.ParamsUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：视频播放界面。URL 为视频id，playType 为 true 时 URL 是本地文件路径
 */
public class MediaPlayActivity_CC extends Activity implements View.OnClickListener,
	MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

	private Button back;
	private Button playOp; // 播放控制按钮
	private SurfaceView surfaceView; // 视频显示区
	private SeekBar skbProgress; // 播放进度控制
	private TextView playDuration; // 当前时间
	private TextView videoDuration; // 总时间
	private DWMediaPlayer mediaPlayer; // 播放控制类
	/**
	 * Set on the main thread and read by the timer thread and the handlers; every use of the
	 * player outside its own callbacks checks it first.
	 */
	private boolean isPrepared; // 是否准备完成
	private String url;
	private boolean playType;
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_play_cc);
		url = getIntent().getStringExtra("URL");
		playType = getIntent().getBooleanExtra("playType", false);
		mediaPlayer = new DWMediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		initView();
		// Starts at once with a one-second period; ticks before preparation post nothing.
		timer.schedule(timerTask, 0, 1000);
		initPlayInfo();
	}

	public void initView() {
		back = (Button) findViewById(R.id.cc_back);
		playOp = (Button) findViewById(R.id.cc_play);
		surfaceView = (SurfaceView) findViewById(R.id.cc_surface);
		skbProgress = (SeekBar) findViewById(R.id.cc_seekbar);
		playDuration = (TextView) findViewById(R.id.cc_play_time);
		videoDuration = (TextView) findViewById(R.id.cc_video_time);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		back.setOnClickListener(this);
		playOp.setOnClickListener(this);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		surfaceView.getHolder().addCallback(this);
	}

	private void initPlayInfo() {
		isPrepared = false;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			if (playType) {
				// 本地文件
				if (!new File(url).exists()) {
					showAlert("视频文件不存在");
					return;
				}
				mediaPlayer.setDRMServerPort(((DemoApplication) getApplication()).getDrmServerPort());
				mediaPlayer.setDataSource(url);
			} else {
				mediaPlayer.setVideoPlayInfo(url, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("inff", "" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cc_back:
			finish();
			break;
		case R.id.cc_play:
			// Taps before preparation are ignored; afterwards the button toggles between pause and
			// start and swaps its icon and label to match.
			if (isPrepared) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playOp.setBackgroundResource(R.drawable.btn_play);
					playOp.setText("播放");
				} else {
					mediaPlayer.start();
					playOp.setBackgroundResource(R.drawable.playon);
					playOp.setText("暂停");
				}
			}
			break;
		}
	}

	// 滑动条
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Holds the target time in milliseconds, computed while the bar moves and applied once
		// when the user lets go.
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isPrepared) {
				mediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (isPrepared) {
				// Converts the bar position to milliseconds. The long cast keeps the product from
				// overflowing: a duration of 3,600,000 ms times progress 1000 is 3.6 billion,
				// above int's maximum, and dividing by a max of 1000 gives 3,600,000.
				this.progress = (int) ((long) mediaPlayer.getDuration() * progress / seekBar.getMax());
			}
		}
	};

	// 播放进度
	private Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPrepared) {
				int position = mediaPlayer.getCurrentPosition(); // 当前位置
				int duration = mediaPlayer.getDuration(); // 总长度
				if (duration > 0) {
					// Scales the position to the bar's range: with max 100 and position 30,000 of
					// 120,000 ms the result is 25. A duration of 0 is skipped so there is no
					// division by zero.
					long pos = (long) skbProgress.getMax() * position / duration;
					playDuration.setText(ParamsUtil.millsecondsToStr(position));
					skbProgress.setProgress((int) pos);
				}
			}
		}
	};

	// 时间计时器
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (isPrepared) {
				// Posts an empty message so the views are touched only on the main thread, never
				// on the timer thread.
				playerHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		mediaPlayer.start();
		playOp.setBackgroundResource(R.drawable.playon);
		playOp.setText("暂停");
		videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Message msg = new Message();
		// Only the what code is forwarded; extra is dropped.
		msg.what = what;
		alertHandler.sendMessage(msg);
		// Returning false tells MediaPlayer the error was not handled here.
		return false;
	}

	private Handler alertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only these three SDK codes show the alert; any other code leaves the screen open
			// without a message.
			if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
				showAlert("无法播放此视频，请检查视频状态");
			} else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
				showAlert("无法播放此视频，请检查网络状态");
			} else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
				showAlert("无法播放此视频，请检查帐户信息");
			}
		}
	};

	// 提示后关闭界面
	private void showAlert(String message) {
		// Not cancelable, so OK is the only way out, and it always finishes the activity.
		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MediaPlayActivity_CC.this.finish();
				}
			})
			.setCancelable(false)
			.show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the display stops the player from drawing into a surface that no longer exists;
		// created and changed both bind it again.
		mediaPlayer.setDisplay(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only when prepared and playing; playback is not resumed automatically when the
		// screen returns.
		if (isPrepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playOp.setBackgroundResource(R.drawable.btn_play);
			playOp.setText("播放");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Cleared before release so a progress message already queued finds isPrepared false and
		// skips the released player.
		isPrepared = false;
		mediaPlayer.release();
	}
}

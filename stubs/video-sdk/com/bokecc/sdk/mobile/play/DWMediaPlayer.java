// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放器：设了视频id时先向后台确认视频存在，再播放后台的视频地址；本地文件直接 setDataSource(路径)
 */
public class DWMediaPlayer extends MediaPlayer {

	private volatile String videoId;
	private OnErrorListener errorListener;
	private int drmServerPort;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Only the video id is kept; userId, apiKey and context are ignored in this stub, unlike the
	 * bokecc SDK, which uses the account id and key to get the video's play address from its cloud
	 * service.
	 */
	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
	}

	public void setDRMServerPort(int port) {
		this.drmServerPort = port;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
		super.setOnErrorListener(listener);
	}

	@Override
	public void reset() {
		videoId = null;
		super.reset();
	}

	@Override
	public void release() {
		videoId = null;
		super.release();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		final String id = videoId;
		if (id == null) {
			super.prepareAsync();
			return;
		}
		final String url = System.getProperty("youhu.server", "http://127.0.0.1:8080") + "/video/" + id;
		new Thread(new Runnable() {
			public void run() {
				final ErrorCode error = check(url);
				mainHandler.post(new Runnable() {
					public void run() {
						if (!id.equals(videoId)) {
							return; // 期间已 reset 或 release
						}
						if (error != null) {
							onFail(error);
							return;
						}
						try {
							setDataSource(url);
							DWMediaPlayer.super.prepareAsync();
						} catch (IOException e) {
							onFail(ErrorCode.NETWORK_ERROR);
						} catch (RuntimeException e) {
							onFail(ErrorCode.PROCESS_FAIL);
						}
					}
				});
			}
		}).start();
	}

	// 取视频的第一个字节，成功返回 null
	private ErrorCode check(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Range", "bytes=0-0");
			int code = conn.getResponseCode();
			if (code == 200 || code == 206) {
				return null;
			}
			return code == 404 ? ErrorCode.INVALID_REQUEST : ErrorCode.PROCESS_FAIL;
		} catch (IOException e) {
			return ErrorCode.NETWORK_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onFail(ErrorCode error) {
		if (errorListener != null) {
			errorListener.onError(this, error.Value(), 0);
		}
	}
}

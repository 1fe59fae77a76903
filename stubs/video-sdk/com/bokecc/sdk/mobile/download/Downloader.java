// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从后台下载视频到文件，进度按实际收到的字节报告
 */
public class Downloader {

	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;

	private final File file;
	private final String videoId;
	private volatile DownloadListener listener;
	private int status = WAIT;
	// 每次开始/继续加一，旧线程见到不同的值就退出
	private int transfer;

	/**
	 * userId and apiKey are ignored in this stub, which fetches the video only by its id from the
	 * host in the "youhu.server" system property, unlike the bokecc SDK, which uses the account id
	 * and key to reach that account's video on its cloud service.
	 */
	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public synchronized int getStatus() {
		return status;
	}

	/** 从头下载，只在等待状态有效 */
	public synchronized void start() {
		if (status != WAIT) {
			return;
		}
		begin(false);
	}

	/** 暂停，下载线程在下一块时停下 */
	public synchronized void pause() {
		if (status == DOWNLOAD) {
			status = PAUSE;
		}
	}

	/** 从文件现有大小继续下载 */
	public synchronized void resume() {
		if (status != PAUSE) {
			return;
		}
		begin(true);
	}

	private void begin(final boolean append) {
		status = DOWNLOAD;
		final int id = ++transfer;
		new Thread(new Runnable() {
			public void run() {
				download(id, append);
			}
		}).start();
	}

	private boolean current(int id) {
		return id == transfer && status == DOWNLOAD;
	}

	private void download(int id, boolean append) {
		HttpURLConnection conn = null;
		FileOutputStream out = null;
		try {
			long offset;
			synchronized (this) {
				if (!current(id)) {
					return;
				}
				offset = append && file.exists() ? file.length() : 0;
			}
			reportStatus(DOWNLOAD);
			String host = System.getProperty("youhu.server", "http://127.0.0.1:8080");
			conn = (HttpURLConnection) new URL(host + "/video/" + videoId).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code == 404) {
				fail(id, ErrorCode.INVALID_REQUEST, "视频不存在: " + videoId);
				return;
			}
			if (code != 200 && code != 206) {
				fail(id, ErrorCode.PROCESS_FAIL, "下载失败，响应码 " + code);
				return;
			}
			if (code == 200) {
				offset = 0; // 服务器不支持续传时从头来
			}
			long length = conn.getContentLength();
			long total = length < 0 ? -1 : offset + length;
			InputStream in = conn.getInputStream();
			synchronized (this) {
				if (!current(id)) {
					return;
				}
				out = new FileOutputStream(file, offset > 0);
			}
			long finished = offset;
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				synchronized (this) {
					if (!current(id)) {
						break;
					}
					out.write(buffer, 0, n);
				}
				finished += n;
				DownloadListener l = listener;
				if (l != null) {
					l.handleProcess(finished, total, videoId);
				}
			}
			int end;
			synchronized (this) {
				if (id != transfer) {
					return;
				}
				if (status == DOWNLOAD) {
					status = FINISH;
				}
				end = status;
			}
			reportStatus(end);
		} catch (IOException e) {
			fail(id, ErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 出错后转为暂停，可用 resume() 继续
	private void fail(int id, ErrorCode code, String message) {
		synchronized (this) {
			if (!current(id)) {
				return;
			}
			status = PAUSE;
		}
		DownloadListener l = listener;
		if (l != null) {
			l.handleException(new DreamwinException(code, message), PAUSE);
		}
	}

	private void reportStatus(int s) {
		DownloadListener l = listener;
		if (l != null) {
			l.handleStatus(videoId, s);
		}
	}
}

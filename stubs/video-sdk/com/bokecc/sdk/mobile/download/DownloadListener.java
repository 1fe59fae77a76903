// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

/**
 * 下载回调，都在下载线程中调用
 */
public interface DownloadListener {

	void handleProcess(long finished, long total, String videoId);

	void handleException(DreamwinException e, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}

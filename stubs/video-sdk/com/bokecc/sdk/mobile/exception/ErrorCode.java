// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.exception;

/**
 * 错误码，数值不与 MediaPlayer 的系统错误重复
 */
public enum ErrorCode {
	INVALID_REQUEST(102), // 视频不存在
	NETWORK_ERROR(103), // 网络错误
	PROCESS_FAIL(104); // 其他失败

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}

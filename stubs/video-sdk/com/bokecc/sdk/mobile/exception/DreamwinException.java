// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.exception;

/**
 * 带错误码的异常
 */
public class DreamwinException extends Exception {

	private final ErrorCode errorCode;

	public DreamwinException(ErrorCode errorCode, String... messages) {
		super(join(messages));
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	private static String join(String[] messages) {
		StringBuilder builder = new StringBuilder();
		for (String m : messages) {
			if (builder.length() > 0) {
				builder.append(" ");
			}
			builder.append(m);
		}
		return builder.toString();
	}
}

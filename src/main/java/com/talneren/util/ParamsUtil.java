/*
 * Formats a millisecond duration as a zero-padded clock string: 3,725,000 ms is 3725 s, giving
 * "01:02:05", while 65,000 ms gives "01:05".
 */
package com.talneren.util;

/**
 * 播放时间格式
 */
public class ParamsUtil {

	/**
	 * 毫秒转成"分:秒"，超过一小时为"时:分:秒"
	 */
	public static String millsecondsToStr(int milliseconds) {
		int seconds = milliseconds / 1000;
		int hour = seconds / 3600;
		int minute = seconds / 60 % 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}
}

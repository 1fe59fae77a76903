/*
 * Downloads a bitmap over HttpURLConnection and forwards GET text requests to HttpManager.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与GET请求
 */
public class HttpClientUtil {

	/**
	 * 下载图片，失败返回null
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second connect and read limits keep a stalled server from blocking the caller
			// indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a 200 response can still
			// yield null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}

	/**
	 * GET 请求，返回响应内容，失败返回null
	 */
	public static String sendGet(String url) {
		return HttpManager.getStringContent(url);
	}
}

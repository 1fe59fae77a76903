/*
 * Sends GET or form POST requests over HttpURLConnection and reports connectivity. Both public
 * request methods go through request, which returns the whole body as bytes, or null for any
 * status other than 200. The callers turn exceptions into null as well, so null is the single
 * failure signal.
 */
package com.talneren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求与网络状态
 */
public class HttpManager {

	/**
	 * GET 请求，返回响应内容；任何失败都返回null
	 */
	public static String getStringContent(String url) {
		try {
			byte[] data = request(url, null, 1);
			if (data == null) {
				return null;
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求并把响应的字节包成HttpEntity；method 1 为GET（参数拼在地址后），其它为POST（参数为表单）。失败返回null
	 */
	public static HttpEntity getEntity(String url, Map<String, String> params, int method) {
		try {
			byte[] data = request(url, params, method);
			if (data == null) {
				return null;
			}
			return new ByteArrayEntity(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 发出请求，返回码不是200时返回null
	private static byte[] request(String url, Map<String, String> params, int method) throws Exception {
		// Stays null when params is null, which adds nothing to a GET and sends an empty body on a
		// POST.
		String query = null;
		if (params != null) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append("&");
				}
				// Key and value are both URL-encoded, in the map's iteration order, and a null
				// value becomes empty: {k: "a b", n: null} gives "k=a+b&n=".
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			query = builder.toString();
		}
		if (method == 1 && query != null) {
			// Joins with & when the URL already has a query: ".../x?page=1" plus "k=v" gives
			// ".../x?page=1&k=v".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (method != 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write((query == null ? "" : query).getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until the end of the stream, so the whole body is buffered in
			// memory.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} finally {
			// Disconnects on every path, including the non-200 return and exceptions.
			conn.disconnect();
		}
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Having no active network returns false; a connection on any transport counts.
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否连着WIFI
	 */
	public static boolean isWifiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only an active, connected network of type WIFI counts.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

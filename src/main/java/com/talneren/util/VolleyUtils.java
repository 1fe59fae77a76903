/*
 * Lazily creates one Volley queue for the process from the application context, so no activity is
 * held; synchronized so two callers cannot both create it.
 */
package com.talneren.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个Volley请求队列
 */
public class VolleyUtils {

	private static RequestQueue queue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}

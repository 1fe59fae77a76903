/*
 * Shows and dismisses callers' progress dialogs, and keeps one process-wide LRU cache of bitmaps
 * keyed by URL.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进度框与图片内存缓存
 */
public class Constant {

	// 图片内存缓存，占可用内存的八分之一（按字节计）
	private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		// Capacity and sizes are both in bytes: with a 64 MB heap limit the cap is 8 MB, and a
		// 1000x1000 ARGB_8888 bitmap counts as 4,000,000 bytes. Two such bitmaps fit, and adding a
		// third evicts the least recently used.
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * 显示进度框
	 */
	public static void showProgressDialog(ProgressDialog progressDialog) {
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	/**
	 * 关闭进度框（没有联网时调用方的进度框可能为null）
	 */
	public static void exitProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 从缓存取图片，没有返回null
	 */
	public static Bitmap getLruBitMap(String url) {
		return lruCache.get(url);
	}

	/**
	 * 图片加入缓存
	 */
	public static void addLruCacheBitmap(String url, Bitmap bitmap) {
		// An existing entry for the URL is kept and the new bitmap is dropped; the lookup also
		// marks that entry as recently used.
		if (getLruBitMap(url) == null) {
			lruCache.put(url, bitmap);
		}
	}
}

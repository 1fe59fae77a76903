/*
 * Process-wide Volley image memory cache: a singleton, created lazily, wraps an LruCache keyed by
 * URL whose capacity is counted in bitmap bytes, so eviction follows memory use rather than image
 * count.
 */
package com.talneren.apliction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片的内存缓存，全应用一个
 */
public class LruCacheImageCache implements ImageLoader.ImageCache
{
	private static LruCacheImageCache instance;
	private LruCache<String, Bitmap> lruCache;

	private LruCacheImageCache()
	{
		// 占可用内存的八分之一（按字节计）
		int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(maxSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				// Sizes each entry in bytes to match the byte-based maxSize; for example, a
				// 100x100 ARGB_8888 bitmap counts as 40000.
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized LruCacheImageCache getInstance()
	{
		if (instance == null)
		{
			instance = new LruCacheImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url)
	{
		return lruCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap)
	{
		lruCache.put(url, bitmap);
	}
}

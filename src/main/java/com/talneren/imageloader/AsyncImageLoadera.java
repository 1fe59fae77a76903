/*
 * Loads list images through the shared Constant bitmap cache: a cache hit returns at once, while a
 * miss starts a plain thread that downloads the image, caches it and then posts the callback onto
 * the main looper.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;

/**
 * 列表图片加载：有缓存直接返回，没有则后台下载，下载完在UI线程回调
 */
public class AsyncImageLoadera {

	private Handler handler;

	public AsyncImageLoadera(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 返回缓存的图片；没有时返回null，下载成功后回调callBack
	 */
	public Bitmap loadImage(final ImageView imageView, final String url,
			final ImageDownloadCallBack callBack) {
		Bitmap bitmap = Constant.getLruBitMap(url);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = HttpClientUtil.getBitmap(url);
				if (bitmap == null) {
					return;
				}
				Constant.addLruCacheBitmap(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageDownloaded(imageView, bitmap);
					}
				});
			}
		}.start();
		// Null means the image is pending; it arrives later through the callback, or not at all if
		// the download returns null.
		return null;
	}

	public interface ImageDownloadCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
}

/*
 * AsyncTask that loads the image named by an ImageView's tag: the background step checks the
 * Constant cache, then downloads and caches on a miss, and the UI step sets the bitmap or the
 * fallback.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;

/**
 * 后台加载图片：执行时传入ImageView，它的tag是完整的图片地址
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {

	private Context context;
	// 加载失败时显示的图片，可为null
	private Bitmap defaultBitmap;
	private ImageView imageView;
	private String url;

	public AsyncImageLoaders(Context context, Bitmap defaultBitmap) {
		this.context = context;
		this.defaultBitmap = defaultBitmap;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		// The tag must be the full image URL as a String; a tag of any other type throws
		// ClassCastException.
		url = (String) imageView.getTag();
		if (url == null) {
			return null;
		}
		// 先查内存缓存，没有再下载
		Bitmap bitmap = Constant.getLruBitMap(url);
		if (bitmap == null) {
			bitmap = HttpClientUtil.getBitmap(url);
			if (bitmap != null) {
				Constant.addLruCacheBitmap(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			// A failed load falls back to defaultBitmap; if that is also null, the view keeps its
			// current image.
			result = defaultBitmap;
		}
		// 复用的view已换了地址时不再设置
		if (result != null && url != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(result);
		}
	}
}

/*
 * Decodes images at reduced size from bytes, reads them from files, and writes them back as PNG or
 * JPEG depending on the file extension.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码与保存
 */
public class BitmapUtils {

	/**
	 * 按大约width x height的大小解码图片
	 */
	public static Bitmap loadBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读尺寸，算出缩小倍数
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int scale = 1;
		if (width > 0 && height > 0) {
			// Integer division picks the larger shrink ratio: 2000x1500 into 500x500 gives max(4,
			// 3) = 4. BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2.
			scale = Math.max(options.outWidth / width, options.outHeight / height);
		}
		// An image smaller than the target gives 0 here, and a non-positive width or height keeps
		// 1; either way the image is decoded at full size.
		options.inSampleSize = Math.max(scale, 1);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 从文件读图片，文件不存在返回null
	 */
	public static Bitmap loadBitmap(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 保存图片到文件，.png存PNG，其它存JPEG
	 */
	public static void save(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// Missing parent directories are created first so the output stream can open.
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100; PNG is lossless and ignores it.
			bitmap.compress(format, 100, out);
		} finally {
			// Closes the stream even if compress throws.
			out.close();
		}
	}
}

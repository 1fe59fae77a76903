/*
 * Reads the display's pixel size from a context's resources, and separately draws a bitmap into a
 * new ARGB copy clipped to a rounded rectangle.
 */
package com.talneren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与圆角图片
 */
public class ScreenUtil {

	private DisplayMetrics metrics;

	private ScreenUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	// 每次按传入的context取当前的屏幕尺寸（横竖屏切换后也对）
	public static ScreenUtil getInstance(Context context) {
		return new ScreenUtil(context);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	/**
	 * 把图片变成圆角，pixels为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so the area outside the rounded shape stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Only the paint's opaque alpha matters here: this shape becomes the mask, with pixels
		// used as both the x and the y radius.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// 只保留圆角矩形里的原图
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used for source and destination, so the image is drawn 1:1 without
		// scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

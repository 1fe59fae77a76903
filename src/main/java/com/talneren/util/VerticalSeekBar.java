/*
 * A SeekBar laid out and drawn sideways: size and measure callbacks swap width and height, drawing
 * rotates the canvas, and the finger's Y position sets progress. Changes go to its own listener
 * interface, which only touch handling here calls.
 */
package com.talneren.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar（旋转90度绘制），用于调节音量
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 宽高互换
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent is told that the height is its width, so the track length follows the view's
		// vertical size.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Measures with the specs exchanged, then swaps the result back so the view takes a tall
		// box.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	// 旋转画布，底部为0
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the -90 degree turn the content would fall outside the view; shifting by -height
		// along the rotated axis brings it back, with progress 0 at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setProgressByY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressByY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			setProgressByY(event.getY());
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every event is consumed while enabled, so parents get nothing from this gesture; cancel
		// ends tracking without changing progress.
		return true;
	}

	// 按手指的纵坐标设置进度，并通知监听
	private void setProgressByY(float y) {
		// The top maps to max and the bottom to 0: with max 100 and height 200, y 50 gives 100 -
		// 25 = 75; the clamp covers touches that leave the view.
		int progress = getMax() - (int) (getMax() * y / getHeight());
		progress = Math.max(0, Math.min(getMax(), progress));
		setProgress(progress);
		// 重新按互换的宽高算滑块位置
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (listener != null) {
			listener.onProgressChanged(this, progress, true);
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar verticalseekbar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar verticalseekbar);

		void onStopTrackingTouch(VerticalSeekBar verticalseekbar);
	}
}

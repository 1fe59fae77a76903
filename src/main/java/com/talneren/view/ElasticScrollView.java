/*
 * Wraps all content in one vertical LinearLayout, the ScrollView's only child, whose first view is
 * the PullHeader text starting at height 0. Each touch goes to the header first; if the header
 * claims it, scrolling is skipped. A release past the threshold calls the registered listener, and
 * onRefreshComplete collapses the header.
 */
package com.talneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView：唯一的子布局是一个竖直 LinearLayout，第 0 项为下拉头
 */
public class ElasticScrollView extends ScrollView {
	private LinearLayout innerLayout;
	private PullHeader header;
	private OnRefreshListener refreshListener;

	public ElasticScrollView(Context context) {
		this(context, null);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		header = new PullHeader(context) {
			@Override
			void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		};
		innerLayout.addView(header.headView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(innerLayout, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加内容，index 1 即放在下拉头之下
	 */
	public void addChild(View child, int index) {
		// Index 0 would place the child above the pull header.
		innerLayout.addView(child, index);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，可在任意线程调用
	 */
	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getScrollY() == 0 is the only top test, so a pull starts only when the content is fully
		// scrolled up.
		if (header.onTouch(ev, getScrollY() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}

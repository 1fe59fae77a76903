/*
 * Feeds every touch to a PullHeader, using isTop to say whether the list start is fully shown, and
 * falls back to normal ListView handling when the header does not consume the event.
 */
package com.talneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView：下拉头是第 0 个 header，数据行从 1 开始
 */
public class RTPullListView extends ListView {
	private PullHeader header;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context) {
		this(context, null);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullHeader(context) {
			@Override
			void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}

			@Override
			void onPullStart(MotionEvent ev) {
				// 开始下拉时取消列表自身的点击处理
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Sends a cancel copy straight to ListView's handler, bypassing this class's
				// override so the header does not see it; this clears the pressed row so the pull
				// does not become an item click.
				RTPullListView.super.onTouchEvent(cancel);
				cancel.recycle();
			}
		};
		// 下拉头放在一个容器里，文字高度为 0 时容器也为 0
		LinearLayout headLayout = new LinearLayout(context);
		headLayout.addView(header.headView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header with no data, so it never reacts to item clicks.
		addHeaderView(headLayout, null, false);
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

	/**
	 * 列表是否在最顶部
	 */
	private boolean isTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouch(ev, isTop())) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}

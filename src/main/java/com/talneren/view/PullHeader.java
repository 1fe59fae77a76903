/*
 * Runs the pull-to-refresh state machine behind a TextView whose height follows the finger: DONE,
 * PULL while short of the threshold, RELEASE past it, and REFRESHING from release until complete()
 * runs. The owning view passes every touch with an at-top flag and skips its own handling when
 * onTouch returns true. headView must already have a parent before the first touch, because height
 * changes edit its existing layout params.
 */
package com.talneren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉头：ElasticScrollView 与 RTPullListView 共用的下拉、松开、刷新状态
 */
abstract class PullHeader {
	private static final int DONE = 0;// 未下拉
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 已到刷新距离
	private static final int REFRESHING = 3;// 正在刷新

	final TextView headView;// 下拉头，初始高度为 0
	private int headHeight;// 松开即刷新的高度
	private int state = DONE;
	private boolean isRecord;// 是否从顶部开始记录下拉
	private float startY;
	private Handler handler = new Handler(Looper.getMainLooper());

	PullHeader(Context context) {
		// 60 dp in pixels; at density 2 this is 120 px.
		headHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
	}

	// 松开后开始刷新
	abstract void onRefresh();

	// 开始下拉
	void onPullStart(MotionEvent ev) {
	}

	/**
	 * 处理触摸，atTop 为内容是否在最顶部；下拉中返回 true（事件已用掉）
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = atTop;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!atTop) {
				isRecord = false;
				break;
			}
			// A gesture that began away from the top starts recording when a move first finds the
			// content at the top, measuring from that point.
			if (!isRecord) {
				isRecord = true;
				startY = ev.getY();
			}
			// 拉动距离减半，有弹性的感觉
			int dy = (int) ((ev.getY() - startY) / 2);
			if (dy > 0) {
				if (state == DONE) {
					onPullStart(ev);
				}
				setHeadHeight(dy);
				setState(dy >= headHeight ? RELEASE : PULL);
				// Only downward drags return true, so the container does not scroll along with the
				// pull; down and up events always return false.
				return true;
			}
			if (state != DONE) {
				setHeadHeight(0);
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (state == RELEASE) {
				setHeadHeight(headHeight);
				setState(REFRESHING);
				// Cancel is handled like up; while REFRESHING, moves are ignored and only
				// complete() leaves that state.
				onRefresh();
			} else if (state == PULL) {
				setHeadHeight(0);
				setState(DONE);
			}
			break;
		}
		return false;
	}

	/**
	 * 刷新结束，可在任意线程调用
	 */
	void complete() {
		// Posts to the main looper, so the view changes run on the UI thread whichever thread
		// calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setHeadHeight(0);
				setState(DONE);
			}
		});
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = headView.getLayoutParams();
		lp.height = height;
		headView.setLayoutParams(lp);
	}

	private void setState(int newState) {
		state = newState;
		if (state == RELEASE) {
			headView.setText("松开刷新");
		} else if (state == REFRESHING) {
			headView.setText("正在刷新...");
		} else {
			headView.setText("下拉刷新");
		}
	}
}

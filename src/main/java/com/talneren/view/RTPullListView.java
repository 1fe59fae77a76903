package com.talneren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：下拉头是第 0 个 header，数据行从 1 开始
 */
public class RTPullListView extends ListView {
	private static final int DONE = 0;// 未下拉
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 已到刷新距离
	private static final int REFRESHING = 3;// 正在刷新

	private TextView headView;
	private int headHeight;// 松开即刷新的高度
	private int state = DONE;
	private boolean isRecord;// 是否从顶部开始记录下拉
	private float startY;
	private OnRefreshListener refreshListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public RTPullListView(Context context) {
		this(context, null);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 下拉头放在一个容器里，文字高度为 0 时容器也为 0
		LinearLayout headLayout = new LinearLayout(context);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
		headLayout.addView(headView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headLayout, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，可在任意线程调用
	 */
	public void onRefreshComplete() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setHeadHeight(0);
				setState(DONE);
			}
		});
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
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = isTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!isTop()) {
				isRecord = false;
				break;
			}
			if (!isRecord) {
				isRecord = true;
				startY = ev.getY();
			}
			// 拉动距离减半，有弹性的感觉
			int dy = (int) ((ev.getY() - startY) / 2);
			if (dy > 0) {
				if (state == DONE) {
					// 开始下拉时取消列表自身的点击处理
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				setHeadHeight(dy);
				setState(dy >= headHeight ? RELEASE : PULL);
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
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setHeadHeight(0);
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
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

	public interface OnRefreshListener {
		void onRefresh();
	}
}

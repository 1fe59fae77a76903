package com.talneren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新的 ScrollView：唯一的子布局是一个竖直 LinearLayout，第 0 项为下拉头
 */
public class ElasticScrollView extends ScrollView {
	private static final int DONE = 0;// 未下拉
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 已到刷新距离
	private static final int REFRESHING = 3;// 正在刷新

	private LinearLayout innerLayout;
	private TextView headView;
	private int headHeight;// 松开即刷新的高度
	private int state = DONE;
	private boolean isRecord;// 是否从顶部开始记录下拉
	private float startY;
	private OnRefreshListener refreshListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ElasticScrollView(Context context) {
		this(context, null);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = (int) (60 * getResources().getDisplayMetrics().density);
		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		// 下拉头，初始高度为 0
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉刷新");
		innerLayout.addView(headView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(innerLayout, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加内容，index 1 即放在下拉头之下
	 */
	public void addChild(View child, int index) {
		innerLayout.addView(child, index);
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = getScrollY() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (getScrollY() > 0) {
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

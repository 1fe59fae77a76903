/*
 * Watches touches before normal paging: a down/up pair that moves less than the system touch slop
 * on both axes starts Activity_PlayVideo with the stored course id. The event still goes on to
 * ViewPager, so swipes keep working.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talneren.myapp.youhu.Activity_PlayVideo;

/**
 * 首页广告轮播：点击（非滑动）打开当前课程的播放界面
 */
public class MeViewPager extends ViewPager {
	private Context myContext;
	/**
	 * Read at the moment of the tap, so callers must update it whenever the shown page changes; it
	 * is 0 until set.
	 */
	private int courseId;// 当前广告对应的课程ID
	private float downX, downY;
	private int touchSlop;

	public MeViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 移动距离很小算作点击
			if (Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& myContext != null && getAdapter() != null
					&& getAdapter().getCount() > 0) {
				// Reached only with a context from setMyContext and a non-empty adapter; otherwise
				// the tap is ignored.
				Intent intent = new Intent(myContext, Activity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				myContext.startActivity(intent);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

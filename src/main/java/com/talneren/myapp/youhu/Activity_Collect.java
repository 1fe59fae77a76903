/*
 * Reuses the my-courses screen and overrides only the list URL, the title and the empty-list text,
 * so it shows collected courses.
 */
package com.talneren.myapp.youhu;

import com.talneren.util.Address;

/**
 * 描述：我的收藏界面
 *      与我的课程界面相同，显示收藏的课程
 */
public class Activity_Collect extends Activity_MyCourse {

	@Override
	protected String getCourseUrl(int userId) {
		return Address.getCollectListUrl(userId);
	}

	@Override
	protected String getTitleText() {
		return "我的收藏";
	}

	@Override
	protected String getEmptyText() {
		return "还没有收藏哦";
	}
}

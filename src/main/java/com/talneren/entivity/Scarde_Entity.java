/*
 * Groups one chapter's lessons for the download screen, with the course and chapter names as
 * display strings and the lessons as Course_childListEntity items.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 下载界面的一个章节
 */
public class Scarde_Entity {
	private String courseNameString;// 课程名称
	private String vieoNameString;// 章节名称
	private List<Course_childListEntity> childList;// 课时

	public String getCourseNameString() {
		return courseNameString;
	}

	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}

	public String getVieoNameString() {
		return vieoNameString;
	}

	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}

	/**
	 * Returns the held list itself, which is null until setChildList is called.
	 */
	public List<Course_childListEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
}

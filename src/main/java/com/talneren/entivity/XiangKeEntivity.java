/*
 * Holds one related course for the list adapter, filled field by field from the related-course
 * response in Activity_CourKe.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 相关课程
 */
public class XiangKeEntivity {
	private int courseId;// 课程ID
	private String courseName;// 课程名称
	private int lessionnum;// 课时数
	/**
	 * Filled from the response's logo key, not from a key named picterUrl.
	 */
	private String picterUrl;// 图片（相对路径）
	/**
	 * Each course gets its own list instance, built fresh for each entry when the response is
	 * parsed.
	 */
	private List<TeacherEntity> teacherList;// 讲师

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public String getPicterUrl() {
		return picterUrl;
	}

	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}

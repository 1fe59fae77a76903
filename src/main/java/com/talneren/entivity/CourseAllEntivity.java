/*
 * Holds one course in a course list, with teacher and category names stored as plain string lists
 * rather than nested objects.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程列表中的一门课程
 */
public class CourseAllEntivity {
	private int courseId;// 课程ID
	private String logo;// 图片（相对路径）
	private String name;// 课程名称
	private List<String> teacherList;// 讲师名字
	private List<String> subjecList;// 分类名字

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this entity; it is null
	 * until setTeacherList is called.
	 */
	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}

	public List<String> getSubjecList() {
		return subjecList;
	}

	public void setSubjecList(List<String> subjecList) {
		this.subjecList = subjecList;
	}
}

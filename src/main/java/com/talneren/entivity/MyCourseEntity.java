/*
 * Holds one course in the my-courses or collection list, with its teachers as TeacherEntity
 * objects; lessionnum can only be written here, and the other fields are readable.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 我的课程/收藏的一门课程
 */
public class MyCourseEntity {
	private String title;// 分类名称
	private String name;// 课程名称
	private String logo;// 图片（相对路径）
	private int courseId;// 课程ID
	/**
	 * lessionnum keeps the server's spelling and has no getter, so this class cannot supply it for
	 * display.
	 */
	private int lessionnum;// 课时数
	/**
	 * Null until setTeacherList is called, so code that iterates over it must handle that case.
	 */
	private List<TeacherEntity> teacherList;// 讲师

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}

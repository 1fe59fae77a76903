/*
 * Holds one play history record that joins course, lesson and user ids with display text; id,
 * userId, playercount, databak and kpointName can only be written, while the course, lesson, logo,
 * teacher and time fields are readable.
 */
package com.talneren.entivity;

/**
 * 一条播放记录
 */
public class StudyEntity {
	private int id;// 记录ID
	private int courseId;// 课程ID
	/**
	 * kpointId and courseId together identify the lesson within its course.
	 */
	private int kpointId;// 课时ID
	private int userId;// 用户ID
	private int playercount;// 播放次数
	private String courseName;// 课程名称
	private String databak;// 备注
	private String kpointName;// 课时名称
	/**
	 * logo is a relative path, like the image fields of the other entities.
	 */
	private String logo;// 图片（相对路径）
	private String teacherName;// 讲师
	/**
	 * updateTime stays as the server's string, so sorting or comparing by it requires parsing
	 * first.
	 */
	private String updateTime;// 更新时间

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDatabak(String databak) {
		this.databak = databak;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}

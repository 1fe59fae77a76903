/*
 * Holds one lesson video under a chapter; isfree and courseId can only be written here, and the
 * other fields are readable for display.
 */
package com.talneren.entivity;

/**
 * 章节下的一个课时（视频）
 */
public class Course_childListEntity {
	private String videoUrl;// 视频ID字符串
	private String videoName;// 课时名称
	private int videoId;// 课时ID
	private String videoType;// 视频类型，CC 可下载
	private int isfree;// 1 免费
	private int courseId;// 课程ID

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * isfree has only a setter, so the free flag cannot be read back through this class.
	 */
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}

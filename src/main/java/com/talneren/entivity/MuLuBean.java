/*
 * One row in the catalog list; the same class serves chapter title rows, which use title, and
 * lesson rows, which use voName, videoUrl and isfree.
 */
package com.talneren.entivity;

/**
 * 目录列表的一行：type 1/2 为章节标题，其余为课时
 */
public class MuLuBean {
	/**
	 * Activity_MuLu sets 1 for titles and 0 for lessons, and treats any non-zero type as a title
	 * row.
	 */
	private int type;// 行类型
	private String title;// 章节标题
	private String voName;// 课时名称
	private String videoUrl;// 视频ID字符串
	private int isfree;// 1 免费

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoName() {
		return voName;
	}

	public void setVoName(String voName) {
		this.voName = voName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
}

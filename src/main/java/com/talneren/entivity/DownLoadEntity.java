/*
 * Serializable download item passed between screens in an Intent; name and videourl are readable,
 * while videoId and positions are only set.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 下载条目（作为 Intent 参数传递）
 */
public class DownLoadEntity implements Serializable {
	/**
	 * A fixed serialVersionUID lets a deserialized extra match as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String name;// 显示名称
	private String videourl;// 视频ID或本地文件路径
	private int videoId;// 课时ID
	private int positions;// 在章节中的位置

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setPositions(int positions) {
		this.positions = positions;
	}
}

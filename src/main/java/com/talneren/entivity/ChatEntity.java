/*
 * Plain holder for one group chat topic; groupId and topicId can only be written here, while the
 * display fields also have getters.
 */
package com.talneren.entivity;

/**
 * 群聊话题
 */
public class ChatEntity {
	private String groupId;// 群组ID
	private String createTime;// 创建时间
	private String title;// 标题
	private String imageUrl;// 头像（相对路径）
	/**
	 * The content is HTML markup, so display code has to render it rather than show the raw text.
	 */
	private String topicContent;// 内容（HTML）
	private int topicId;// 话题ID

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * createTime is kept as the server's string and is not parsed into a date.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}

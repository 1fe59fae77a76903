/*
 * Pairs one page of group chat topics with its paging info; both fields can only be written here.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 群聊话题分页结果
 */
public class GroupEntivity {
	private PageEntity page;// 分页信息
	private List<ChatEntity> topicList;// 话题列表

	public void setPage(PageEntity page) {
		this.page = page;
	}

	public void setTopicList(List<ChatEntity> topicList) {
		this.topicList = topicList;
	}
}

/*
 * Holds one exam paper's listing data; id and subjectId can only be written, while name, level and
 * replyTime are readable for display.
 */
package com.talneren.entivity;

/**
 * 真题/模考试卷
 */
public class MoKaoEntity {
	private String id;// 试卷ID
	private String name;// 试卷名称
	private int subjectId;// 专业ID
	private int level;// 难度
	/**
	 * replyTime counts minutes; for example, 90 means an hour and a half.
	 */
	private int replyTime;// 答题时间（分钟）

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}
}

/*
 * Play record page result that keeps only the total page count, which can only be written.
 */
package com.talneren.entivity;

/**
 * 播放记录分页结果
 */
public class PlayRecordEntity {
	private int totalPageSize;// 总页数

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
}

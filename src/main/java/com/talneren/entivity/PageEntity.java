/*
 * Paging metadata for a list response; every field can only be written here, so the values are
 * stored but cannot be read through this class.
 */
package com.talneren.entivity;

/**
 * 分页信息
 */
public class PageEntity {
	private int totalResultSize;// 总条数
	private int totalPageSize;// 总页数
	private int pageSize;// 每页条数
	private int currentPage;// 当前页
	private int startRow;// 起始行
	/**
	 * The first and last flags are stored exactly as given and are not derived from currentPage
	 * and totalPageSize.
	 */
	private boolean first;// 是否第一页
	private boolean last;// 是否最后一页

	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}

/*
 * Serializable answer change for one question, passed in an Intent; id and select can only be
 * written here.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 修改后的一道题的答案（作为 Intent 参数传递）
 */
public class SingleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 试题ID
	private String select;// 所选答案

	public void setId(int id) {
		this.id = id;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}

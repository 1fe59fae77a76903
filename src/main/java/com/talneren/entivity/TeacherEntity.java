/*
 * Teacher with an id and a name; only the name can be read back.
 */
package com.talneren.entivity;

/**
 * 讲师
 */
public class TeacherEntity {
	private int id;// 讲师ID
	private String name;// 讲师名字

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

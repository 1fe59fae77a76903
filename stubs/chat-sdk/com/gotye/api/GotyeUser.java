// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api;

import java.io.Serializable;

/**
 * 用户
 */
public class GotyeUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public GotyeUser(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

/*
 * Carries only the server's success flag, which is read through isJumpType.
 */
package com.talneren.entivity;

/**
 * 服务器通用返回结果（由 JsonHttpUtils 按字段名填充）
 */
public class BaseEntivity {
	private boolean jumpType;// 是否成功

	public boolean isJumpType() {
		return jumpType;
	}
}

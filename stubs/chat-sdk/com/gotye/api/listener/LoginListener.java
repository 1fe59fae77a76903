// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

/**
 * 登录回调
 */
public interface LoginListener extends GotyeListener {
	void onLogin(int code, GotyeUser user);

	void onLogout(int code);

	void onReconnecting(int code, GotyeUser user);
}

// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;

/**
 * 聊天回调
 */
public interface ChatListener extends GotyeListener {
	void onSendMessage(int code, GotyeMessage message);

	void onReceiveMessage(GotyeMessage message);
}

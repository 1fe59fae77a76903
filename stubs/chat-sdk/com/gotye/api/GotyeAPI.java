// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.GotyeListener;
import com.gotye.api.listener.GroupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 即时通讯接口：群组消息只保存在内存里，发给群组的消息交回给所有已注册的聊天回调（主线程）
 */
public class GotyeAPI {
	private static GotyeAPI instance;
	private final List<GotyeListener> listeners = new CopyOnWriteArrayList<GotyeListener>();
	private final Map<Long, List<GotyeMessage>> history = new HashMap<Long, List<GotyeMessage>>();

	private GotyeAPI() {
	}

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	/**
	 * 初始化（替身不连服务器，无事可做）
	 */
	public void init(Context context, String appKey, String packageName) {
	}

	public void addListener(GotyeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GotyeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 加入群组，结果经 onJoinGroup 交回
	 */
	public int joinGroup(final GotyeGroup group) {
		post(new Runnable() {
			@Override
			public void run() {
				for (GotyeListener listener : listeners) {
					if (listener instanceof GroupListener) {
						((GroupListener) listener).onJoinGroup(0, group);
					}
				}
			}
		});
		return 0;
	}

	/**
	 * 发送群消息：存入该群的记录，再交回给所有聊天回调
	 */
	public int sendMessage(final GotyeMessage message) {
		synchronized (history) {
			long groupId = message.getReceiver().getGroupID();
			List<GotyeMessage> list = history.get(groupId);
			if (list == null) {
				list = new ArrayList<GotyeMessage>();
				history.put(groupId, list);
			}
			list.add(message);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (GotyeListener listener : listeners) {
					if (listener instanceof ChatListener) {
						((ChatListener) listener).onSendMessage(0, message);
						((ChatListener) listener).onReceiveMessage(message);
					}
				}
			}
		});
		return 0;
	}

	/**
	 * 该群至今的消息（副本，按发送先后）
	 */
	public List<GotyeMessage> getMessageList(GotyeGroup group) {
		synchronized (history) {
			List<GotyeMessage> list = history.get(group.getGroupID());
			return list == null ? new ArrayList<GotyeMessage>()
					: new ArrayList<GotyeMessage>(list);
		}
	}

	// 回调都放到主线程
	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

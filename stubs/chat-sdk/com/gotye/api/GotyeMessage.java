// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api;

/**
 * 群组文本消息
 */
public class GotyeMessage {
	private GotyeUser sender;
	private GotyeGroup receiver;
	private String text;
	private long date;// 毫秒

	private GotyeMessage(GotyeUser sender, GotyeGroup receiver, String text) {
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
		this.date = System.currentTimeMillis();
	}

	public static GotyeMessage createGroupTextMessage(GotyeUser sender,
			GotyeGroup group, String text) {
		return new GotyeMessage(sender, group, text);
	}

	public GotyeUser getSender() {
		return sender;
	}

	public GotyeGroup getReceiver() {
		return receiver;
	}

	public String getText() {
		return text;
	}

	public long getDate() {
		return date;
	}
}

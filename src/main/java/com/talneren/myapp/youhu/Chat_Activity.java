/*
 * Joins the group passed in the Intent, lists the messages GotyeAPI already holds for it, and
 * sends typed text as group messages. The SDK reports back through this activity as a
 * ChatListener. Sends are confirmed only through onSendMessage. Each incoming message is checked
 * by group id before being appended to the same list the adapter reads. The listener is added in
 * onCreate and removed in onDestroy, so callbacks stop once the screen is gone.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;

import java.util.List;

/**
 * 群组聊天界面
 */
public class Chat_Activity extends Activity implements View.OnClickListener, ChatListener {
	private LinearLayout back_chat;
	private TextView title_chat;
	private ListView chat_listView;
	private EditText chat_edit;
	private Button chat_send;
	private GotyeAPI api;// 即时通讯接口
	private GotyeGroup group;
	private long groupId;
	private String userName;// 发送者
	private List<GotyeMessage> messageList;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		// groupId is read apart from the group object and is the value onReceiveMessage compares
		// against; it is 0 when the extra is missing.
		groupId = intent.getLongExtra("group_id", 0);
		group = (GotyeGroup) intent.getSerializableExtra("group");
		// 登录用户名，没有则用账号
		String account = getSharedPreferences("account", MODE_PRIVATE).getString("account_name", "");
		// The fallback chain ends at an empty string when neither a user name nor an account was
		// saved.
		userName = getSharedPreferences("userName", MODE_PRIVATE).getString("userName", account);
		api = GotyeAPI.getInstance();
		// Registered before joinGroup so callbacks caused by joining already reach this screen.
		api.addListener(this);
		api.joinGroup(group);
		initView();
	}

	private void initView() {
		back_chat = (LinearLayout) findViewById(R.id.back_chat);
		title_chat = (TextView) findViewById(R.id.title_chat);
		chat_listView = (ListView) findViewById(R.id.chat_listView);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		chat_send = (Button) findViewById(R.id.chat_send);
		title_chat.setText(group.getGroupName());
		// 该群至今的消息
		messageList = api.getMessageList(group);
		adapter = new MessageAdapter(this, messageList);
		chat_listView.setAdapter(adapter);
		back_chat.setOnClickListener(this);
		chat_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_chat:
			finish();
			break;
		case R.id.chat_send:
			String text = chat_edit.getText().toString();
			// Whitespace-only input is rejected, but non-empty text is sent untrimmed.
			if (text.trim().equals("")) {
				Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 消息经回调交回后才显示在列表里
				GotyeMessage message = GotyeMessage.createGroupTextMessage(
						new GotyeUser(userName), group, text);
				api.sendMessage(message);
				// The input is cleared right after sending, before the result arrives in
				// onSendMessage.
				chat_edit.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSendMessage(int code, GotyeMessage message) {
		// 0 means success; any other code only shows a toast and leaves the list as it is.
		if (code != 0) {
			Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReceiveMessage(GotyeMessage message) {
		// 只显示本群的消息
		if (message.getReceiver().getGroupID() == groupId) {
			messageList.add(message);
			adapter.notifyDataSetChanged();
			// Scrolls to the newly added last row.
			chat_listView.setSelection(messageList.size() - 1);
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so no callback reaches the activity while it is torn
		// down.
		api.removeListener(this);
		super.onDestroy();
	}

	/**
	 * 消息列表适配器
	 */
	class MessageAdapter extends BaseAdapter {
		private Context mContext;
		private List<GotyeMessage> list;

		public MessageAdapter(Context context, List<GotyeMessage> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and their two TextViews cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_chat_message, null);
				viewHolder = new ViewHolder();
				viewHolder.sender = (TextView) convertView
						.findViewById(R.id.chat_sender_textView);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.chat_text_textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GotyeMessage message = list.get(position);
			viewHolder.sender.setText(message.getSender().getName());
			viewHolder.text.setText(message.getText());
			return convertView;
		}

		class ViewHolder {
			private TextView sender;
			private TextView text;
		}
	}
}

/*
 * Exercises the discussion tab of the main screen: the paged topic list, the login guard on
 * opening a topic, and the group chat a topic opens. openTopics builds Activity_Tabs, switches to
 * the talk tab and waits for the first page of four topics from the test backend. The row helpers
 * work with adapter positions, where position 0 is the pull-to-refresh header. Chat tests log in
 * first, take the intent a topic click starts, and build Chat_Activity from it. They check
 * displayed messages against the group's message list stored in GotyeAPI.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.pull;
import static com.talneren.myapp.youhu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.talneren.view.RTPullListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {
	static {
		// Starts the backend when the class loads, before any screen requests topics.
		TestBackend.server();
	}

	/**
	 * The main screen from the last openTopics call. Tests read the activities it starts.
	 */
	private Activity_Tabs tabs;

	/** 打开主界面，切到讨论标签，等第一页话题到达 */
	private RTPullListView openTopics() throws Exception {
		// Opens the main screen and the talk tab, finds the topic fragment by its tag, and waits
		// until its list holds the first page of four topics.
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(R.id.tab_talk).performClick();
		Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("tab_groupchat");
		final RTPullListView list = (RTPullListView) f.getView().findViewById(R.id.chatListView);
		TestBackend.waitFor(() -> rows(list) == 4);
		return list;
	}

	/** 话题行数（去掉下拉头和加载更多） */
	private static int rows(ListView list) {
		// Counts only topic rows: the total minus header and footer views, and 0 before an adapter
		// is set, so waitFor can poll it from the start.
		return list.getAdapter() == null ? 0
				: list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 列表第 position 行的界面（0 是下拉头） */
	private static View row(ListView list, int position) {
		// Builds the row view at an adapter position without a recycled view, so the result shows
		// what the adapter renders for that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, int position) {
		// Passes the adapter's own item id, so the click listener sees the same arguments a real
		// tap would give.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void topicsLoadPagesEndAndRefresh() throws Exception {
		final RTPullListView list = openTopics();
		// The single header is the pull-to-refresh view, so topic rows start at position 1.
		assertEquals(1, list.getHeaderViewsCount());
		final View first = row(list, 1);
		assertEquals("会计基础备考交流", text(first, R.id.chat_title_textView));
		assertEquals("大家会计基础复习到哪一章了？", text(first, R.id.chat_content_textView).trim());
		assertEquals("2015-10-06 09:00:00", text(first, R.id.chat_taday_textView));
		// 头像下载后圆角显示
		TestBackend.waitFor(() -> ((ImageView) first.findViewById(R.id.chat_head_imageView)).getDrawable() != null);
		View second = row(list, 2);
		assertEquals("电算化上机心得", text(second, R.id.chat_title_textView));
		assertEquals("上机考试一定要多练报表操作。", text(second, R.id.chat_content_textView).trim());

		// 加载更多：离线时点一下不跳页，联网后第二页接在后面
		final View more = list.findViewById(R.id.loadMoreButton);
		// Going offline means the first click on load more must not request a page. Only one extra
		// page, making six rows, should follow the second click.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		shadowOf(cm).setActiveNetworkInfo(online);
		more.performClick();
		TestBackend.waitFor(() -> rows(list) == 6);
		assertEquals("考前冲刺打卡", text(row(list, 6), R.id.chat_title_textView));
		// 这个话题没有头像：复用显示过头像的行时不留旧头像
		View reused = list.getAdapter().getView(6, first, list);
		assertEquals(null, ((ImageView) reused.findViewById(R.id.chat_head_imageView)).getDrawable());
		// 第三页为空：提示并隐藏按钮
		more.performClick();
		// The third page is empty, so the button is hidden and the count stays at six.
		TestBackend.waitFor(() -> more.getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("没有更多数据"));
		assertEquals(6, rows(list));

		// 下拉刷新：重新取第一页，不叠加
		pull(list);
		// 答复到来前的布局：列表内容未变，不抛异常
		list.layout(0, 0, list.getWidth() + 1, list.getHeight());
		TestBackend.waitFor(() -> rows(list) == 4);
		// After the refresh lands, a further 500 ms shows no second page is appended, and the load
		// more button is visible again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(4, rows(list));
		assertEquals("会计基础备考交流", text(row(list, 1), R.id.chat_title_textView));
		assertEquals("初级职称报名时间", text(row(list, 4), R.id.chat_title_textView));
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void openingTopicNeedsLogin() throws Exception {
		// Clearing the "account" preferences logs the user out before the main screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().clear().commit();
		RTPullListView list = openTopics();
		clickRow(list, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("话题讨论需要登录哦！", text(dialog.getWindow().getDecorView(), R.id.textmessage));
		// Cancelling closes the prompt without starting any activity. Confirming the prompt on
		// another topic starts Activity_Login.
		dialog.findViewById(R.id.dialogbtncancle).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());

		clickRow(list, 2);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Activity_Login.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		// 视图销毁后聊天SDK不再持有这个页面
		Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("tab_groupchat");
		// Removing the fragment and running the transaction at once destroys its view. The private
		// listeners list of the GotyeAPI singleton is then read by reflection to check the
		// fragment has removed itself.
		tabs.getSupportFragmentManager().beginTransaction().remove(f).commit();
		tabs.getSupportFragmentManager().executePendingTransactions();
		Field listeners = GotyeAPI.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((List<?>) listeners.get(GotyeAPI.getInstance())).contains(f));
	}

	/** 登录后点话题，打开该话题的讨论组 */
	private Intent openChatIntent() throws Exception {
		// Logs in as user 1, clicks the second topic and returns the intent it starts, which must
		// target Chat_Activity.
		TestBackend.login(1, "张三", "images/avatar1.png", "zhangsan");
		RTPullListView list = openTopics();
		clickRow(list, 2);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Chat_Activity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void topicOpensGroupChatWhereMessagesAreSent() throws Exception {
		Intent intent = openChatIntent();
		// The second topic maps to group 19293, which is passed both as a long id and as the
		// serialized group.
		assertEquals(19293L, intent.getLongExtra("group_id", 0));
		GotyeGroup group = (GotyeGroup) intent.getSerializableExtra("group");
		assertEquals(19293L, group.getGroupID());
		// 群里已有别人的两条消息
		GotyeAPI api = GotyeAPI.getInstance();
		api.sendMessage(GotyeMessage.createGroupTextMessage(new GotyeUser("李四"), group, "大家好"));
		api.sendMessage(GotyeMessage.createGroupTextMessage(new GotyeUser("李四"), group, "一起复习吧"));
		shadowOf(Looper.getMainLooper()).idle();
		final int before = api.getMessageList(group).size();

		Chat_Activity chat = Robolectric.buildActivity(Chat_Activity.class, intent).setup().get();
		assertEquals("这是我们的一个测试群", ((TextView) chat.findViewById(R.id.title_chat)).getText().toString());
		final ListView messages = (ListView) chat.findViewById(R.id.chat_listView);
		assertEquals(before, messages.getCount());
		// The last history row is at position before - 1, and the message sent next lands at
		// position before.
		View last = row(messages, before - 1);
		assertEquals("李四", text(last, R.id.chat_sender_textView));
		assertEquals("一起复习吧", text(last, R.id.chat_text_textView));

		EditText edit = (EditText) chat.findViewById(R.id.chat_edit);
		edit.setText("第三章有疑问");
		chat.findViewById(R.id.chat_send).performClick();
		TestBackend.waitFor(() -> messages.getCount() == before + 1);
		last = row(messages, before);
		assertEquals("张三", text(last, R.id.chat_sender_textView));
		assertEquals("第三章有疑问", text(last, R.id.chat_text_textView));
		// Sending clears the input field and adds exactly one message to the group's stored list.
		assertEquals("", edit.getText().toString());
		assertEquals(before + 1, api.getMessageList(group).size());
	}

	@Test
	public void emptyMessageSendsNothing() throws Exception {
		Intent intent = openChatIntent();
		GotyeGroup group = (GotyeGroup) intent.getSerializableExtra("group");
		int before = GotyeAPI.getInstance().getMessageList(group).size();
		Chat_Activity chat = Robolectric.buildActivity(Chat_Activity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.chat_edit)).setText("   ");
		chat.findViewById(R.id.chat_send).performClick();
		// Text of only spaces is refused with a toast, and neither the stored list nor the screen
		// grows.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("消息不能为空"));
		assertEquals(before, GotyeAPI.getInstance().getMessageList(group).size());
		assertEquals(before, ((ListView) chat.findViewById(R.id.chat_listView)).getCount());
	}
}

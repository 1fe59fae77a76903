/*
 * Drives the course playback screen, and the screens it opens, through Robolectric against a
 * shared test backend: course details, catalogue, related courses, payment, feedback and
 * downloads. Each test logs in, or deliberately stays logged out, and then calls open. open builds
 * the screen, fakes the surface creation and blocks until the course details arrive. Playback is
 * read through the private mediaPlayer field, and setUp registers each video's length so
 * ShadowMediaPlayer can report it. Purchase state lives on the backend and changes only through
 * markPaid, so the tests of locked content rely on reset clearing it before each test.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.talneren.util.Address;
import com.talneren.view.EditTextWithLabel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CourseScreenTest {
	static {
		// Touching the backend in a static block starts it once, when the class loads, before any
		// activity is built.
		TestBackend.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the playback screen built most recently. open overwrites it, so destroy in the
	 * player test acts on the last screen built.
	 */
	private ActivityController<Activity_PlayVideo> ctl;

	@Before
	public void setUp() {
		// Clears state left by earlier tests, including paid courses, so each test starts with
		// nothing bought.
		TestBackend.server().reset();
		// Pairs of video id and length in milliseconds, which the screen shows as mm:ss. For
		// example, 2700000 ms is 45 minutes and shows as "45:00", and 183000 ms is 3 min 3 s and
		// shows as "03:03".
		String[][] videos = { { "cc0101", "2700000" }, { "cc0103", "183000" }, { "cc0401", "240000" },
				{ "cc0201", "300000" }, { "cc0601", "420000" } };
		for (String[] v : videos) {
			// The data source must match the exact URL built from Address.HOST and the video id.
			// An id with no media info, such as cc9999 below, ends in the player's error path.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Address.HOST + "/video/" + v[0]),
					new ShadowMediaPlayer.MediaInfo(Integer.parseInt(v[1]), 0));
		}
		// Every test starts on a connected mobile network, which the wifi-only test later switches
		// to wifi.
		network(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Replaces the network that ConnectivityManager reports as active with a connected one of the
	 * given type, for example TYPE_WIFI to satisfy the wifi-only setting.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	// 打开课程，等详情到达，并像系统那样建好画面
	private Activity_PlayVideo open(int courseId) throws Exception {
		// Builds and resumes the playback screen for courseId, then calls surfaceCreated on every
		// registered callback itself, because Robolectric's fake holder never creates a surface on
		// its own.
		Intent intent = new Intent(app, Activity_PlayVideo.class).putExtra("courseId", courseId);
		ctl = Robolectric.buildActivity(Activity_PlayVideo.class, intent).setup();
		Activity_PlayVideo a = ctl.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.playerSurfaceView))
				.getFakeSurfaceHolder();
		// Loops over a copy, so a callback that adds or removes itself during surfaceCreated
		// cannot disturb the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		// The title shows the placeholder until the course detail request answers. Once it
		// changes, later assertions can rely on loaded course data.
		TestBackend.waitFor(() -> !text(a, R.id.texttitleplay).equals("课程详情"));
		return a;
	}

	private static void login(int id) {
		// Only id 1 maps to the first account. Any other id, for example 2, gets the second
		// account's name, avatar and login name.
		TestBackend.login(id, id == 1 ? "张三" : "李四", "images/avatar" + id + ".png", id == 1 ? "zhangsan" : "lisi");
	}

	private static MediaPlayer player(Activity_PlayVideo a) throws Exception {
		// Reads the private mediaPlayer field by reflection, so renaming that field breaks every
		// test that checks playback state.
		Field f = Activity_PlayVideo.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(a);
	}

	// 点播放后等到播放器开始播放，返回片长显示
	private static String playing(Activity_PlayVideo a) throws Exception {
		// Blocks until the player reports isPlaying, then checks that the big play button and the
		// buffering spinner are both hidden. Returns the total length, for example "45:00" for the
		// 2700000 ms registered for cc0101.
		MediaPlayer p = player(a);
		TestBackend.waitFor(() -> p.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.playsd).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bufferProgressBar).getVisibility());
		return text(a, R.id.videoDuration);
	}

	private static Intent tab(Activity_PlayVideo a, String tag) {
		// Looks up a tab by its tag, spelled as the app spells it (for example "Course_Shwo"), and
		// returns the intent the tab would launch. Tests build that tab's activity from the intent
		// themselves.
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	private static String next(Activity a) {
		// Returns the short class name of the next activity started from a, such as
		// ".Activity_Login". It consumes that start, so the next call sees the start after it.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	private static AlertDialog buyDialog() {
		// Fails unless the most recent alert is the purchase prompt, so callers get a dialog known
		// to be the right one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未购买该课程,是否购买该课程!", shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void openingCourseShowsTitleAndCourseTabShowsDetails() throws Exception {
		login(1);
		Activity_PlayVideo a = open(4);
		assertEquals("初级会计实务全程班", text(a, R.id.texttitleplay));
		// The details tab is built from its tab intent and loads its own data, so its title is
		// waited for separately from the playback screen's title.
		Activity_Course c = Robolectric.buildActivity(Activity_Course.class, tab(a, "Course_Shwo")).setup().get();
		TestBackend.waitFor(() -> text(c, R.id.courseTitle).equals("初级会计实务全程班"));
		assertEquals("讲师:张明 赵强 ", text(c, R.id.courseTeacher));
		// The description arrives as HTML loaded into the WebView with a base URL, and only its
		// opening is checked.
		String html = shadowOf((WebView) c.findViewById(R.id.vWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<p>初级会计实务全程辅导"));
	}

	@Test
	public void catalogueShowsChaptersAndPickedLessonPlaysInPlayer() throws Exception {
		login(1);
		// Marks course 1 as paid for user 1, so every lesson in its catalogue can be played.
		TestBackend.server().markPaid(1, 1);
		Activity_PlayVideo a = open(1);
		a.findViewById(R.id.bottom_menu_log).performClick();
		Activity_MuLu m = Robolectric.buildActivity(Activity_MuLu.class, tab(a, "Course_Folder")).setup().get();
		ListView list = (ListView) m.findViewById(R.id.mulu_listview);
		// Six rows: two chapter headers, each followed by two lessons.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 6);
		String[] rows = { "第一章 总论", "第1讲 会计的概念", "第2讲 会计要素", "第二章 会计科目与账户", "第3讲 会计科目", "第4讲 账户结构" };
		for (int i = 0; i < rows.length; i++) {
			// i % 3 == 0 holds only for rows 0 and 3, the chapter headers, which use a different
			// text view from the lesson rows.
			int id = i % 3 == 0 ? R.id.jieshu : R.id.item_ketextView; // 章节标题与课时
			assertEquals(rows[i], ((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		// 播放按钮：目录选中第一个课时
		a.findViewById(R.id.playsd).performClick();
		// Runs the posted main-thread work so the catalogue has reacted to the play button before
		// any row colour is read.
		ShadowLooper.idleMainLooper();
		// Row 1 is the first lesson under chapter one, and its lanse text colour marks it as the
		// lesson now playing.
		assertEquals(lanse(m), color(list, 1));
		assertEquals("45:00", playing(a));
		// 选第3讲：目录高亮，本课程播放界面的接收者收到"play"后播放它，别的课程的不播
		Activity_PlayVideo b = open(4);
		// Row 4 is "第3讲 会计科目". Its video cc0103 was registered with 183000 ms, so the first
		// screen's length changes to "03:03" once it switches.
		list.performItemClick(row(list, 4), 4, 4);
		assertEquals(lanse(m), color(list, 4));
		TestBackend.waitFor(() -> text(a, R.id.videoDuration).equals("03:03"));
		assertEquals(DataSource.toDataSource(Address.HOST + "/video/cc0103"), shadowOf(player(a)).getDataSource());
		assertTrue(player(a).isPlaying());
		// The course 4 screen still shows its play button, so it did not start playing.
		assertEquals(View.VISIBLE, b.findViewById(R.id.playsd).getVisibility());
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Builds the row view fresh from the adapter, so the colour reflects the adapter's current
	 * highlight rather than a view already on screen.
	 */
	private static int color(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.item_ketextView)).getCurrentTextColor();
	}

	/**
	 * The highlight colour, resolved from resources, that lesson text colours are compared
	 * against.
	 */
	private static int lanse(Context c) {
		return c.getResources().getColor(R.color.lanse);
	}

	@Test
	public void catalogueLessonNotPlayableIsNotSent() throws Exception {
		login(2);
		// Opens the catalogue on its own, without a playback screen, for user 2 on course 1 with
		// nothing marked paid.
		Intent intent = new Intent(app, Activity_MuLu.class).putExtra("courseId", 1).putExtra("userId", 2)
				.putExtra("catalogueData", "noback");
		Activity_MuLu m = Robolectric.buildActivity(Activity_MuLu.class, intent).setup().get();
		ListView list = (ListView) m.findViewById(R.id.mulu_listview);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 6);
		// Row 2 is the second lesson of chapter one. It stays locked for an unpaid user, unlike
		// the first lesson, which plays for this same user in the free-lesson test.
		list.performItemClick(row(list, 2), 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("请先购买该课程", ShadowToast.getTextOfLatestToast());
		assertTrue(lanse(m) != color(list, 2));
		// Every broadcast sent during the test is checked, so any "play" broadcast fails the test,
		// even one meant for another course.
		for (Intent sent : shadowOf((Application) app).getBroadcastIntents()) {
			assertFalse("play".equals(sent.getAction()));
		}
	}

	@Test
	public void relatedTabListsCoursesAndRowOpensCourse() throws Exception {
		login(1);
		Activity_PlayVideo a = open(1);
		Activity_CourKe k = Robolectric.buildActivity(Activity_CourKe.class, tab(a, "Course_Related")).setup().get();
		ListView list = (ListView) k.findViewById(R.id.courke_listview);
		// There are two related courses. The first is course 4 with four lessons, and clicking it
		// starts a playback screen with courseId 4.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 0);
		assertEquals("初级会计实务全程班", ((TextView) first.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("课时：4", ((TextView) first.findViewById(R.id.lessionnum)).getText().toString());
		list.performItemClick(first, 0, 0);
		Intent next = shadowOf(k).getNextStartedActivity();
		assertEquals(".Activity_PlayVideo", next.getComponent().getShortClassName());
		assertEquals(4, next.getIntExtra("courseId", 0));
	}

	@Test
	public void notLoggedInAsksToLogIn() throws Exception {
		// There is no login call, so the app has no account and each guarded button must divert to
		// login.
		Activity_PlayVideo a = open(1);
		int[] buttons = { R.id.playsd, R.id.only_layout, R.id.share_layout, R.id.downloads_layout, R.id.feels_layout };
		// Each button in turn shows the login prompt, and confirming it starts Activity_Login.
		// next consumes that start before the following button is tried.
		for (int b : buttons) {
			a.findViewById(b).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) d.findViewById(R.id.textmessage)).getText().toString().contains("登"));
			d.findViewById(R.id.dialogbtnsure).performClick();
			assertEquals(".Activity_Login", next(a));
		}
		// None of the clicks started playback, so the large play button is still shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.playsd).getVisibility());
	}

	@Test
	public void freeLessonPlaysAndControlsFollowPlayer() throws Exception {
		// User 2 has paid for nothing, yet the first lesson of course 1 plays, so that lesson is
		// treated as free.
		login(2);
		Activity_PlayVideo a = open(1);
		a.findViewById(R.id.playsd).performClick();
		assertEquals("45:00", playing(a));
		MediaPlayer p = player(a);
		// 时间与进度条跟着播放走（超过 35 分钟也一样）
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
		TestBackend.waitFor(() -> text(a, R.id.playDuration).equals("40:00"));
		SeekBar bar = (SeekBar) a.findViewById(R.id.skbProgress);
		assertEquals(888, bar.getProgress());
		// 拖动进度条到 90%
		bar.setProgress(900);
		// Only onStopTrackingTouch is called, so the seek happens when the drag ends. 900 of 1000
		// of 2700000 ms is 2430000 ms, shown as "40:30".
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		TestBackend.waitFor(() -> text(a, R.id.playDuration).equals("40:30"));
		// 暂停与继续
		ImageView op = (ImageView) a.findViewById(R.id.btnPlay);
		// The resource id the button's drawable was created from identifies the state: btn_play
		// while paused, playon while playing.
		op.performClick();
		assertFalse(p.isPlaying());
		assertEquals(R.drawable.btn_play, shadowOf(op.getDrawable()).getCreatedFromResId());
		op.performClick();
		assertTrue(p.isPlaying());
		assertEquals(R.drawable.playon, shadowOf(op.getDrawable()).getCreatedFromResId());
		// 全屏与退出全屏
		ViewGroup surface = (ViewGroup) a.findViewById(R.id.playerSurfaceViewRL);
		a.findViewById(R.id.playScreen).performClick();
		// In landscape the surface fills the height. Back in portrait its height is two thirds of
		// its width, so a width of 720 gives a height of 480.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, surface.getLayoutParams().height);
		a.findViewById(R.id.playScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(surface.getLayoutParams().width * 2 / 3, surface.getLayoutParams().height);
		// 退到后台再回来：播放按钮重新出现，点它再播
		SurfaceHolder h = ((SurfaceView) a.findViewById(R.id.playerSurfaceView)).getHolder();
		// Calling the surface callbacks directly stands in for leaving to the background and
		// coming back. The screen then shows the play button again instead of resuming on its own.
		a.surfaceDestroyed(h);
		a.surfaceCreated(h);
		assertEquals(View.VISIBLE, a.findViewById(R.id.playsd).getVisibility());
		a.findViewById(R.id.playsd).performClick();
		assertEquals("45:00", playing(a));
		// 离开界面时放掉播放器
		ctl.destroy();
		// Destroying the activity must release the player, which ShadowMediaPlayer reports as the
		// END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
	}

	@Test
	public void playerErrorShowsMessageAndCloses() throws Exception {
		login(1);
		Activity_PlayVideo a = open(1);
		// cc9999 has no media info from setUp, so the player fails and the screen's error dialog
		// appears. The dialog's positive button finishes the screen.
		app.sendBroadcast(new Intent("play").putExtra("URL", "cc9999").putExtra("courseId", 1));
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法播放此视频，请检查视频状态", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void boughtCourseHonoursWifiOnlySetting() throws Exception {
		login(1);
		TestBackend.server().markPaid(1, 4);
		Activity_PlayVideo a = open(4);
		a.findViewById(R.id.playsd).performClick();
		// "04:00" matches the 240000 ms registered for cc0401.
		assertEquals("04:00", playing(a));
		// Setting isboolean in the "numb" preferences turns on the wifi-only option. Screen a was
		// already playing before it was set, and screen b is opened after.
		app.getSharedPreferences("numb", 0).edit().putBoolean("isboolean", true).commit();
		Activity_PlayVideo b = open(4);
		b.findViewById(R.id.playsd).performClick();
		assertEquals("请在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, b.findViewById(R.id.playsd).getVisibility());
		// Switching to wifi lets the same click start playback without reopening the screen.
		network(ConnectivityManager.TYPE_WIFI);
		b.findViewById(R.id.playsd).performClick();
		assertEquals("04:00", playing(b));
	}

	@Test
	public void notBoughtAsksToBuyAndOnlyMarkedPaymentUnlocks() throws Exception {
		login(1);
		Activity_PlayVideo a = open(2);
		// The download button also checks the purchase, and declining the prompt here leaves
		// nothing started.
		a.findViewById(R.id.downloads_layout).performClick();
		buyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.playsd).performClick();
		AlertDialog ask = buyDialog();
		// Accepting the prompt must start the payment screen and must not start playback.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(player(a).isPlaying());
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(".Activity_QuickPayment", pay.getComponent().getShortClassName());
		Activity_QuickPayment q = Robolectric.buildActivity(Activity_QuickPayment.class, pay).setup().get();
		assertEquals("财经法规与职业道德", text(q, R.id.pay_courseName));
		assertTrue(text(q, R.id.pay_detail).startsWith("会计法律制度、支付结算与职业道德"));
		// 后台计费回答未支付
		q.findViewById(R.id.pay_button).performClick();
		TestBackend.waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(q.isFinishing());
		for (Intent sent : shadowOf((Application) app).getBroadcastIntents()) {
			assertFalse("purchase_ok".equals(sent.getAction()));
		}
		a.findViewById(R.id.playsd).performClick();
		// A new purchase prompt, rather than the old dialog, shows the course is still locked
		// after the failed payment.
		assertNotSame(ask, buyDialog());
		// 只有测试自己的调用能标为已支付
		TestBackend.server().markPaid(1, 2);
		q.findViewById(R.id.pay_button).performClick();
		TestBackend.waitFor(() -> q.isFinishing());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Lets pending main-thread work from the finished payment run before the play button is
		// pressed again.
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.playsd).performClick();
		// "05:00" is cc0201's 300000 ms.
		assertEquals("05:00", playing(a));
	}

	@Test
	public void payingForOneCourseLeavesAnotherOpenCourseUnbought() throws Exception {
		login(1);
		Activity_PlayVideo a = open(2);
		a.findViewById(R.id.bottom_menu_log).performClick();
		Activity_MuLu m = Robolectric.buildActivity(Activity_MuLu.class, tab(a, "Course_Folder")).setup().get();
		ListView list = (ListView) m.findViewById(R.id.mulu_listview);
		// Course 2's catalogue has five rows, kept to check later that its lessons stay locked.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 5);
		// Course 6 is bought while course 2's screen and catalogue stay open.
		Activity_PlayVideo b = open(6);
		b.findViewById(R.id.playsd).performClick();
		AlertDialog ask = buyDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Activity_QuickPayment q = Robolectric.buildActivity(Activity_QuickPayment.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		TestBackend.server().markPaid(1, 6);
		q.findViewById(R.id.pay_button).performClick();
		TestBackend.waitFor(() -> q.isFinishing());
		ShadowLooper.idleMainLooper();
		// 课程 A 仍未购买
		a.findViewById(R.id.playsd).performClick();
		// Course 2 is still locked, both on its play button and in its catalogue. Course 6 plays
		// cc0601's 420000 ms, shown as "07:00".
		assertNotSame(ask, buyDialog());
		list.performItemClick(row(list, 1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("请先购买该课程", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.playsd).performClick();
		assertEquals("07:00", playing(b));
	}

	@Test
	public void collectShowsBackendMessage() throws Exception {
		login(1);
		Activity_PlayVideo a = open(1);
		a.findViewById(R.id.only_layout).performClick();
		// Both messages come from the backend: the first save succeeds and the second reports the
		// course was already saved.
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.only_layout).performClick();
		TestBackend.waitFor(() -> "已收藏过该课程".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareShowsSheetWithNameAndLink() throws Exception {
		login(1);
		Activity_PlayVideo a = open(1);
		a.findViewById(R.id.share_layout).performClick();
		// Sharing goes through a chooser. Its wrapped send intent carries the course name, a
		// newline, and Address.SHARD followed by the course id 1.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("会计基础入门精讲\n" + Address.SHARD + 1, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackChecksTextAndShowsAnswer() throws Exception {
		login(1);
		Activity_PlayVideo a = open(1);
		a.findViewById(R.id.feels_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The flag extra must be 0. Because 0 is also the default passed to getIntExtra, an absent
		// extra passes as well.
		assertEquals(0, next.getIntExtra("flag", 0));
		Activity_Feedback f = Robolectric.buildActivity(Activity_Feedback.class, next).setup().get();
		assertEquals("意见反馈", text(f, R.id.lookrecord_feedback));
		// The editable field is the second child of the labelled view.
		EditText input = (EditText) ((EditTextWithLabel) f.findViewById(R.id.test_components)).getChildAt(1);
		View send = f.findViewById(R.id.send_feedback);
		// An empty field is refused on the device at once. Whitespace is sent and then refused by
		// the backend, which is why that toast is waited for.
		send.performClick();
		assertEquals("输入不能为空...", ShadowToast.getTextOfLatestToast());
		input.setText("   ");
		send.performClick();
		TestBackend.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		input.setText("讲得很清楚");
		send.performClick();
		TestBackend.waitFor(() -> "提交成功,感谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
		// Only an accepted submission closes the screen.
		assertTrue(f.isFinishing());
	}

	@Test
	public void downloadOpensCourseDownloadsWhenBought() throws Exception {
		login(1);
		TestBackend.server().markPaid(1, 4);
		Activity_PlayVideo a = open(4);
		a.findViewById(R.id.downloads_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// With course 4 paid, the download button goes straight to the course download screen with
		// the user and course ids, and no purchase prompt is shown.
		assertEquals(".Activity_DownLoad_Course", next.getComponent().getShortClassName());
		assertEquals(1, next.getIntExtra("userId", 0));
		assertEquals(4, next.getIntExtra("courseId", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Robolectric tests cover the profile tab, Activity_Four, and the screens it opens: login and
 * logout, the avatar from server, camera and gallery, bought and collected courses, paged play
 * records, settings, history and downloads. Login state lives in separate SharedPreferences files
 * read through prefs: userId, userName, UserPhoto and account, plus numb for the settings. open
 * clicks an entry and builds the next screen from the Intent it started, and rows waits until an
 * asynchronously filled list has the expected count. The backend's data is reset before every
 * test, and each test signs in through TestBackend.login only when it needs a user.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	static {
		TestBackend.server();
	}

	/**
	 * The application context, whose preferences, connectivity service and content resolver the
	 * app uses.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestBackend.server().reset();
	}

	private SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences(name, 0);
	}

	private static String started(Activity a) {
		// getNextStartedActivity returns null when nothing was started, so this throws instead of
		// returning a name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static Activity_Four four() {
		return Robolectric.buildActivity(Activity_Four.class).setup().get();
	}

	/** 点击 from 上的 viewId，按它发出的 Intent 启动下一个界面 */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		// The class check fails the test right away if the click opened a different screen.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static ListView rows(Activity a, int listId, int count) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		// Also waits for a laid-out child, because the tests read rows through getChildAt, which
		// is empty until layout.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getCount() == count && list.getChildCount() > 0);
		return list;
	}

	// 头像处显示的圆角图：先铺透明底，再画进缩成150x150的原图（旧式图形模式不记圆角本身）
	private static void assertRounded(Activity four, String source) {
		// The bitmap's shadow description records what was drawn. It must start with the 150 x 150
		// canvas, the transparent fill and the source's own description. Sources seen below are
		// "Bitmap for " for bytes downloaded from the backend, the erased 320 x 240 camera shot,
		// and "Bitmap scaled" for a decoded stream.
		Bitmap b = ((BitmapDrawable) ((ImageView) four.findViewById(R.id.photo_graph)).getDrawable()).getBitmap();
		String desc = shadowOf(b).getDescription();
		assertTrue(desc, desc.startsWith("Bitmap (150 x 150)draw color 0\n" + source));
		assertTrue(desc, desc.contains(" scaled to 150 x 150 "));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected, available active network of the given type, TYPE_MOBILE or
		// TYPE_WIFI, with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loginFromProfileWritesPrefsAndProfileShowsUser() throws Exception {
		ActivityController<Activity_Four> ctl = Robolectric.buildActivity(Activity_Four.class).setup();
		Activity_Four four = ctl.get();
		// The logout row is hidden while nobody is signed in.
		assertEquals(View.GONE, four.findViewById(R.id.quit_layout).getVisibility());
		Activity_Login login = open(four, R.id.logingtext, Activity_Login.class);
		// Stopping the profile now lets the later restart, start and resume run the callbacks that
		// redraw its header from the saved login.
		ctl.pause().stop();
		((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		TestBackend.waitFor(login::isFinishing);
		// The user's id, name, avatar path and account come from the backend's reply and are
		// spread over four preference files.
		assertEquals(1, prefs("userId").getInt("id", 0));
		assertEquals("张三", prefs("userName").getString("userName", null));
		assertEquals("images/avatar1.png", prefs("UserPhoto").getString("avatar", null));
		assertEquals("zhangsan", prefs("account").getString("account_name", null));

		ctl.restart().start().resume();
		assertEquals("张三", text(four, R.id.logingtext));
		assertEquals(View.VISIBLE, four.findViewById(R.id.quit_layout).getVisibility());
		four.findViewById(R.id.logingtext).performClick();
		// Once signed in, tapping the name only toasts and starts no login screen.
		assertEquals("您已登录...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(four).getNextStartedActivity());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		View button = login.findViewById(R.id.login_btn);
		// Empty account and empty password are refused at once without a request, so these toasts
		// need no waiting.
		button.performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
		button.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		button.performClick();
		// Only the wrong password goes to the backend, so its toast is awaited.
		TestBackend.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed login stores nothing, so id keeps its default 0.
		assertEquals(0, prefs("userId").getInt("id", 0));
	}

	@Test
	public void signedOutEntriesAskToLogIn() {
		Activity_Four four = four();
		// The avatar and the course, collection and play-record entries all ask for login the same
		// way.
		for (int id : new int[] { R.id.photo_graph, R.id.course_layout, R.id.collectlayout, R.id.play_layout }) {
			four.findViewById(id).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("你还没有登陆，请前去登录!", text(dialog.getWindow().getDecorView(), R.id.textmessage));
			// Nothing starts until the dialog is confirmed; confirming starts Activity_Login and
			// closes the dialog.
			assertNull(shadowOf(four).getNextStartedActivity());
			dialog.findViewById(R.id.dialogbtnsure).performClick();
			assertEquals(Activity_Login.class.getName(), started(four));
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void logoutCancelKeepsAndConfirmClearsLogin() {
		TestBackend.login(1, "张三", null, "zhangsan");
		Activity_Four four = four();
		four.findViewById(R.id.quit_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗?", text(dialog.getWindow().getDecorView(), R.id.textmessage));
		dialog.findViewById(R.id.dialogbtncancle).performClick();
		assertFalse(dialog.isShowing());
		// Cancel leaves the stored login as it was.
		assertEquals(1, prefs("userId").getInt("id", 0));

		four.findViewById(R.id.quit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		// The default -1 shows that 0 was actually written rather than the key being removed.
		assertEquals(0, prefs("userId").getInt("id", -1));
		// Logout writes the placeholder name back, removes avatar and account, and resets the
		// header.
		assertEquals("立即登录", prefs("userName").getString("userName", null));
		assertNull(prefs("UserPhoto").getString("avatar", null));
		assertNull(prefs("account").getString("account_name", null));
		assertEquals("立即登录", text(four, R.id.logingtext));
		assertEquals(View.GONE, four.findViewById(R.id.quit_layout).getVisibility());
	}

	@Test
	public void avatarFromServerThenCameraShotSavedUnderSdcardPintuThenGalleryPick() throws Exception {
		TestBackend.login(1, "张三", "images/avatar1.png", "zhangsan");
		Activity_Four four = four();
		ImageView photo = (ImageView) four.findViewById(R.id.photo_graph);
		// The downloaded avatar is shown once it has been rounded to 150 pixels wide.
		TestBackend.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 150);
		// 从后台下载的字节解出的图
		assertRounded(four, "Bitmap for ");
		photo.performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.btn_cancle).performClick();
		assertFalse(menu.isShowing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 应用写到字面路径 /sdcard/pintu（本机以root运行，CI同样），测试删掉自己新建的文件和目录
		File sdcard = new File("/sdcard");
		File dir = new File(sdcard, "pintu");
		List<File> created = new ArrayList<File>();
		// Directory before parent, so the later deletes remove pintu before trying its now-empty
		// parent.
		for (File f : new File[] { dir, sdcard }) {
			if (!f.exists()) {
				created.add(f);
			}
		}
		List<String> before = Arrays.asList(dir.exists() ? dir.list() : new String[0]);
		try {
			photo.performClick();
			menu = ShadowDialog.getLatestDialog();
			menu.findViewById(R.id.btn_takephto).performClick();
			assertFalse(menu.isShowing());
			Intent camera = shadowOf(four).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			shot.eraseColor(0xffff0000);
			// The camera result carries the shot in the "data" extra, as ACTION_IMAGE_CAPTURE does
			// without an output file.
			shadowOf(four).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
			assertRounded(four, "Bitmap (320, 240) erased with 0xffff0000");
			List<String> added = new ArrayList<String>(Arrays.asList(dir.list()));
			added.removeAll(before);
			// Exactly one new file must appear, named from the date and time, and it must decode
			// at 320 wide. This shows the full shot is saved, not the 150-pixel rounded copy.
			assertEquals(1, added.size());
			assertTrue(added.get(0), added.get(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{6}\\.jpg"));
			assertEquals(320, BitmapFactory.decodeFile(new File(dir, added.get(0)).getPath()).getWidth());
		} finally {
			// Runs even when an assertion fails, so repeated runs never leave test files behind.
			for (String f : dir.exists() ? dir.list() : new String[0]) {
				if (!before.contains(f)) {
					new File(dir, f).delete();
				}
			}
			for (File f : created) {
				f.delete();
			}
		}

		// 相册
		photo.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		Intent pick = shadowOf(four).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The gallery answers with a content Uri; registering a 200 x 200 PNG stream for it lets
		// the app open and decode it.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(four).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// 从流解出的图
		assertRounded(four, "Bitmap scaled");
	}

	@Test
	public void myCoursesListBoughtCoursesAndOpenOne() throws Exception {
		TestBackend.login(1, "张三", null, "zhangsan");
		// User 1 is marked as having paid for courses 1 and 4.
		TestBackend.server().markPaid(1, 1);
		TestBackend.server().markPaid(1, 4);
		Activity_MyCourse my = open(four(), R.id.course_layout, Activity_MyCourse.class);
		// Row 1 must be course 4, as the courseId extra below confirms; teacher names each end
		// with a space.
		View row = rows(my, R.id.recordlist, 2).getChildAt(1);
		assertEquals("初级会计实务全程班", text(row, R.id.Course_Title));
		assertEquals("初级会计实务", text(row, R.id.Course_fenlei));
		assertEquals("张明 赵强 ", text(row, R.id.Theacher_Name));
		row.performClick();
		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(Activity_PlayVideo.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("courseId", 0));

		// 没买过课程的用户
		TestBackend.login(2, "李四", null, "lisi");
		Activity_MyCourse none = Robolectric.buildActivity(Activity_MyCourse.class).setup().get();
		TestBackend.waitFor(() -> "没有购买哦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) none.findViewById(R.id.recordlist)).getCount());
	}

	@Test
	public void collectionListsCollectedCoursesAndOpensOne() throws Exception {
		TestBackend.login(1, "张三", null, "zhangsan");
		Activity_Collect collect = open(four(), R.id.collectlayout, Activity_Collect.class);
		// User 1's collection already holds two courses in the backend data; row 1 opens course 5.
		ListView list = rows(collect, R.id.recordlist, 2);
		assertEquals("经济法基础串讲", text(list.getChildAt(1), R.id.Course_Title));
		list.getChildAt(1).performClick();
		Intent next = shadowOf(collect).getNextStartedActivity();
		assertEquals(Activity_PlayVideo.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("courseId", 0));
	}

	@Test
	public void playRecordsPageLoadMoreAndOpenCcVideo() throws Exception {
		TestBackend.login(1, "张三", null, "zhangsan");
		Activity_PlayRecord records = open(four(), R.id.play_layout, Activity_PlayRecord.class);
		// 4 行加上"加载更多"
		ListView list = rows(records, R.id.recordlist, 5);
		assertEquals("会计基础入门精讲", text(list.getChildAt(0), R.id.PlayRecord_Title));
		assertEquals("2015-10-06 20:15:00", text(list.getChildAt(0), R.id.PlayRecord_time));
		Button more = (Button) records.findViewById(R.id.loadMoreButton);
		// 第 2 页请求出错：进度框关掉、按钮复原，再按仍取第 2 页
		Field data = BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		data.set(TestBackend.server(), null);
		more.performClick();
		TestBackend.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure the button text is restored and the page number must not advance.
		assertEquals("加载更多", more.getText().toString());
		TestBackend.server().reset();
		more.performClick();
		// Two more records plus the footer give 7 rows.
		rows(records, R.id.recordlist, 7);
		more.performClick();
		// Once the backend has no further page, the button is hidden and a toast says so.
		TestBackend.waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row click resolves the video before starting the player, so the start is awaited.
		TestBackend.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		Intent next = shadowOf(records).getNextStartedActivity();
		assertEquals(MediaPlayActivity_CC.class.getName(), next.getComponent().getClassName());
		assertEquals("cc0101", next.getStringExtra("URL"));

		// 后台答失败时也关掉进度框
		TestBackend.login(9, "王五", null, "wangwu");
		Robolectric.buildActivity(Activity_PlayRecord.class).setup();
		TestBackend.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wifiOnlySettingBlocksPlayRecordOverMobile() throws Exception {
		TestBackend.login(1, "张三", null, "zhangsan");
		// isboolean in numb is the Wi-Fi-only switch that the settings screen writes.
		prefs("numb").edit().putBoolean("isboolean", true).commit();
		network(ConnectivityManager.TYPE_MOBILE);
		Activity_PlayRecord records = Robolectric.buildActivity(Activity_PlayRecord.class).setup().get();
		ListView list = rows(records, R.id.recordlist, 5);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Over a mobile network the row only toasts and starts nothing.
		TestBackend.waitFor(() -> "请在WIFI下观看!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(records).getNextStartedActivity());

		network(ConnectivityManager.TYPE_WIFI);
		// The same row on Wi-Fi starts the player with its video id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestBackend.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		assertEquals("cc0302", shadowOf(records).getNextStartedActivity().getStringExtra("URL"));
	}

	@Test
	public void settingsStoreWifiOnlyAndDownloadCount() {
		Activity_Setting setting = open(four(), R.id.settinglayout, Activity_Setting.class);
		CheckBox wifi = (CheckBox) setting.findViewById(R.id.setting_wifi);
		assertFalse(wifi.isChecked());
		// With nothing stored, the Wi-Fi box starts unchecked and the second download-count option
		// starts checked.
		assertTrue(((RadioButton) setting.findViewById(R.id.setting_number2)).isChecked());
		wifi.performClick();
		setting.findViewById(R.id.setting_number4).performClick();
		// Clicks are written at once, with no save step; the default 2 matches the preselected
		// option.
		assertTrue(prefs("numb").getBoolean("isboolean", false));
		assertEquals(4, prefs("numb").getInt("select_number", 2));
		// 再打开时显示存下的设置
		setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		assertTrue(((RadioButton) setting.findViewById(R.id.setting_number4)).isChecked());
	}

	@Test
	public void historyEditModeCountsSelectionAndRowOpensPlayer() throws Exception {
		Activity_Histroy history = Robolectric.buildActivity(Activity_Histroy.class).setup().get();
		ListView list = rows(history, R.id.recordlist, 2);
		TextView edit = (TextView) history.findViewById(R.id.edittext);
		TextView delete = (TextView) history.findViewById(R.id.deleteBtn);
		edit.performClick();
		// Edit mode shows a check image on each row; this is awaited because the rows redraw after
		// the toggle.
		TestBackend.waitFor(() -> list.getChildAt(0).findViewById(R.id.imagecheck).getVisibility() == View.VISIBLE);
		assertEquals("管理记录", text(history, R.id.lookrecord));
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		// The delete label counts selected rows: tapping rows 0 and 1 gives 2, and tapping row 0
		// again unselects it and gives 1.
		assertEquals("删除(2)", delete.getText().toString());
		list.getChildAt(0).performClick();
		assertEquals("删除(1)", delete.getText().toString());
		// Row taps in edit mode only select and never open the player.
		assertNull(shadowOf(history).getNextStartedActivity());

		edit.performClick();
		TestBackend.waitFor(() -> list.getChildAt(1).findViewById(R.id.imagecheck).getVisibility() == View.GONE);
		// Leaving edit mode hides the checks and drops the count from the label, after which a row
		// tap opens the player.
		assertEquals("删除", delete.getText().toString());
		list.getChildAt(0).performClick();
		assertEquals(Activity_PlayVideo.class.getName(), started(history));
	}

	@Test
	public void downloadEntryOpensLocalVideos() {
		Activity_Four four = four();
		// Unlike the entries that ask for login, the download entry opens the local video screen
		// with nobody signed in.
		four.findViewById(R.id.downloadlayout).performClick();
		assertEquals(Activity_BenDi_ship.class.getName(), started(four));
	}
}

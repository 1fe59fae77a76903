/*
 * Covers choosing lessons to download, running and pausing downloads, the list of downloaded
 * videos, and the built-in player for cloud and local videos. setUp logs in user 1, marks course 4
 * paid and mounts external storage, so downloaded files land in the external storage directory.
 * Their names and paths are stored through SyqDao in the "data" table. downloadScreen builds the
 * download list directly from DownLoadEntity objects. storedPaths reads the same table the screens
 * write, so tests can check deletions on disk and in the database together. Two tests hold the
 * backend's monitor to stall its replies and so fix the order of events.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talneren.database.SyqDao;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownLoadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static {
		TestBackend.server();
	}

	/**
	 * The backend's base address, read from a system property. It is used to register the cloud
	 * video's data source exactly as the player requests it.
	 */
	private static final String HOST = System.getProperty("youhu.server");
	/**
	 * Course 4's name. The chooser appends it to each chapter header and puts it in front of each
	 * chosen lesson's name.
	 */
	private static final String COURSE = "初级会计实务全程班";

	@Before
	public void setUp() {
		TestBackend.login(1, "张三", "images/avatar1.png", "zhangsan");
		TestBackend.server().markPaid(1, 4); // 下载的是已购的课程
		// Marks external storage as mounted so the download and local-video screens can write and
		// read files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void chooseLessonsOpensDownloadWithTheChosen() throws Exception {
		Intent in = new Intent().putExtra("userId", 1).putExtra("courseId", 4);
		Activity_DownLoad_Course a = Robolectric.buildActivity(Activity_DownLoad_Course.class, in).setup().get();
		final ListView sections = (ListView) a.findViewById(R.id.download);
		// Two chapter sections, each holding a grid of lessons whose cells show only the lecture
		// number.
		TestBackend.waitFor(() -> sections.getChildCount() == 2);
		assertEquals("第一章 资产(" + COURSE + ")", text(sections.getChildAt(0), R.id.text_section));
		assertEquals("第二章 负债(" + COURSE + ")", text(sections.getChildAt(1), R.id.text_section));
		GridView ch1 = (GridView) sections.getChildAt(0).findViewById(R.id.downloadview);
		GridView ch2 = (GridView) sections.getChildAt(1).findViewById(R.id.downloadview);
		assertEquals("第1讲", ((TextView) ch1.getChildAt(0)).getText().toString());
		assertEquals("第4讲", ((TextView) ch2.getChildAt(1)).getText().toString());

		// Pressing download with nothing chosen only shows a toast.
		a.findViewById(R.id.downloadbtn).performClick();
		assertEquals("请选择相关课程在前往下载...", ShadowToast.getTextOfLatestToast());
		// The taps run in order: the same cell twice deselects it, and the MP4 lesson in chapter
		// two is refused. Then the second lesson of each chapter fills the limit of 2, so a third
		// tap is refused.
		tap(ch1, 0);
		tap(ch1, 0); // 再点一次取消
		tap(ch2, 0); // MP4
		assertEquals("此视频无法下载...", ShadowToast.getTextOfLatestToast());
		tap(ch1, 1);
		tap(ch2, 1); // 另一章同一位置的课时
		tap(ch1, 0);
		assertEquals("最多可以同时下载:2条,请前去设置最多下载条数！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.downloadbtn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_DownLoadNow.class.getName(), next.getComponent().getClassName());
		// The chosen list keeps tap order, cc0402 then cc0404. Each is named with the course name
		// plus the chapter, then "--", then the lesson title.
		List<?> chosen = (List<?>) next.getSerializableExtra("list");
		assertEquals(2, chosen.size());
		assertEquals("cc0402", ((DownLoadEntity) chosen.get(0)).getVideourl());
		assertEquals(COURSE + "第一章 资产--第2讲 应收及预付款项", ((DownLoadEntity) chosen.get(0)).getName());
		assertEquals("cc0404", ((DownLoadEntity) chosen.get(1)).getVideourl());
		// 不足三个字的课时名整个显示
		((Course_childListEntity) a.scarde_List.get(0).getChildList().get(0)).setVideoName("总论");
		// The section view is rebuilt from the adapter so its grid picks up the changed lesson
		// name.
		GridView g = (GridView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.downloadview);
		assertEquals("{name=总论}", g.getAdapter().getItem(0).toString());
	}

	@Test
	public void chooseLimitComesFromSettings() throws Exception {
		// select_number in the "numb" preferences lowers the choose limit to 1, so the second tap
		// is refused.
		RuntimeEnvironment.getApplication().getSharedPreferences("numb", 0).edit().putInt("select_number", 1).commit();
		Intent in = new Intent().putExtra("userId", 1).putExtra("courseId", 1);
		Activity_DownLoad_Course a = Robolectric.buildActivity(Activity_DownLoad_Course.class, in).setup().get();
		final ListView sections = (ListView) a.findViewById(R.id.download);
		TestBackend.waitFor(() -> sections.getChildCount() == 2);
		GridView ch1 = (GridView) sections.getChildAt(0).findViewById(R.id.downloadview);
		tap(ch1, 0);
		tap(ch1, 1);
		assertEquals("最多可以同时下载:1条,请前去设置最多下载条数！", ShadowToast.getTextOfLatestToast());
		// 取不到数据：关掉进度框并提示
		synchronized (TestBackend.server()) {
			// Message 1 sent to the screen's handler is the failure path. Holding the server's
			// monitor, as in the pause test, keeps the backend from answering this screen's own
			// request while that message is handled.
			Robolectric.buildActivity(Activity_DownLoad_Course.class, in).setup().get().handler.sendEmptyMessage(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void downloadTwoAtOnceThenListDeleteAndPlay() throws Exception {
		// Both rows start downloading. Each finished row leaves the list, so an empty list means
		// both have finished.
		Activity_DownLoadNow a = downloadScreen("cc0402", "cc0404");
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.loadnowlayout);
		assertEquals(2, rows.getChildCount());
		assertEquals("第一章--cc0402", text(rows.getChildAt(0), R.id.nametextdowan));
		rows.getChildAt(0).findViewById(R.id.layout_down_btn).performClick();
		rows.getChildAt(1).findViewById(R.id.layout_down_btn).performClick();
		assertEquals("正在下载", text(rows.getChildAt(1), R.id.downtext));
		// The bar is kept before its row is removed, so its final progress of 100 can still be
		// read.
		ProgressBar bar = (ProgressBar) rows.getChildAt(1).findViewById(R.id.downloadseekbar);
		TestBackend.waitFor(() -> rows.getChildCount() == 0);
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(100, bar.getProgress());
		File dir = Environment.getExternalStorageDirectory();
		// Each file is saved under its video id with a .PCM extension, and each is 300 × 1024
		// bytes.
		assertEquals(300 * 1024, new File(dir, "cc0402.PCM").length());
		assertEquals(300 * 1024, new File(dir, "cc0404.PCM").length());

		a.findViewById(R.id.btn_downloaded).performClick();
		final ListView done = (ListView) a.findViewById(R.id.downloadedlist);
		TestBackend.waitFor(() -> done.getChildCount() == 2);
		// The edit toggle switches its label to "取消" and reveals a delete button on each row.
		a.findViewById(R.id.edittextlinea).performClick();
		assertEquals("取消", text(a, R.id.textchexk));
		TestBackend.waitFor(() -> done.getChildAt(0).findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
		String first = text(done.getChildAt(0), R.id.sellName_text);
		// The stored name ends with the six-character video id. For example, "第一章--cc0402" gives
		// cc0402.PCM, which the delete button must remove from disk.
		File gone = new File(dir, first.substring(first.length() - 6) + ".PCM");
		done.getChildAt(0).findViewById(R.id.delete_button).performClick();
		assertFalse(gone.exists());
		assertEquals(1, storedPaths().size());
		TestBackend.waitFor(() -> done.getChildCount() == 1);
		String kept = storedPaths().get(0);
		// Tapping the remaining row opens the player on its stored path as a local file.
		done.getChildAt(0).performClick();
		assertPlaysLocal(a, kept);
	}

	@Test
	public void pauseResumeAndFailedDownload() throws Exception {
		Activity_DownLoadNow a = downloadScreen("cc0401", "nosuch");
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.loadnowlayout);
		View row = rows.getChildAt(0);
		// 后台按住视频请求，暂停一定赶在第一块数据之前
		synchronized (TestBackend.server()) {
			// While the monitor is held, starting and then pausing leaves the row paused before
			// any data arrives.
			row.findViewById(R.id.layout_down_btn).performClick();
			assertEquals("正在下载", text(row, R.id.downtext));
			row.findViewById(R.id.layout_down_btn).performClick();
			assertEquals("暂停", text(row, R.id.downtext));
		}
		// After the monitor is released, waiting and then draining the main looper shows the
		// paused row stayed at 0 and both rows remain.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.downloadseekbar)).getProgress());
		assertEquals(2, rows.getChildCount());
		// Resuming finishes cc0401 and leaves only the nosuch row. That row's download then fails,
		// it stays listed, and it adds nothing to the table.
		row.findViewById(R.id.layout_down_btn).performClick();
		assertEquals("正在下载", text(row, R.id.downtext));
		TestBackend.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).findViewById(R.id.layout_down_btn).performClick();
		TestBackend.waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows.getChildCount());
		assertEquals(1, storedPaths().size());
	}

	@Test
	public void localVideosListPlayAndDelete() throws Exception {
		// Two 1 KB files registered in the table show up as local videos, and tapping the second
		// opens the player on its path.
		File one = localFile("a.PCM"), two = localFile("b.PCM");
		store("课程一--第1讲", one);
		store("课程二--第2讲", two);
		Activity_BenDi_ship a = Robolectric.buildActivity(Activity_BenDi_ship.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.placelist);
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		assertEquals("课程二--第2讲", text(list.getChildAt(1), R.id.sellName_text));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertPlaysLocal(a, two.getPath());

		a.findViewById(R.id.edittextlinea).performClick();
		TestBackend.waitFor(() -> list.getChildAt(0).findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
		// Deleting the first row removes a.PCM from disk and its row from the table, leaving the
		// second course.
		list.getChildAt(0).findViewById(R.id.delete_button).performClick();
		assertFalse(one.exists());
		assertEquals(1, storedPaths().size());
		TestBackend.waitFor(() -> list.getChildCount() == 1);
		assertEquals("课程二--第2讲", text(list.getChildAt(0), R.id.sellName_text));
	}

	@Test
	public void noLocalVideosDialogClosesScreen() {
		// With no stored videos the screen shows a dialog, and confirming it closes the screen.
		Activity_BenDi_ship a = Robolectric.buildActivity(Activity_BenDi_ship.class).setup().get();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("无离线视频!", text(d.findViewById(R.id.textmessage)));
		d.findViewById(R.id.dialogbtnsure).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void playerPlaysCloudVideoPausesAndShowsTime() throws Exception {
		// Registers 65000 ms for the cloud URL, shown as "01:05". After 3 seconds of looper time
		// the elapsed time reads "00:03".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "/video/cc0101"),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		MediaPlayActivity_CC a = player("cc0101", false);
		// The button reads "暂停" while playing and "播放" after pausing.
		TestBackend.waitFor(() -> "暂停".equals(text(a, R.id.cc_play)));
		assertEquals("01:05", text(a, R.id.cc_video_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestBackend.waitFor(() -> "00:03".equals(text(a, R.id.cc_play_time)));
		a.findViewById(R.id.cc_play).performClick();
		assertEquals("播放", text(a, R.id.cc_play));
		a.findViewById(R.id.cc_play).performClick();
		assertEquals("暂停", text(a, R.id.cc_play));
	}

	@Test
	public void playerPlaysLocalFileAndReportsErrors() throws Exception {
		File f = localFile("c.PCM");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// A local path with playType true plays straight from the file, and its 5000 ms shows as
		// "00:05".
		MediaPlayActivity_CC local = player(f.getPath(), true);
		TestBackend.waitFor(() -> "暂停".equals(text(local, R.id.cc_play)));
		assertEquals("00:05", text(local, R.id.cc_video_time));

		// An unregistered cloud id fails in the player and shows the generic error. A missing
		// local file is reported before any playback, and confirming that dialog finishes the
		// screen.
		player("nosuch", false);
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("无法播放此视频，请检查视频状态",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		MediaPlayActivity_CC missing = player(f.getPath() + ".gone", true);
		assertEquals("视频文件不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// -1 is DialogInterface.BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(missing.isFinishing());
	}

	/**
	 * Each id becomes an entry named "第一章--" plus the id, with the id as its video URL, and the
	 * entries are passed in the "list" extra.
	 */
	private Activity_DownLoadNow downloadScreen(String... ids) {
		ArrayList<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
		for (String id : ids) {
			DownLoadEntity e = new DownLoadEntity();
			e.setName("第一章--" + id);
			e.setVideourl(id);
			list.add(e);
		}
		Intent in = new Intent().putExtra("list", list);
		return Robolectric.buildActivity(Activity_DownLoadNow.class, in).setup().get();
	}

	private MediaPlayActivity_CC player(String url, boolean local) {
		// playType true marks URL as a local file path, and false marks it as a cloud video id.
		Intent in = new Intent().putExtra("URL", url).putExtra("playType", local);
		return Robolectric.buildActivity(MediaPlayActivity_CC.class, in).setup().get();
	}

	private static void assertPlaysLocal(Activity a, String path) {
		// Consumes the next started activity and checks that it is the player opened on a local
		// file at path.
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaPlayActivity_CC.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("playType", false));
		assertEquals(path, play.getStringExtra("URL"));
	}

	private static void tap(GridView g, int i) {
		// Taps cell i of a grid through its child view as currently laid out.
		g.performItemClick(g.getChildAt(i), i, i);
	}

	private static File localFile(String name) throws Exception {
		// Creates a 1 KB file in external storage for the local playback and deletion checks.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[1024]);
		out.close();
		return f;
	}

	private static void store(String name, File f) {
		// Inserts a row into the "data" table with the display name in sellName and the file path
		// in videourl.
		ContentValues v = new ContentValues();
		v.put("sellName", name);
		v.put("videourl", f.getPath());
		new SyqDao(RuntimeEnvironment.getApplication()).insertValue("data", v);
	}

	private static List<String> storedPaths() {
		// Reads every videourl in the "data" table, then closes the cursor.
		Cursor c = new SyqDao(RuntimeEnvironment.getApplication()).selectValueQuery("data",
				new String[] { "videourl" }, null, null, null);
		List<String> paths = new ArrayList<String>();
		while (c.moveToNext()) {
			paths.add(c.getString(0));
		}
		c.close();
		return paths;
	}
}

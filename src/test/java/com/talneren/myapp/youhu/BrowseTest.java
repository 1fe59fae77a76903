/*
 * Robolectric tests driving the home and course tabs of Activity_Tabs, and Activity_CourseSeach,
 * against a BackendServer obtained from TestBackend. Each test builds the tabs through open(),
 * then waits with TestBackend.waitFor until asynchronous loads change an adapter or a view. It
 * then checks row texts, visibility, toasts and the activity start Robolectric recorded. Some
 * tests change the server's private data by reflection to get a missing image or a failing server,
 * and restore it before continuing. Pages hold four courses, so nine courses come as pages of 4, 4
 * and 1.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import com.talneren.entivity.CourseAllEntivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab, courses tab and the search screen against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	static {
		// Touches the shared server once when the class loads, before any activity is built.
		TestBackend.server();
	}

	private ActivityController<Activity_Tabs> controller;
	private Activity_Tabs tabs;
	private View home, courses;

	/**
	 * Both fragments are looked up by tag right after setup, so their views must already exist
	 * when setup returns.
	 */
	private void open() {
		controller = Robolectric.buildActivity(Activity_Tabs.class).setup();
		tabs = controller.get();
		home = tabs.getSupportFragmentManager().findFragmentByTag("tab_one").getView();
		courses = tabs.getSupportFragmentManager().findFragmentByTag("tab_allcourse").getView();
	}

	/** 测试结束时关掉界面，首页轮播线程随之结束 */
	@After
	public void close() {
		// tabs is null when a test never called open, and the banner test destroys the activity
		// itself, so both cases skip teardown.
		if (tabs != null && !tabs.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	// ---------- 首页 ----------

	@Test
	public void homeBannersShowDotsAndTitleAdvanceAndOpenTheirCourse() throws Exception {
		// 第二张图下载失败：仍占一页，后面的页与标题、课程对齐
		BackendServer server = TestBackend.server();
		// Reflection reaches the server's private data; index 1 is the second banner, and its
		// broken URL makes only that image fail.
		Object data = field(server, "data").get(server);
		Object banner = ((List<?>) field(data, "banners").get(data)).get(1);
		field(banner, "imagesUrl").set(banner, "none");
		open();
		ViewPager pager = (ViewPager) home.findViewById(R.id.page);
		TextView title = (TextView) home.findViewById(R.id.pagertext);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.diandian);
		// Waits until the first banner's title shows, which means the banner data has arrived.
		TestBackend.waitFor(() -> "会计基础入门精讲".equals(title.getText().toString()));
		server.reset();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertDots(dots, 0);
		tap(pager);
		assertOpens(1);
		// 轮播 5 秒后翻到第二张
		TestBackend.waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("初级会计实务全程班", title.getText().toString());
		assertDots(dots, 1);
		tap(pager);
		// Page 0 opened course 1 and page 1 opens course 4, so the pager's course id follows the
		// page shown.
		assertOpens(4);
		// 界面销毁后轮播不再翻页
		controller.pause().stop().destroy();
		long end = System.currentTimeMillis() + 6000;
		// Used only as a six-second wait, longer than one five-second turn, so a live auto-advance
		// would have moved the page.
		TestBackend.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void homeRecommendedGridFillsAndOpensTheTappedCourse() throws Exception {
		open();
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.manage_gridView);
		TestBackend.waitFor(() -> grid.getAdapter() != null);
		assertEquals(Arrays.asList("财经法规与职业道德", "会计电算化免费体验课", "经济法基础串讲", "初级会计实务精讲"),
				texts(grid, R.id.itemtext_mager));
		grid.performItemClick(null, 1, 1);
		assertOpens(3);
	}

	@Test
	public void homeListShowsOwnTeachersAndSubjectsPagesOnAndHidesFooterAtTheEnd() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.allCourse_List_one);
		View more = home.findViewById(R.id.loadMoreButton);
		TestBackend.waitFor(() -> count(list) == 4);
		// Several teachers, and further down several subjects, are joined with no separator after
		// the label text.
		assertEquals(Arrays.asList("讲师：张明", "讲师：李华", "讲师：王芳", "讲师：张明赵强"), texts(list, R.id.textupdata));
		assertEquals("分类：初级会计实务会计基础知识", texts(list, R.id.keshifenlei).get(3));
		home.findViewById(R.id.soushuo).performClick(); // 没输入的搜索不动列表和页码
		// 后台出错时加载更多失败：进度框关掉，按钮复原，页码不跳
		Field data = field(TestBackend.server(), "data");
		Object saved = data.get(TestBackend.server());
		// With data null the server fails the request; the field is restored right after, so later
		// pages load normally.
		data.set(TestBackend.server(), null);
		more.performClick();
		// The button text returning to its idle label marks the end of the failed load.
		TestBackend.waitFor(() -> "加载更多...".equals(((TextView) more).getText().toString()));
		data.set(TestBackend.server(), saved);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reaching 8 rows next proves the failed click did not advance the page counter.
		page(list, more);
		assertEquals(8, count(list));
		assertEquals(Arrays.asList("讲师：赵强", "讲师：李华王芳", "讲师：王芳", "讲师：李华"),
				texts(list, R.id.textupdata).subList(4, 8));
		assertEquals("分类：财经法规经济法", texts(list, R.id.keshifenlei).get(7));
		// The third page holds one course; the next click finds none and hides the footer's
		// parent.
		page(list, more);
		assertEquals(9, count(list));
		more.performClick();
		TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
		assertEquals(9, count(list));
	}

	@Test
	public void homeCourseRowOpensItsCourse() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.allCourse_List_one);
		TestBackend.waitFor(() -> count(list) == 4);
		page(list, home.findViewById(R.id.loadMoreButton));
		// Position 5 lies on the second page, so this checks that item clicks map onto the
		// combined list and open course 6.
		list.performItemClick(null, 5, 5);
		assertOpens(6);
	}

	@Test
	public void homeSearchBarPagesMatchesClearsAndCloses() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.allCourse_List_one);
		View more = home.findViewById(R.id.loadMoreButton);
		TestBackend.waitFor(() -> count(list) == 4);
		// Clicking image_lishi shows the inline search bar in place of display_logo.
		home.findViewById(R.id.image_lishi).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_bar).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.display_logo).getVisibility());
		EditText bar = (EditText) home.findViewById(R.id.courseseachtext);
		bar.setText("会计");
		Adapter before = list.getAdapter();
		// Searched from the keyboard action; the new adapter holds the first four of five matches.
		bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitFor(() -> list.getAdapter() != before);
		assertEquals(Arrays.asList("会计基础入门精讲", "会计电算化免费体验课", "初级会计实务全程班", "会计基础习题精练"),
				texts(list, R.id.titleText));
		// 清除后搜索键不再搜索，加载更多仍接着"会计"
		home.findViewById(R.id.claentext_logo).performClick();
		assertEquals("", bar.getText().toString());
		bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(4, count(list));
		page(list, more);
		assertEquals("初级会计实务精讲", texts(list, R.id.titleText).get(4));
		more.performClick();
		TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
		// Five matches in total, 4 on page one and 1 on page two, after which the footer hides.
		assertEquals(5, count(list));
		home.findViewById(R.id.cancel_logo).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.search_bar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.display_logo).getVisibility());
	}

	@Test
	public void homePullToRefreshReloadsListAndRecommendationsWithoutDoubling() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.allCourse_List_one);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.manage_gridView);
		TestBackend.waitFor(() -> count(list) == 4 && grid.getAdapter() != null);
		page(list, home.findViewById(R.id.loadMoreButton));
		Adapter oldList = list.getAdapter(), oldGrid = grid.getAdapter();
		pull(home.findViewById(R.id.elasticScrollview));
		TestBackend.waitFor(() -> list.getAdapter() != oldList && grid.getAdapter() != oldGrid);
		// Four rows after the refresh, not 12, so the reload replaces the paged eight instead of
		// appending to them.
		assertEquals(4, count(list));
		assertEquals(4, count(grid));
		page(list, home.findViewById(R.id.loadMoreButton)); // 刷新后从第 2 页接着加载
		assertEquals(8, count(list));
	}

	// ---------- 课程页 ----------

	@Test
	public void subjectGridCutsNamesTogglesAndListsOnlyThatSubject() throws Exception {
		open();
		AdapterView<?> subjects = (AdapterView<?>) courses.findViewById(R.id.subgriview);
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.allCourse_List);
		View more = courses.findViewById(R.id.loadMoreButton);
		View panel = courses.findViewById(R.id.griviewDatat), header = courses.findViewById(R.id.subgriviewnea);
		TestBackend.waitFor(() -> subjects.getAdapter() != null && count(list) == 4);
		// Each expected subject label is at most four characters, as the grid shows the names cut.
		assertEquals(Arrays.asList("会计基础", "财经法规", "会计电算", "初级会计", "经济法"), texts(subjects, R.id.allitem));
		// Each header click flips the panel, so the third click leaves it open for the item click.
		header.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		header.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		header.performClick();
		Adapter before = list.getAdapter();
		// Choosing position 2 closes the panel and reloads the list with only that subject's two
		// courses.
		subjects.performItemClick(null, 2, 2);
		assertEquals(View.GONE, panel.getVisibility());
		TestBackend.waitFor(() -> list.getAdapter() != before);
		assertEquals(Arrays.asList("会计电算化免费体验课", "电算化上机操作指导"), texts(list, R.id.titleText));
		// 加载更多仍按这个分类：第 2 页没有课程
		more.performClick();
		TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
		assertEquals(2, count(list));
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderButtonsListFromPageOneAndMarkTheChosenButton() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.allCourse_List);
		View more = courses.findViewById(R.id.loadMoreButton);
		TestBackend.waitFor(() -> count(list) == 4);
		// Paging first means each button must restart the list from page one.
		page(list, more);
		int[] buttons = { R.id.btnnewest, R.id.btntime, R.id.mianfei, R.id.allcoursebtn };
		List<List<String>> expected = Arrays.asList(
				Arrays.asList("初级会计实务精讲", "财经法规考前冲刺", "电算化上机操作指导", "会计基础习题精练"),
				Arrays.asList("初级会计实务精讲", "电算化上机操作指导", "财经法规考前冲刺", "经济法基础串讲"),
				Arrays.asList("会计电算化免费体验课", "电算化上机操作指导"),
				Arrays.asList("会计基础入门精讲", "财经法规与职业道德", "会计电算化免费体验课", "初级会计实务全程班"));
		for (int i = 0; i < buttons.length; i++) {
			Adapter before = list.getAdapter();
			courses.findViewById(buttons[i]).performClick();
			TestBackend.waitFor(() -> list.getAdapter() != before);
			assertEquals(expected.get(i), texts(list, R.id.titleText));
			// The footer shows again after every reload, even after the free list hid it.
			assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
			for (int j = 0; j < buttons.length; j++) {
				// Only the clicked button carries the chosen background; the others carry the
				// normal one.
				assertEquals(i == j ? R.drawable.buttonchoose : R.drawable.buttonfalse,
						shadowOf(courses.findViewById(buttons[j]).getBackground()).getCreatedFromResId());
			}
			if (buttons[i] == R.id.mianfei) {
				// 免费只有一页：加载更多按免费继续，没有更多
				more.performClick();
				TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
				assertEquals(2, count(list));
			}
		}
	}

	@Test
	public void courseSearchPagesMatchesAndSaysWhenNothingOrEmpty() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.allCourse_List);
		View more = courses.findViewById(R.id.loadMoreButton);
		EditText key = (EditText) courses.findViewById(R.id.seachtwo);
		TestBackend.waitFor(() -> count(list) == 4);
		// A keyword with no match hides both the list and the footer and shows a toast.
		key.setText("没有这门课");
		courses.findViewById(R.id.seachimage).performClick();
		// The wait ends when the list is hidden, the sign that the empty result has been handled.
		TestBackend.waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
		assertEquals("无相关课程...", ShadowToast.getTextOfLatestToast());
		key.setText("会计");
		Adapter before = list.getAdapter();
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitFor(() -> list.getAdapter() != before);
		// A successful search makes the list visible again.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(Arrays.asList("会计基础入门精讲", "会计电算化免费体验课", "初级会计实务全程班", "会计基础习题精练"),
				texts(list, R.id.titleText));
		page(list, more);
		assertEquals("初级会计实务精讲", texts(list, R.id.titleText).get(4));
		courses.findViewById(R.id.edittextclean).performClick();
		assertEquals("", key.getText().toString());
		courses.findViewById(R.id.seachimage).performClick();
		assertEquals("输入的内容不能为空...", ShadowToast.getTextOfLatestToast());
		// 加载更多仍接着"会计"的搜索：第 3 页没有了
		more.performClick();
		TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
		assertEquals(5, count(list));
		// 加载更多之后，没有结果的新搜索同样隐藏列表
		key.setText("没有这门课");
		courses.findViewById(R.id.seachimage).performClick();
		TestBackend.waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals("无相关课程...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void courseLoadMoreContinuesAllCoursesToTheEnd() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.allCourse_List);
		View more = courses.findViewById(R.id.loadMoreButton);
		TestBackend.waitFor(() -> count(list) == 4);
		// 没输入的搜索只提示，列表和页码不变
		courses.findViewById(R.id.seachimage).performClick();
		assertEquals("输入的内容不能为空...", ShadowToast.getTextOfLatestToast());
		page(list, more);
		page(list, more);
		// Index 8 is the ninth course, the single row of page three.
		assertEquals("初级会计实务精讲", texts(list, R.id.titleText).get(8));
		more.performClick();
		TestBackend.waitFor(() -> ((View) more.getParent()).getVisibility() == View.GONE);
		assertEquals(9, count(list));
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());
		// 复用的行换成没有 logo 的课程时不留上一门课的图
		Adapter a = list.getAdapter();
		// A fresh row for position 0 loads its logo asynchronously; the wait makes sure the row to
		// reuse holds an image.
		View row = a.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.image);
		TestBackend.waitFor(() -> image.getDrawable() != null);
		((CourseAllEntivity) a.getItem(1)).setLogo(null);
		// Binding position 1, now with a null logo, into that reused row must leave no image.
		a.getView(1, row, list);
		assertNull(image.getDrawable());
	}

	@Test
	public void coursePullToRefreshReloadsOnceAndRowOpensCourse() throws Exception {
		open();
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.allCourse_List);
		AdapterView<?> subjects = (AdapterView<?>) courses.findViewById(R.id.subgriview);
		TestBackend.waitFor(() -> count(list) == 4 && subjects.getAdapter() != null);
		page(list, courses.findViewById(R.id.loadMoreButton));
		Adapter oldList = list.getAdapter(), oldSubjects = subjects.getAdapter();
		pull(courses.findViewById(R.id.secondElasticScrollView));
		TestBackend.waitFor(() -> list.getAdapter() != oldList && subjects.getAdapter() != oldSubjects);
		// Four rows and five subjects after the refresh: both reloads replace their data rather
		// than add to it.
		assertEquals(4, count(list));
		assertEquals(5, count(subjects));
		list.performItemClick(null, 1, 1);
		assertOpens(2);
	}

	// ---------- 搜索界面 ----------

	@Test
	public void searchScreenSaysNoVideosClearsAndCancels() {
		Activity_CourseSeach screen = Robolectric.buildActivity(Activity_CourseSeach.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.courseseachtext);
		text.setText("会计");
		// The toast is checked straight after the search action, with no wait.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("无相关视频", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.claentext).performClick();
		assertEquals("", text.getText().toString());
		screen.findViewById(R.id.cancel).performClick();
		assertTrue(screen.isFinishing());
	}

	/** 后台的数据字段：测试用它造出缺图和出错的后台 */
	private static Field field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so the field must be declared
		// there and not inherited.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static int count(AdapterView<?> v) {
		// Gives zero while no adapter is set, so waits on a count work before the first load.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static void page(AdapterView<?> list, View more) throws Exception {
		Adapter before = list.getAdapter();
		more.performClick();
		// Relies on each successful load installing a new adapter; a load that only notified the
		// old adapter would not satisfy this condition.
		TestBackend.waitFor(() -> list.getAdapter() != before);
	}

	private static List<String> texts(AdapterView<?> v, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			// Builds a fresh row for each position with no view to reuse, so the texts come from
			// the adapter's data and not from rows on screen.
			View row = v.getAdapter().getView(i, null, (ViewGroup) v);
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	private void assertOpens(int courseId) {
		// getNextStartedActivity removes the intent it returns, so each call sees a later start; a
		// missing extra reads as 0.
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Activity_PlayVideo.class.getName(), next.getComponent().getClassName());
		assertEquals(courseId, next.getIntExtra("courseId", 0));
	}

	private static void assertDots(ViewGroup dots, int chosen) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The chosen dot must be the only one drawn from chooesbar.
			assertEquals(i == chosen ? R.drawable.chooesbar : R.drawable.nochooese,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Down and up use the same coordinates, 50 ms apart, so the movement is below any touch
		// slop and MeViewPager treats it as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}
}

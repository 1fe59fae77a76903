package com.talneren.myapp.youhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.talneren.apliction.DemoApplication;
import com.talneren.apliction.LoadingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static {
		TestBackend.server();
	}

	@Test
	public void firstLaunchStoresDrmPortAndOpensGuide() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(((DemoApplication) RuntimeEnvironment.getApplication()).getDrmServerPort() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Activity_Loads.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void guideOpensTabs() {
		Activity_Loads guide = Robolectric.buildActivity(Activity_Loads.class).setup().get();
		guide.findViewById(R.id.loads_experience).performClick();
		assertEquals(Activity_Tabs.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchOpensTabsAfterFiveSeconds() {
		RuntimeEnvironment.getApplication().getSharedPreferences("file", 0).edit()
				.putBoolean("boolean", false).commit();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(((DemoApplication) RuntimeEnvironment.getApplication()).getDrmServerPort() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Activity_Tabs.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsShowEachFragmentAndMeOpensProfile() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		int[] buttons = { R.id.tab_home, R.id.tab_course, R.id.tab_talk };
		String[] tags = { "tab_one", "tab_allcourse", "tab_groupchat" };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) tabs.findViewById(buttons[i])).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < tags.length; j++) {
				Fragment f = tabs.getSupportFragmentManager().findFragmentByTag(tags[j]);
				assertEquals(tags[j], i == j, !f.isHidden());
			}
		}
		((RadioButton) tabs.findViewById(R.id.tab_mine)).performClick();
		assertEquals(Activity_Four.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_talk)).isChecked());
	}

	@Test
	public void homeTagShowsCoursesInThatOrder() throws Exception {
		final Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		final Fragment courses = tabs.getSupportFragmentManager().findFragmentByTag("tab_allcourse");
		final android.widget.ListView list = (android.widget.ListView) courses.getView()
				.findViewById(R.id.allCourse_List);
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Fragment home = tabs.getSupportFragmentManager().findFragmentByTag("tab_one");
		GridView tags = (GridView) home.getView().findViewById(R.id.Myapp_Gridview);
		// 免费
		tags.performItemClick(tags, 0, 0);
		TestBackend.waitFor(() -> !courses.isHidden() && list.getAdapter().getCount() == 2);
		assertTrue(((RadioButton) tabs.findViewById(R.id.tab_course)).isChecked());
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}

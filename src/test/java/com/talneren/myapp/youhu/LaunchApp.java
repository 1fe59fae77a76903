/*
 * One test walks the app the way a user starting it would. It builds each screen from the Intent
 * the previous one started: launcher, then Activity_Loads if the launcher chose it, then
 * Activity_Tabs. show prints the screen's class and its visible texts, and collect gathers those
 * texts depth-first from the window's view tree.
 */
package com.talneren.myapp.youhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.apliction.LoadingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's app command (mvn -B test -Dtest=LaunchApp): starts the manifest's launcher activity in
 * Robolectric against the backend at youhu.server (default 127.0.0.1:8080), follows it to the screen it
 * opens and prints which screen opened and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(screen);
		// Advances the main looper's clock 5 seconds so anything the launcher posted with a delay
		// runs and starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(screen).getNextStartedActivity();
		// When the launcher opens Activity_Loads, tapping its loads_experience view supplies the
		// Intent for Activity_Tabs; otherwise the launcher's own Intent is used.
		if (next.getComponent().getClassName().equals(Activity_Loads.class.getName())) {
			screen = Robolectric.buildActivity(Activity_Loads.class, next).setup().get();
			show(screen);
			screen.findViewById(R.id.loads_experience).performClick();
			next = shadowOf(screen).getNextStartedActivity();
		}
		screen = Robolectric.buildActivity(Activity_Tabs.class, next).setup().get();
		// 等首页的网络数据回来（最多 10 秒）
		for (int i = 0; i < 100; i++) {
			// Each pass runs queued main-thread work and then sleeps 100 ms so background requests
			// can post results; 100 passes give about 10 seconds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		show(screen);
	}

	private static void show(Activity activity) {
		System.out.println("== 打开的界面: " + activity.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println(texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden and gone views are skipped along with all their children, so only what is on
		// screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; each printed text is indented two spaces on its own line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

package com.talneren.myapp.youhu;

import com.talneren.apliction.DemoApplication;
import com.talneren.util.VolleyUtils;

import java.lang.reflect.Field;

/**
 * The app's application for the tests (robolectric.properties): each test starts with a new shared
 * Volley queue. Robolectric drops a test's undelivered answers with its looper, and Volley would then
 * hold every later identical request behind the one that never finished.
 */
public class TestApplication extends DemoApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Field queue = VolleyUtils.class.getDeclaredField("queue");
			queue.setAccessible(true);
			queue.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

package com.talneren.myapp.youhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend replacement once per JVM on a free port and points Address at it (before
 * Address is first loaded), and waits for the app's network answers on the paused main looper.
 * Also holds the view helpers that several tests use.
 */
public final class TestBackend {
	private static BackendServer server;

	private TestBackend() {
	}

	public static synchronized BackendServer server() {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("youhu.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
		}
	}

	/** Writes the preferences that Activity_Login writes for a logged-in user. */
	public static void login(int id, String userName, String avatar, String account) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", 0).edit().putInt("id", id).commit();
		c.getSharedPreferences("userName", 0).edit().putString("userName", userName).commit();
		c.getSharedPreferences("UserPhoto", 0).edit().putString("avatar", avatar).commit();
		c.getSharedPreferences("account", 0).edit().putString("account_name", account).commit();
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Drags a finger down from the top of the view, past the refresh distance, and lets go. */
	public static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
		for (int y = 50; y <= 650; y += 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 20, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 20, 650, 0));
	}
}

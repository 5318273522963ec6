package com.jb.musiccd.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: launches MusicDepartmentActivity against the store server stand-in and prints the
 * screen. -Dtaps="a;b" taps the views showing those texts in turn, printing each screen reached.
 * Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	@Test
	public void start() {
		Screen.start();
		Activity activity = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		Screen.settle(3000);
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Screen.text(activity));
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isEmpty()) {
				continue;
			}
			Screen.tap(activity, tap);
			Screen.settle(2000);
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
				Screen.settle(3000);
			}
			System.out.println("== " + tap + " -> " + activity.getClass().getSimpleName() + "\n" + Screen.text(activity));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}

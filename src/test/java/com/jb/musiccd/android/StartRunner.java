/*
 * Runs the app as a scripted session and prints what each step shows; it asserts nothing.
 * Installed packages and a signed-in account come from system properties, then each entry of
 * -Dtaps either types into a field or taps a view. Two parallel stacks track the open screens and
 * their request codes: a push when a tap starts a screen with a component, and a pop when the top
 * screen finishes. After every step, the text of whichever screen is on top is printed.
 */
package com.jb.musiccd.android;

import android.app.Activity;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start: launches MusicDepartmentActivity against the store server stand-in and prints the
 * screen. -Dtaps="a;b" taps the views showing those texts in turn ("hint=value" types into a field),
 * printing each screen reached.
 * Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	@Test
	public void start() {
		Screen.start();
		// -Dinstalled="a;b" installs those packages, -Dsignin="SINA:uid:name" signs that account in on the platform.
		for (String pkg : System.getProperty("installed", "").split(";")) {
			// Splitting an empty property gives one empty string, so empty entries are skipped
			// here and in the tap loop.
			if (!pkg.isEmpty()) {
				Screen.install(pkg, "1.0");
			}
		}
		String[] account = System.getProperty("signin", "").split(":");
		// Only a complete platform:uid:name triple signs in; SHARE_MEDIA.valueOf throws on a
		// platform name the enum does not hold.
		if (account.length == 3) {
			UMSocialService.signIn(SHARE_MEDIA.valueOf(account[0]), account[1], account[2]);
		}
		// The screens opened so far; a screen that finishes returns to the one below it.
		Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
		// The request code each opened screen was started with (-1 without a result).
		Deque<Integer> requestCodes = new ArrayDeque<Integer>();
		// setup() takes the main screen through create, start and resume, so it is already showing
		// before the first tap.
		screens.push(Robolectric.buildActivity(MusicDepartmentActivity.class).setup());
		Activity activity = screens.peek().get();
		Screen.settle(3000);
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Screen.text(activity));
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isEmpty()) {
				continue;
			}
			// "hint=value" types the value into the field of that hint.
			if (tap.indexOf('=') > 0) {
				((TextView) Screen.find(activity.getWindow().getDecorView(), tap.substring(0, tap.indexOf('=')))).setText(tap.substring(tap.indexOf('=') + 1));
				// Typing opens no screen, so nothing is printed for it and the loop moves straight
				// to the next entry.
				continue;
			}
			Screen.tap(activity, tap);
			Screen.settle(2000);
			// Plain startActivity calls are recorded here too, with request code -1, which is why
			// the result step below skips negative codes.
			IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
			// An intent without a component is not launched, and the tap then falls through to the
			// finishing check.
			if (next != null && next.intent.getComponent() != null) {
				screens.push(Screen.launch(next.intent));
				requestCodes.push(next.requestCode);
				Screen.settle(3000);
			} else if (activity.isFinishing() && screens.size() > 1) {
				// requestCodes holds one entry for every pushed screen except the first, so
				// popping both stacks together keeps them aligned.
				screens.pop();
				// The result is delivered between pause and resume because onActivityResult runs
				// just before onResume on a device.
				screens.peek().pause();
				// As the system does, a screen started for a result hands its result to the one that started it.
				int requestCode = requestCodes.pop();
				if (requestCode >= 0) {
					Shadows.shadowOf(screens.peek().get()).callOnActivityResult(requestCode, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
				}
				screens.peek().resume();
				Screen.settle(3000);
			}
			// The top screen is printed even when the tap changed nothing.
			activity = screens.peek().get();
			System.out.println("== " + tap + " -> " + activity.getClass().getSimpleName() + "\n" + Screen.text(activity));
		}
	}
}

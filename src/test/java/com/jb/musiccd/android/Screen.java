/*
 * Shared helpers for the Robolectric tests. start prepares each run and install adds packages to
 * the device; waitFor and settle drive the paused main looper in real time. text and find walk a
 * view tree, keeping only shown views. They render it as lines of text, hints and [image] names,
 * plus any showing dialog and the latest toast, and they locate a view by that same text. tap and
 * next click that view and build the activity it started, and scrollToEnd drags a list until its
 * last item shows.
 */
package com.jb.musiccd.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.util.Util;
import com.jb.musiccd.server.StoreServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Test and start helpers: lets the main looper run while the store server's replies arrive, reads
 * the visible screen as text and taps a view by its text.
 */
public class Screen {

	/**
	 * The host's part of a run: the store server, a mounted SD card and media that plays.
	 */
	public static void start() {
		// Called at the top of every setUp, before any activity is built.
		StoreServer.start();
		StoreServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's folder on the card, as the launcher sets it, for screens a test opens directly.
		Constant.ROOTPATH = Util.getSDPath() + "/MusicDepartmentActivity/";
		// Every media source reports 3000 ms with no preparation delay, so a track can be played
		// to its end by running the looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Installs a package of that name and version on the device. */
	public static void install(String packageName, String version) {
		// Only the package name, version name and an ApplicationInfo carrying the same name are
		// filled in.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until cond holds, or fails after ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		// The deadline is wall-clock time. The looper is idled before each check so queued
		// main-thread work runs first, and a 20 ms sleep between rounds gives other work time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep();
		}
	}

	/** Runs the main looper for the given time. */
	public static void settle(long millis) {
		// No condition here: the looper is idled every 20 ms for the given wall time and once more
		// at the end, so settle(0) is a single idle.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the shown views under root, one per line. */
	public static String text(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// isShown also checks ancestors, so a hidden view skips its whole subtree.
		if (!v.isShown()) {
			return;
		}
		// An empty text view with a hint adds the hint; one with neither adds nothing.
		if (v instanceof TextView && shown((TextView) v).length() > 0) {
			sb.append(shown((TextView) v)).append('\n');
		}
		// Buttons drawn as images show their image's name.
		if (v instanceof ImageView && (v.isClickable() || ((View) v.getParent()).isClickable()) && image((ImageView) v) != null) {
			sb.append('[').append(image((ImageView) v)).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// Of a pager's pages only the current one is on screen.
				if (!(v instanceof ViewPager) || child.getLeft() == ((ViewPager) v).getCurrentItem() * v.getWidth()) {
					collect(child, sb);
				}
			}
		}
	}

	/** The view's text, or its hint while the text is empty. */
	private static CharSequence shown(TextView v) {
		return v.getText().length() > 0 || v.getHint() == null ? v.getText() : v.getHint();
	}

	/** The name of the drawable resource the image shows, or null. */
	public static String image(ImageView v) {
		// Only drawables the shadow records as made from a resource id have a name; others give
		// null.
		if (v.getDrawable() == null || shadowOf(v.getDrawable()).getCreatedFromResId() <= 0) {
			return null;
		}
		return v.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	/** The activity's screen, with the dialog shown over it and the latest toast. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder(text(activity.getWindow().getDecorView()));
		// Only the latest dialog counts, and only while it shows; the latest toast is appended
		// even if it came from an earlier step.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("[dialog]\n").append(text(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	/** The shown view under root whose text, hint or "[image]" name is the given one, or null. */
	public static View find(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		// The first match in depth-first order wins, so a view's own text beats its children's.
		if (root instanceof TextView && (text.contentEquals(((TextView) root).getText()) || text.equals(String.valueOf(((TextView) root).getHint())))
				|| root instanceof ImageView && text.equals("[" + image((ImageView) root) + "]")) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with that text, or the nearest clickable view holding it. */
	public static void tap(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in\n" + text(activity));
		}
		// Climbs from a non-clickable match, such as a label inside a row, to its first clickable
		// ancestor, or to the root if none is clickable.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// One idle runs the click's posted work, such as a started activity or toast, before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity activity) {
		// The intent is taken off the shadow's started list, so it is not seen again.
		return (T) launch(shadowOf(activity).getNextStartedActivity()).get();
	}

	/** Builds and sets up the activity an intent names. */
	public static ActivityController<? extends Activity> launch(Intent intent) {
		try {
			// The class is loaded from the intent's component name, so the intent must name an
			// explicit component.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Drags the list up by its height, too slowly for a fling, until it stops at its end. */
	public static void scrollToEnd(AbsListView list) {
		// Each round presses near the bottom and moves up a tenth of the height per second, too
		// slow for a fling. For a 500 px list the moves go from y 499 to y -1 in steps of 50.
		// Rounds repeat until the last position is visible.
		do {
			long t = SystemClock.uptimeMillis();
			int x = list.getWidth() / 2, h = list.getHeight();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 1, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, h - 1 - i * h / 10f, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, x, 0, 0));
			// The idle lets the list lay out new rows before the loop condition reads the last
			// visible position.
			shadowOf(Looper.getMainLooper()).idle();
		} while (list.getLastVisiblePosition() < list.getCount() - 1);
	}
}

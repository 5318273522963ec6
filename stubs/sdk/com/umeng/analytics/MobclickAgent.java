// Stand-in for the Umeng analytics SDK: records page starts and ends, nothing else.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** The page last started and not yet ended, or null. */
	public static volatile String currentPage;

	public static void onPageStart(String page) {
		currentPage = page;
	}

	/**
	 * Empty here; the Umeng agent uses onResume and onPause to time each session of the app.
	 */
	public static void onResume(Context context) {
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(currentPage)) {
			currentPage = null;
		}
	}

	public static void onPause(Context context) {
	}
}

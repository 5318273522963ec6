/*
 * Lazily created singleton that collects pushed activities so that all of them can be finished at
 * once.
 */
package com.jb.musiccd.android.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈，退出程序时关闭所有Activity
 */
public class ActivityStackManage {

	private static ActivityStackManage manage = null;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityStackManage getInstance() {
		if (manage == null) {
			manage = new ActivityStackManage();
		}
		return manage;
	}

	public void push(Activity activity) {
		activityStack.push(activity);
	}

	public void cleanActivity() {
		while (!activityStack.isEmpty()) {
			// Pops from the top, so the most recently pushed activity finishes first; afterwards
			// the stack is empty and activities must be pushed again.
			activityStack.pop().finish();
		}
	}
}

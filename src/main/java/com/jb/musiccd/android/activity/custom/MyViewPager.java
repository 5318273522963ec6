/*
 * ViewPager whose touch interception can be switched off through a static flag shared by every
 * instance, letting children keep their gestures.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * willIntercept为false时不拦截子控件的触摸事件
 */
public class MyViewPager extends ViewPager {

	public static boolean willIntercept = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// While false, touches always pass through to the children, and the pager cannot take over
		// to start a swipe.
		if (!willIntercept) {
			return false;
		}
		return super.onInterceptTouchEvent(arg0);
	}
}

/*
 * Slides a view sideways out of sight with ApplyAnimation. The view moves by its given width plus
 * 20 pixels, to the right or the left, with linear motion over 50 ms.
 */
package com.jb.musiccd.android.animation;

import android.view.View;

public class AnimationManager {

	/**
	 * 向右滑出
	 */
	public static void doCommentLayoutRightTranslate(int type, ApplyAnimation.AnimationLister lister, View view, int with) {
		// With with 300 the view ends 320 px to the right of where it started.
		int width = with + 20;
		// 1 = 线性插值
		ApplyAnimation.doTranslateAnimation(type, lister, view, 1, 50, 0.0f, width, 0.0f, 0.0f);
	}

	/**
	 * 向左滑出
	 */
	public static void doCommentLayoutLeftTranslate(int type, ApplyAnimation.AnimationLister lister, View view, int with) {
		int width = -with - 20;
		// 1 = 线性插值
		ApplyAnimation.doTranslateAnimation(type, lister, view, 1, 50, 0.0f, width, 0.0f, 0.0f);
	}

}

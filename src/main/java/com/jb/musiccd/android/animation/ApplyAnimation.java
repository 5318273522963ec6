/*
 * Starts one-shot view animations: a move with a chosen easing and optional callbacks, a
 * back-and-forth rotation, and a linear fade. The move reports through AnimationLister:
 * isFinish(false) before it starts, onStartAnimation when it starts, and onEndAnimation then
 * isFinish(true) when it ends. Each callback passes back the caller's type value.
 */
package com.jb.musiccd.android.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class ApplyAnimation {

	/**
	 * 添加TranslateAnimtion 动画效果
	 * @param view 需要添加动画的View
	 * @param varyType 插值方式 1 线性 2 加速 3 减速 4 先加速后减速
	 * @param msTime 动画持续时间
	 * @param fromXDelta 动画开始X坐标
	 * @param toXDelta 动画结束X坐标
	 * @param fromYDelta 动画开始Y坐标
	 * @param toYDelta 动画结束Y坐标
	 */
	public static void doTranslateAnimation(final int type, final AnimationLister lister, final View view, int varyType,
			long msTime, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {

		// Made visible first, because the end of an earlier slide with a listener leaves the view
		// INVISIBLE.
		view.setVisibility(View.VISIBLE);
		if (lister != null)
			lister.isFinish(false);
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(msTime);
		Interpolator interpolator = null;
		switch (varyType) {
		case 1:
			interpolator = new LinearInterpolator();
			break;
		case 2:
			interpolator = new AccelerateInterpolator();
			break;
		case 3:
			interpolator = new DecelerateInterpolator();
			break;
		case 4:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		// Any varyType outside 1 to 4, such as 0, falls back to linear motion.
		default:
			interpolator = new LinearInterpolator();
		}
		animation.setInterpolator(interpolator);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (lister != null)
					lister.onStartAnimation(type);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden and the end callbacks are sent only when a listener was
				// given. Without one, the view stays visible and, as fillAfter is not set, is
				// drawn back at its layout position.
				if (lister != null) {
					view.setVisibility(View.INVISIBLE);
					lister.onEndAnimation(type);
					lister.isFinish(true);
				}
			}

		});
		view.startAnimation(animation);
	}

	/**
	 * 旋转晃动动画
	 */
	public static void doRotateAnimation(final View view, int cycle, long duration, float fromDegrees, float toDegrees) {
		// The two-argument RotateAnimation pivots on the view's top-left corner.
		Animation animation = new RotateAnimation(fromDegrees, toDegrees);
		animation.setDuration(duration);
		// CycleInterpolator follows a sine wave between -1 and 1, so the angle swings to either
		// side of fromDegrees. For example, 0 to 10 with cycle 2 swings out to 10 and -10 twice
		// and ends back at 0.
		animation.setInterpolator(new CycleInterpolator(cycle));
		view.startAnimation(animation);
	}

	/**
	 * 透明度动画
	 */
	public static void doAlphaAnimation(View view, long duration, float fromAlpha, float toAlpha) {
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		// No fillAfter is set, so once the fade ends the view is drawn without it.
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * The type value given to doTranslateAnimation comes back unchanged as type.
	 */
	public interface AnimationLister {
		public void onStartAnimation(int type);

		public void onEndAnimation(int type);

		/**
		 * Called with false before the move starts, and with true right after onEndAnimation.
		 */
		public void isFinish(boolean isFinish);
	}
}

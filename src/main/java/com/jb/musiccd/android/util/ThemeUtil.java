/*
 * getDrawableId returns the resource id it is given, unchanged; no theme lookup happens.
 */
package com.jb.musiccd.android.util;

/**
 * 换肤：按Constant.ThemeId取图片，目前只有默认主题0
 */
public class ThemeUtil {

	public static int getDrawableId(int drawableResId) {
		return drawableResId;
	}
}

/*
 * Plain holder for an app's package name, display name, version strings and icon.
 */
package com.jb.musiccd.android.bean;

import android.graphics.Bitmap;

public class AppInfoBean {
	public String packageName;
	public String appName;
	public String versionName;
	public String versionCode;
	public Bitmap appIcon;
}

/*
 * Asks the system to open an APK file as an installer package. NEW_TASK allows starting it from a
 * context that is not an activity.
 */
package com.jb.musiccd.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载好的APK
 */
public class DownLoadAPK {

	public static void apk(Context context, String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

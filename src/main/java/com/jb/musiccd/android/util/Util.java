/*
 * Static helpers shared by the app's screens. They cover touch-state backgrounds, package and
 * version checks, install, launch and uninstall intents, storage and network queries, and unit
 * conversions. The install-state helpers all rest on compareVersion. isPageName and checkBrowser
 * read the live PackageManager list. getState reads the map list built by getPageNameList and
 * cached in Constant.byFilePage_List by isPageName1. getAppInfoDataState reads stored database
 * rows instead.
 */
package com.jb.musiccd.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.helper.DBhelperManager;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean.ByApkfilesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工具类
 */
public class Util {

	/**
	 * 按下时显示pressedRes，松开后显示normalRes（0表示无背景），不消费点击事件
	 */
	public static void changeColor(View v, final int pressedRes, final int normalRes) {
		// The listener replaces any touch listener already set on v.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(pressedRes);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					view.setBackgroundResource(normalRes);
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs after the background swap.
				return false;
			}
		});
	}

	/**
	 * 按下v时iv显示pressedImg，松开后显示normalImg
	 */
	public static void changeDrawByView(View v, final ImageView iv, final int pressedImg, final int normalImg) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iv.setImageResource(pressedImg);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					iv.setImageResource(normalImg);
				}
				// Returns false like changeColor, so taps on v still reach its click listener.
				return false;
			}
		});
	}

	/**
	 * @return -1 未安装（下载），0 已安装且为最新（打开），1 已安装但版本较旧（更新）
	 */
	public static int isPageName(Context c, String packageName, String version, List<PackageInfo> installed) {
		if (installed != null) {
			for (PackageInfo info : installed) {
				if (info.packageName.equals(packageName)) {
					// A null installed versionName becomes "", which compares as 0. For example,
					// installed "1.2" against version "1.3" gives -1, so the result is 1 (update);
					// installed "1.3" gives 0 (open).
					return compareVersion(info.versionName == null ? "" : info.versionName, version) < 0 ? 1 : 0;
				}
			}
		}
		return -1;
	}

	// 去掉"v"后按点分段逐段比较数字版本号
	public static int compareVersion(String a, String b) {
		// replace strips every 'v', not only a leading one. For example, "v1.10" vs "1.9" splits
		// into [1,10] and [1,9], and the second segment makes the result 1.
		String[] as = a.replace("v", "").split("\\."), bs = b.replace("v", "").split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// A missing segment counts as 0, so "1.0" and "1" compare equal.
			int x = i < as.length ? toInt(as[i]) : 0;
			int y = i < bs.length ? toInt(bs[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 获取已安装的应用
	public static List<PackageInfo> getAllPack(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	// 打开应用
	public static void openApp(String packageName, Context c) {
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			c.startActivity(intent);
		}
	}

	// 卸载应用
	public static void deletApk(Context c, String packageName) {
		c.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	// 获取SD卡根目录，没有SD卡时返回null
	public static String getSDPath() {
		// Callers must handle null, which is returned whenever external storage is not in the
		// mounted state.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, so this reports false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 0.5 -> "50.00%"
	public static String FormatPercent(double fraction, int digits) {
		// digits is spliced into the pattern, so 2 yields "%.2f%%". The decimal separator follows
		// the default locale.
		return String.format("%." + digits + "f%%", fraction * 100);
	}

	// 应用是否已安装
	public static boolean checkBrowser(Context context, String packageName) {
		// With version "", any installed version compares as not older, so the result is 0 or -1,
		// never 1.
		return isPageName(context, packageName, "", getAllPack(context)) != -1;
	}

	// 已安装应用的包名列表
	public static List<HashMap<String, Object>> getPageNameList(Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (PackageInfo info : getAllPack(context)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These two keys are the ones getState reads back.
			map.put("packageName", info.packageName);
			map.put("versionName", info.versionName);
			list.add(map);
		}
		return list;
	}

	/**
	 * 服务器版本比数据库中记录的版本新时返回APP_STATE_UPDATA
	 */
	public static int getAppInfoDataState(List<DBhelperManager.AppInfoData> stored, ByApkfilesBean app) {
		// Rows are matched by APP_ID. A newer server version overrides the stored state with
		// APP_STATE_UPDATA; otherwise the stored APP_STATE is returned. With no matching row, the
		// result is APP_STATE_0.
		for (DBhelperManager.AppInfoData data : stored) {
			if (data.APP_ID.equals(app.getAPP__ID())) {
				if (app.getAPP__VER() != null && compareVersion(data.APP_VER, app.getAPP__VER()) < 0) {
					return Constant.APP_STATE_UPDATA;
				}
				return data.APP_STATE;
			}
		}
		return Constant.APP_STATE_0;
	}

	/**
	 * 已安装：版本较旧为更新，否则为打开；未安装为未下载
	 */
	public static int getState(List<HashMap<String, Object>> installed, ByApkfilesBean app) {
		for (HashMap<String, Object> map : installed) {
			// The app's APP__APKFILE field is compared against the installed package name.
			if (map.get("packageName").equals(app.getAPP__APKFILE())) {
				// A missing versionName becomes "", which compares as 0, so any server version
				// above 0 makes this an update.
				String ver = map.get("versionName") == null ? "" : map.get("versionName").toString();
				if (app.getAPP__VER() != null && compareVersion(ver, app.getAPP__VER()) < 0) {
					return Constant.APP_STATE_UPDATA;
				}
				return Constant.APP_STATE_OPNE;
			}
		}
		return Constant.APP_STATE_0;
	}

	public static DBhelperManager.AppInfoData ByApkfilesBeanToData(ByApkfilesBean app, int state) {
		DBhelperManager.AppInfoData data = new DBhelperManager.AppInfoData();
		data.APP_ID = app.getAPP__ID();
		data.APP_NAME = app.getAPP__NAME();
		data.APP_VER = app.getAPP__VER();
		data.APP_ROOT = app.getAPP__URL();
		data.APP_LOGO = app.getAPP_LOGO();
		data.APP_APKFILE = app.getAPP__APKFILE();
		data.APP_STATE = state;
		// 接口不返回大小和分类，数据库要求非空
		data.APP_SIZE = "";
		data.APPKIND_ID = "";
		return data;
	}

	// 刷新已安装应用的包名列表
	public static void isPageName1(Context context) {
		// Overwrites the shared static list that other code reads for install states.
		Constant.byFilePage_List = getPageNameList(context);
	}
}

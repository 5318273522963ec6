/*
 * Tests two Util paths against hand-made package data and the app's database. isPageName compares
 * an offered version with the installed list and answers -1 (not installed), 0 (installed, no
 * newer version) or 1 (newer version offered). ByApkfilesBeanToData turns a parsed bean into a row
 * for DBhelperManager, and getAppInfoDataState compares that stored row with a bean whose version
 * has since changed.
 */
package com.jb.musiccd.android.util;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;

import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.helper.DBhelperManager;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean.ByApkfilesBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Fills only the package name and version name of a PackageInfo.
	 */
	private static PackageInfo pack(String name, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		return info;
	}

	@Test
	public void isPageNameAnswersDownloadOpenOrUpdate() {
		List<PackageInfo> installed = Arrays.asList(pack("com.a", "1.2"), pack("com.b", "v2.10"));
		assertEquals(-1, Util.isPageName(null, "com.c", "1.0", installed));
		assertEquals(0, Util.isPageName(null, "com.a", "1.2", installed));
		// Installed "v2.10" against offered "2.9" gives 0, and against "2.11" gives 1. As text,
		// "2.9" sorts after "2.10", so these results show the parts are compared as numbers and
		// the leading v is ignored.
		assertEquals(0, Util.isPageName(null, "com.b", "2.9", installed));
		assertEquals(1, Util.isPageName(null, "com.b", "2.11", installed));
	}

	@Test
	public void apkfilesBeanBecomesARowTheDatabaseAccepts() throws Exception {
		ByApkfilesBean bean = new ByApkfilesBean();
		bean.setAPP__ID("7");
		bean.setAPP__NAME("歌");
		bean.setAPP__VER("1.0");
		bean.setAPP__URL("http://x/a.apk");
		bean.setAPP__APKFILE("com.a");
		bean.setAPP_LOGO("http://x/a.png");
		DBhelperManager db = DBhelperManager.getInstance(RuntimeEnvironment.getApplication());
		// The row is stored in the open state; raising the bean's version to 1.1 afterwards must
		// make getAppInfoDataState report an update for that stored row.
		db.insert(Util.ByApkfilesBeanToData(bean, Constant.APP_STATE_OPNE));
		assertEquals("com.a", db.inquiry("7").APP_APKFILE);
		bean.setAPP__VER("1.1");
		assertEquals(Constant.APP_STATE_UPDATA, Util.getAppInfoDataState(db.getAlermList(), bean));
	}
}

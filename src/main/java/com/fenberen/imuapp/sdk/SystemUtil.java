/*
 * Static lookups for device and client identity. The user id comes from preferences, IMSI and IMEI
 * come from the telephony service, and version, port type, subtype and channel come from
 * MusicApplication. The version and IMSI fall back to the package or the SIM when unset there. The
 * Context parameter is used only where a system service, preference file or package info is
 * needed.
 */
package com.fenberen.imuapp.sdk;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.app.MusicApplication;

public class SystemUtil {

	/**
	 * 登陆时记下的用户ID（见 JsonPaser.parseUser），没有则为0
	 */
	public static int getUserId(Context context) {
		return context.getSharedPreferences("imuapp", Context.MODE_PRIVATE).getInt("userId", 0);
	}

	/**
	 * SIM卡的imsi
	 */
	public static String getExactImsi(Context context) {
		String imsi = null;
		// Any exception from the service lookup or query is swallowed, so callers receive null and
		// must handle it.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
		}
		return imsi;
	}

	/**
	 * 手机的imei
	 */
	public static String getExactImei(Context context) {
		String imei = null;
		// Follows the same pattern as getExactImsi: null on any exception.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	/**
	 * 应用版本号，未设置时取应用的 versionName
	 */
	public static String getAppVersionNum(Context context) throws NameNotFoundException {
		String version = MusicApplication.getAppVersionNum();
		// A version set in MusicApplication wins; only when it is null is the installed
		// versionName read, and that read may throw NameNotFoundException to the caller.
		if (version == null) {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		return version;
	}

	/**
	 * 接入协议类型（porttype）
	 */
	public static String getProductType(Context context) {
		return MusicApplication.getPortType();
	}

	/**
	 * 接入协议子类型
	 */
	public static String getSubPortType(Context context) {
		return MusicApplication.getSubPortType();
	}

	/**
	 * 渠道
	 */
	public static String getChannel(Context context) {
		return MusicApplication.getChannel();
	}

	/**
	 * 登陆时的imsi，没有则取SIM卡的imsi
	 */
	public static String getImsi(Context context) {
		String imsi = MusicApplication.getImsi();
		// Empty is treated like null, so a blank login IMSI falls back to the SIM value, which may
		// itself be null.
		if (imsi == null || imsi.length() == 0) {
			imsi = getExactImsi(context);
		}
		return imsi;
	}
}

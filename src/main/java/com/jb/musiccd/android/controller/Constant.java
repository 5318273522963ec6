/*
 * Shared app-wide values: result flags, database settings, mutable session and UI state, message
 * codes for the waiting indicator, request keys, and app download states. Controller dispatches on
 * the request keys and sets the result flags on commands. The codes from STARTWAITIG on are
 * numbered in declaration order from the counter BEAR.
 */
package com.jb.musiccd.android.controller;

import java.util.HashMap;
import java.util.List;

public class Constant {

	public static final boolean isCache = true;

	/**
	 * Controller stores this in Command._isSuccess whenever a request fails or is cancelled.
	 */
	public static final int FAILURE = 0x65;

	public static final int SUCCESS = 0x64;

	public static final int IMGCOMD = 0x63;

	/**
	 * Not final and set at runtime; it reads 0.0f until assigned.
	 */
	public static float DENSITY;

	public static final String versionCode = "";

	public static String sessionId = null;

	public static List<HashMap<String, Object>> byFilePage_List = null;
	// ======================================数据库常量=================================
	public static String DATABASE_NAME = "gdDatabase";

	public static int DATABASE_VERSION = 1;

	public static String DATABASE_TABLE_TIME = "time";

	public static String ROOTPATH = "/data/data/com.jb.notepad/android/";

	public static boolean isLoactActivity = false;
	// 换肤主题ID
	public static int ThemeId = 0;

	// 是否是wap联网
	public static boolean ISCMWAP = false;

	// 开始网络指令ID
	// =============================开启网络================================
	public static int BEAR = 999;

	/**
	 * Each ++BEAR runs during class initialisation in textual order. So STARTWAITIG is 1000,
	 * STOPWAITING 1001, UPDATEWAITING 1002 and GET_PHONE_LIST 1003, and the keys go on up to
	 * GETAPPRANDOM at 1025. Inserting or moving a line renumbers every code after it.
	 */
	public static final int STARTWAITIG = ++BEAR;

	// =============================停止网络==================================
	public static final int STOPWAITING = ++BEAR;

	public static final boolean ISCACHE = true;

	public static boolean ISSHOWWAITING = false;

	// =============================更新网络==================================
	public static final int UPDATEWAITING = ++BEAR;
	/**
	 * These fields are initialised from an expression with a side effect, so they are not
	 * compile-time constants and cannot be switch case labels. That is why Controller tests them
	 * in an if-else chain.
	 */
	public static final int GET_PHONE_LIST = ++BEAR;
	// ===========================接口指令=======================================
	public static final int LOGIN_REQUEST = ++BEAR;

	public static final int SEARCH_REQUEST = ++BEAR;

	public static final int MAIN_LIST_REQUEST = ++BEAR;

	public static final int VERSION_UPDATA = ++BEAR;

	public static final int GETADINFOLIST = ++BEAR;

	public static final int GETRECOMMANDLIST = ++BEAR;

	public static final int GETAPPINFO = ++BEAR;

	public static final int GETCOMMENDLIST = ++BEAR;

	public static final int ADDAPPCOMMEND = ++BEAR;

	public static final int GETPLAYER_LIST = ++BEAR;

	public static final int GETSUBJECTLIST = ++BEAR;

	public static final int GETSUBJECTBYID = ++BEAR;

	public static final int GETSEARCHKEYLIST = ++BEAR;

	public static final int GETAPPINFOLISTBYKEY = ++BEAR;

	public static final int APP_BYAPLFILES = ++BEAR;

	public static final int GETAPPINFOLIST = ++BEAR;

	public static final int USERREGISTER = ++BEAR;

	public static final int GETHOTAPPLIST = ++BEAR;

	public static final int GETRESPONSELIST = ++BEAR;

	public static final int ADDRESPONSE = ++BEAR;

	public static final int GETNEWVERSION = ++BEAR;
	
	/**
	 * Last key. Controller.executeComCmd maps the keys 1004 to 1025 to Operation calls.
	 * GET_PHONE_LIST and UPDATEWAITING have no branch there.
	 */
	public static final int GETAPPRANDOM = ++BEAR;
	// =============================应用操作==================================
	// 未下载
	public static final int APP_STATE_0 = 0;
	// 正在下载
	public static final int APP_STATE_DOWN_ING = 1;
	// 暂停
	public static final int APP_STATE_DOWNLOAD_STOP = 2;
	// 安装
	public static final int APP_STATE_INSTALL = 3;
	// 更新
	public static final int APP_STATE_UPDATA = 4;
	// 打开
	public static final int APP_STATE_OPNE = 5;

}

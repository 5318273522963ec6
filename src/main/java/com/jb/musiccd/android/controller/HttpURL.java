/*
 * Collects the server endpoint strings used for requests: each constant is the shared base address
 * plus an action name ending in '?', so callers append key=value pairs straight after it, as
 * Operation does.
 */
package com.jb.musiccd.android.controller;

/**
 * @ClassName: HttpURL
 */
public class HttpURL 
{
	/**
	 * Every endpoint below is built from this base when the class initialises, so changing it
	 * moves every request at once.
	 */
	public static final String URL = "http://203.0.113.19/AppData2/";
    public static final String	GETAPPINFO_URL						= URL+"getAppinfo?";// 详细介绍
    public static final String	GETADINFOLIST_URL					= URL+"getAdinfoList?";
    public static final String	GETRECOMMANDLIST_URL				= URL+"getRecommandList?";// 推荐游戏
    public static final String	GETCOMMENDLIST_URL					= URL+"getCommendList?";
    public static final String	ADDAPPCOMMEND                   	= URL + "addAppCommend?";
    public static final String	GETSUBJECTLIST                   	= URL + "getSubjectList?";
    public static final String	GETSUBJECTBYID                   	= URL + "getSubjectById?";
    public static final String	GETSEARCHKEYLIST                   	= URL + "getSearchkeyList?";
    
    public static final String	GETPLAYERLIST                   	= URL + "getPlayList?";
    
    public static final String	GETAPPINFOLISTBYKEY                   	= URL + "getAppinfoListBykey?";
    public static final String	LOGIN_URL                   		= URL + "userLogin?";
    public static final String	USERREGISTER                   		= URL + "userRegiste?";
    
    public static final String	GETAPPINFOLIST                   	= URL + "getAppinfoList?";
    public static final String	GETHOTAPPLIST                   	= URL + "getHotAppList?";
    
    public static final String	GETRESPONSELIST                   	= URL + "getResponseList?";
    public static final String	ADDRESPONSE                   	= URL + "addResponse?";
    public static final String	GETNEWVERSION                   	= URL + "getNewVersion?";
    
    public static final String	GETAPPRANDOM                   	= URL + "getAppRandom?";
    
    /**
     * Same base-plus-action pattern; Operation appends one apkfile=name& pair per installed
     * package after it.
     */
    public static final String	GetAppinfoListByApkfilesG = URL + "getAppinfoListByApkfiles?";
    
    
}

package com.fenberen.imuapp.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;

public class MusicApplication {

	public static final String METADATA_UNIQUEKEY = "UNIQUEKEY";
	
	private static final String BASE_URL = "http://api.musicservice.example/ting/webapi/";
	
	private static final String FB_BASE_URL = "http://api.musicservice.example/ting/";

	public static final String 
			USERAPI_LOGIN = "Login?",
			USERAPI_LOGIN_WEIBO = "LoginForThirdParty?",
			USERAPI_USERINFO = "auth.do?cmd=queryUserInfo&",
			USERAPI_MODIFY_PHONENUM = "auth.do?cmd=phoneNumModify&",
			USERAPI_MODIFY_NICKNAME = "auth.do?cmd=modifyNickName&",
			USERAPI_FOLLOW = "auth.do?cmd=follow&action=2&",
			USERAPI_UNFOLLOW = "auth.do?cmd=follow&action=3&",
			USERAPI_QUERYFANS = "auth.do?cmd=followQuery&action=4&",
			USERAPI_QUERYFOLLOWER = "auth.do?cmd=followQuery&action=5&",
			USERAPI_QUERY_MESSAGE = "auth.do?cmd=fetchMessage&",
			USERAPI_SEND_MESSAGE = "auth.do?cmd=sentMessage&",
			USERAPI_ISFOLLOW = "auth.do?cmd=follow&action=1&",
			USERAPI_SAVEUSERPORTRAIT = "UpFile3?",
			USERAPI_SAVEUSERINFO = "auth.do?cmd=modifyUserInfo&",
			USERAPI_QUERYUSERBYNICKNAME = "auth.do?cmd=queryUserListByNickName&",
			USERAPI_QUERYRENCENTVISITOR = "auth.do?cmd=recentVisitors&action=2&",
			USERAPI_FEEDBACK = "auth.do?cmd=actionFeedback&",
			USERAPI_QUERY_MUSICTAG = "auth.do?cmd=queryUserMusicTag&",
			USERAPI_ADD_MUSICTAG = "auth.do?cmd=createUserMusicTag&",
			USERAPI_DEL_MUSICTAG = "auth.do?cmd=removeUserMusicTag&",
			USERAPI_FEEDBACK_QUERYONRANGE = "auth.do?cmd=queryFeedbackOneRange&",
			USERAPI_FEEDBACK_QUERY = "auth.do?cmd=queryFeedback&",
			USERAPI_GET_FOLLOWS = "uac?cmd=get_follows&",
			USERAPI_ADD_FAVORITE = "auth.do?cmd=addMusicToFavorities&",
			USERAPI_REMOVE_FAVORITE = "auth.do?cmd=removeMusicFromFavorities&",
			USERAPI_QUERY_FAVORITE = "auth.do?cmd=queryRadioFavorities&",
			USERAPI_ADD_SHARE = "uac?cmd=add_share&",
			USERAPI_ACCESS = "_access.jpg?";
	
	public static final String
			RADIOAPI_QUERY_RADIOINFO = "auth.do?cmd=queryRadioInfo&",
			RADIOAPI_QUERY_PUBLIC_RADIOLIST = "auth.do?cmd=queryRadioList&",
			RADIOAPI_QUERY_TRACKINFO = "auth.do?cmd=queryTrackInfo&",
			RADIOAPI_QUERY_RADIODETAILINFO = "auth.do?cmd=queryRadioDetailInfo&";
	
	public static final String 
			FRIENDAPI_QUERYFRIEND = "auth.do?cmd=queryFriends&",
			FRIENDAPI_QUERYFRIENDDETAIL = "auth.do?cmd=queryFriendDetail&";
	
	public static final String
			PERSONALRADIOAPI_UPDATE_RADIOINFO = "auth.do?cmd=PublishPRadio&",
			PERSONALRADIOAPI_QUERY_RADIOINFO = "auth.do?cmd=QueryPRadioInfo&",
			PERSONALRADIOAPI_QUERY_RADIOLIST = "auth.do?cmd=QueryPRadioList&",
			PERSONALRADIOAPI_QUERY_RADIOLISTBYUSER = "auth.do?cmd=QueryPRadioListByUser&";
	
	public static final String 
			PERSONALRADIOAPI_ACTION_FEEDBACK = "auth.do?cmd=TopdownPRadio&",
			PERSONALRADIOAPI_ADDFAV = "auth.do?cmd=AddFavorPRadio&",
			PERSONALRADIOAPI_REMOVEFAV = "auth.do?cmd=RemoveFavorPRadio&",
			PERSONALRADIOAPI_QUERYFAV = "auth.do?cmd=QueryFavorPRadioList&",
			PERSONALRADIOAPI_PUBLISH_FAV_RADIO = "auth.do?cmd=PublishFavorPRadio&",
			PERSONALRADIOAPI_PUBLISH_TAG_RADIO = "auth.do?cmd=PublishPRadio&",
			PERSONALRADIOAPI_REMOVERADIO = "auth.do?cmd=RemovePRadio&",
			PERSONALRADIOAPI_APPLYTOHOMEPAGE = "auth.do?cmd=applyPRadio2Home&",
			PERSONALRADIOAPI_ADDMUSICTORADIO = "auth.do?cmd=UpdatePRadioPlaylist&",
			PERSONALRADIOAPI_FEEDBACKNOSONGS = "auth.do?cmd=feedbackNoSongsSearch&";

	public static final String
			SEARCHAPI_HOTWORDS = "hotWords.do?cmd=HotWordsQuery&",
			SEARCHAPI_RANDOMHOTWORDS = "search.do?cmd=RandomHotWordsQuery&",
			SEARCHAPI_QUERYMUSICNLP = "search.do?cmd=QueryMusicNlp&",
			SEARCHAPI_QUERYMUSICWI = "search.do?cmd=QueryMusicWI&";
	
	public static final String
			BUMP_PREPARE_URL = "auth.do?cmd=bumpPre&";

	public static final String
			BUMP_REQUEST_URL = "auth.do?cmd=bumpReq&";
	
	public static final String 
			BUMP_FEEDBACK_URL = "auth.do?cmd=bumpFb&";
	
	public static final String 
			PAYREQ_OPERATE_SUBSCRIBE = "0",
			PAYREQ_OPERATE_UNSUBSCRIBE = "1",
			RINGAPI_ORDER = "auth.do?cmd=orderRing&",
			RINGAPI_QUERYRANDOMKEY = "auth.do?cmd=queryRandomkey",
			RINGAPI_SUBSCRIBERING = "auth.do?cmd=subscribeRing&",
			RINGAPI_QUERYRING = "auth.do?cmd=queryUserStatus&";
	
	
	//actiontype
	public static final String 
			ACTION_LOGIN_AUTH = "0",
			ACTION_ORDER = "1",
			ACTION_DOWNLOAD = "2",
			ACTION_WATCH_LISTEN = "3",
			ACTION_SEARCH = "4",
			ACTION_FAV = "5",
			ACTION_TRASH = "6",
			ACTION_SKIPTRACK = "7",
			ACTION_CLICK = "8",
			ACTION_OTHER = "9",
			
			ACTION_OPEN_NEW_ACT = "27",
			ACTION_PHOTO = "22",
			ACTION_TASKS = "23",
			ACTION_EBOOK = "24",
			ACTION_INTEGRATESALES = "25",
			ACTION_POSTS_NUM = "26";
	
	public static final String
			SYSTEMAPI_PROPERTIESQUERY = "PropertiesQuery?",
			SYSTEMAPI_URLQUERY = "UrlQuery?",
			SYSTEMAPI_ACCESSLOG_REPORT = "_report.jpg?",
			SYSTEMAPI_ANNOUNCEQUERY = "AnnounceQuery?",
			SYSTEMAPI_BUG_REPORT = "auth.do?cmd=sinaWeibo&",
			SYSTEMAPI_CLIENT_VERSION = "auth.do?cmd=queryVersion&";
	
	//accesslog字段（key）
	public static final String
			ACCESSLOG_FLUX = "flux",
			ACCESSLOG_IMSI = "imsi",
			ACCESSLOG_IMSITYPE = "imsitype",
			ACCESSLOG_ACTION = "action",
			ACCESSLOG_USERID = "userid",
			ACCESSLOG_CONTENT = "content",
			ACCESSLOG_CONTENTID = "contentid";
	
	public static final String 
			IMSITYPE_USERACCOUNT = "1",
			IMSITYPE_IMSI = "2",
			IMSITYPE_IMEI = "3",
			SDK_VERSION = "V1.6",
			CLIENT_TYPE = "1";
	 
	public static final int 
			REQUESTCODE_PAYREQ = 199,
			RESULTCODE_PAYREQ_SUCCESS = 0,
			RESULTCODE_PAYREQ_SENT_SUCCESS = 1,
			RESULTCODE_PAYREQ_CANCEL = 2,
			RESULTCODE_PAYREQ_CLOSE = 3;
	
	private static String mSecret;
	private static String mProductType;
	private static String mAccount;
	private static String mAccountType;
	private static String mSource;
	private static String mVersion;
	private static String mSessionId;
	private static String mImsi;
	private static Context mContext;
	private static User mUser;
	private static SystemProperties mProperties;
	private static String mAppVersionNum;//应用版本号
	private static String mPortType;//接入协议类型
	private static String mSubPortType;//接入协议子类型
	private static String mChannel;//渠道
	
	public static String getSecret() {
		return mSecret;
	}
	public static void setSecret(String secret) {
		MusicApplication.mSecret = secret;
	}
	public static String getProductType() {
		return mProductType;
	}
	public static void setProductType(String productType) {
		MusicApplication.mProductType = productType;
	}
	public static String getAccount() {
		return mAccount;
	}
	public static void setAccount(String account) {
		MusicApplication.mAccount = account;
	}
	public static String getAccountType() {
		return mAccountType;
	}
	public static void setAccountType(String accountType) {
		MusicApplication.mAccountType = accountType;
	}
	public static String getSource() {
		return mSource;
	}
	public static void setSource(String source) {
		MusicApplication.mSource = source;
	}
	public static String getVersion() {
		return mVersion;
	}
	public static void setVersion(String version) {
		MusicApplication.mVersion = version;
	}
	public static Context getContext() {
		return mContext;
	}
	public static void setContext(Context mContext) {
		MusicApplication.mContext = mContext;
	}
	public static String getImsi() {
		return mImsi;
	}
	public static void setImsi(String mImsi) {
		MusicApplication.mImsi = mImsi;
	}
	public static User getUser() {
		return mUser;
	}
	public static void setUser(User mUser) {
		MusicApplication.mUser = mUser;
	}
	public static SystemProperties getProperties() {
		return mProperties;
	}
	public static void setProperties(SystemProperties mProperties) {
		MusicApplication.mProperties = mProperties;
	}
	public static String getSessionId() {
		return mSessionId;
	}
	public static void setSessionId(String mSessionId) {
		MusicApplication.mSessionId = mSessionId;
	}
	public static String getServer(){
		String server = null;
		try{
			server = BASE_URL;
			
			if(mProperties != null && mProperties.getApiUrl() != null && mProperties.getApiUrl().length() != 0){
				server = mProperties.getApiUrl();
			}
		}catch (Exception e) {
		}
		return server;
	}
	public static String getFbUrl(){
		String fbUrl = null;
		try{
			fbUrl = FB_BASE_URL;
			
			if(mProperties != null && mProperties.getFbUrl() != null && mProperties.getFbUrl().length() != 0){
				fbUrl = mProperties.getFbUrl();
			}
		}catch (Exception e) {
		}
		return fbUrl;
	}
	
	/**
	 * 获取当前网络状态
	 */
	public static short getNetworkStatus(){
		try{
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_0_1){
				return 1;
			}else{
				ConnectivityManager conMan = (ConnectivityManager) MusicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				
				//mobile 3G Data Network
				NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
				if(mobile == NetworkInfo.State.CONNECTED){
					return 1;
				}
				
				//wifi
				NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if(wifi == NetworkInfo.State.CONNECTED){
					return 2;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	public static short getNetworkType(){
		short networkType = 0;
		try{
			TelephonyManager tm = (TelephonyManager) MusicApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			int type = tm.getNetworkType();
			switch (type) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType=1;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					networkType=2;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					networkType=3;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType=4;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkType=5;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkType=6;
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					networkType=7;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkType=8;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkType=9;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					networkType=10;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					networkType=0;
					break;
			}
		}catch (Exception e) {
		}
		return networkType;
	}
	
	
	/**
	 * cmnet,cmwap,ctnet,ctwap,3gnet,3gwap,uninet,uniwap,wifi
	 * @return
	 */
	public static String getAPN(){
		String apn = "";
		try {
			ConnectivityManager conManager = (ConnectivityManager) MusicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conManager.getActiveNetworkInfo();
			apn = ni.getExtraInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apn;
	}
	
	public static void setAppVersionNum(String appVersionNum) {
		mAppVersionNum = appVersionNum;
	}
	public static String getAppVersionNum() {
		return mAppVersionNum;
	}
	public static String getPortType() {
		return mPortType;
	}
	public static void setPortType(String portType) {
		mPortType = portType;
	}
	public static String getSubPortType() {
		return mSubPortType;
	}
	public static void setSubPortType(String subPortType) {
		mSubPortType = subPortType;
	}
	public static String getChannel() {
		return mChannel;
	}
	public static void setChannel(String channel) {
		mChannel = channel;
	}
}

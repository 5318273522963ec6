/*
 * Turns each Command into one HTTP GET against a HttpURL endpoint and packs the outcome into an
 * Android Message. Almost every method follows the same path: build the query from cmd._param,
 * call HttpUtil.sendRequest, store its toMap() result in cmd._resData, set cmd._isSuccess from
 * whether _resData is non-null, and return a Message whose what is cmd._cmdKey and whose obj is
 * the command itself. Exceptions are swallowed, so failure shows only as a null _resData. The last
 * method differs: it parses XML, updates the local app database and lets network exceptions
 * escape.
 */
package com.jb.musiccd.android.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.jb.musiccd.android.helper.DBNullException;
import com.jb.musiccd.android.helper.DBhelperManager;
import com.jb.musiccd.android.sax.AppinfoListByApkfilesBeanDefaultHandler;
import com.jb.musiccd.android.sax.ParserXML;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean;
import com.jb.musiccd.android.util.HttpData;
import com.jb.musiccd.android.util.HttpUtil;
import com.jb.musiccd.android.util.Util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 
 * @ClassName: Operation
 * @Description: 区分请求类别并生成相对应的链接地址
 */
public class Operation {
	/**
	 * Lazily created single instance; it holds no per-request fields, so all request state lives
	 * in the Command passed in.
	 */
	private static Operation	_operation	= null;

	private Operation() {

	}

	public static synchronized Operation getInstance() {
		if (_operation == null) {
			_operation = new Operation();
		}
		return _operation;
	}

	/**
	 * Sends every entry of the HashMap in cmd._param as key=value, with values URL-encoded as
	 * UTF-8; for example {user=a b} yields LOGIN_URL + "user=a+b&". HashMap iteration order is
	 * unspecified, so parameter order varies, and the trailing '&' is sent as is.
	 */
	public Message extcuteGetLoginRequest(final Context context, final Command cmd) {
		try {
			// 与Httpclient连接，获取结果
			// 向服务器端获取返回值
			@SuppressWarnings("unchecked")
			final
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.LOGIN_URL);
			for (final String key : bean.keySet()) {
				urlPath.append(key);
				urlPath.append("=");
				// String.valueOf turns a null value into the text "null" rather than throwing.
				urlPath.append(URLEncoder.encode(String.valueOf(bean.get(key)), "UTF-8"));
				urlPath.append("&");
			}
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
			Log.e("aa", "cmd._resData------------" + cmd._resData.toString());
		} catch (Exception e) {

		}
		// Success rests only on _resData being non-null: if the request throws before assigning
		// it, whatever _resData held on entry decides the result.
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	public Message extcuteGetRegisterRequest(final Context context, final Command cmd) {
		try {
			// 与Httpclient连接，获取结果
			// 向服务器端获取返回值
			@SuppressWarnings("unchecked")
			final
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.USERREGISTER);
			for (final String key : bean.keySet()) {
				urlPath.append(key);
				urlPath.append("=");
				// Here toString() throws on a null value; the catch then leaves _resData
				// unassigned, so the command reports failure unless it arrived with data.
				urlPath.append(URLEncoder.encode(bean.get(key).toString(),"UTF-8"));
				urlPath.append("&");
			}
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {

		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	// 获取轮播图
	public Message getAdinfoList(final Context context, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETADINFOLIST_URL);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {

		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message getRecommandList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETRECOMMANDLIST_URL);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		
		return msg;
	}

	/*
	 * 游戏详情
	 */
	public Message getAppInfo(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			// cmd._param must be non-null, and its text goes into the URL unencoded; for example,
			// param 42 gives GETAPPINFO_URL + "app_id=42".
			urlPath.append(HttpURL.GETAPPINFO_URL + "app_id=" + cmd._param.toString());
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 游戏详情 评论
	 */
	public Message getCommendList(final Context _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parmsMap = (HashMap<String, Object>) cmd._param;
			// Missing map keys are concatenated as the text "null" instead of failing, and neither
			// value is encoded.
			urlPath.append(HttpURL.GETCOMMENDLIST_URL + "app_id=" + parmsMap.get("app_id") + "&nowPage=" + parmsMap.get("nowPage"));
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 游戏详情 添加评论
	 */
	public Message addAppCommend(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parmsMap = (HashMap<String, Object>) cmd._param;
			// Only commend_content is encoded (UTF-8); prefixing "" turns a missing content into
			// "null", while app_id and grade go in raw.
			urlPath.append(HttpURL.ADDAPPCOMMEND + "commend_content=" + URLEncoder.encode("" + parmsMap.get("commend_content"),"UTF-8") + "&app_id=" + parmsMap.get("app_id") + "&grade=" + parmsMap.get("grade"));
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 专题分类标题
	 */
	public Message getSubjectList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETSUBJECTLIST);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 专题 内容
	 */
	public Message getSubjectById(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			// subject_id is the raw text of cmd._param; a null param gives "subject_id=null"
			// rather than an exception.
			urlPath.append(HttpURL.GETSUBJECTBYID + "subject_id=" + cmd._param);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 搜索 热词
	 */
	public Message getSearchkeyList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETSEARCHKEYLIST);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/*
	 * 获取播放 地址
	 */
	public Message getPlayerList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			// Same raw app_id rule as getAppInfo; a null param throws and ends as failure.
			urlPath.append(HttpURL.GETPLAYERLIST + "app_id=" + cmd._param.toString());
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
			Log.e("aa", "cmd._resData:---------" + cmd._resData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/**
	 * Makes no request: it blocks the calling thread for two seconds, then reports success only if
	 * _resData was already filled before the call.
	 */
	public Message extcuteSearchRequest(final Context context, final Command cmd) {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {

		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/**
	 * Makes no request; it blocks the calling thread for two seconds before building the reply
	 * Message.
	 */
	public Message extcuteMainListRequest(final Context context, final Command cmd) {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {

		}
		Message msg = Message.obtain();
		if (cmd._resData == null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/**
	 * Also makes no request and blocks the calling thread for two seconds.
	 */
	public Message extcuteVersionUpdateRequest(final Context context, final Command cmd) {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {

		}
		Message msg = Message.obtain();
		if (cmd._resData == null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message getAppinfoListBykey(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETAPPINFOLISTBYKEY);
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parms = (HashMap<String, Object>) cmd._param;
			urlPath.append("keystr=");
			// The one-argument URLEncoder.encode uses the platform default charset, not the UTF-8
			// used by the login and comment requests; a missing keystr is sent as "null".
			urlPath.append(URLEncoder.encode(parms.get("keystr") + ""));
			urlPath.append("&nowPage=").append(parms.get("nowPage"));
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message getAppinfoList(final Activity _activity, final Command cmd) {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parms = (HashMap<String, Object>) cmd._param;
			StringBuffer urlPath = new StringBuffer();
			// appkind_id and nowPage are inserted raw; for example, 3 and 1 give
			// "appkind_id=3&nowPage=1".
			urlPath.append(HttpURL.GETAPPINFOLIST + "appkind_id=" + parms.get("appkind_id") + "&nowPage=" + parms.get("nowPage"));
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message getHotAppList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			// The page number is cmd._param itself, not a map entry.
			urlPath.append(HttpURL.GETHOTAPPLIST + "nowPage=" + cmd._param);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		
		return msg;
	}

	public Message getResponseList(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETRESPONSELIST);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		
		return msg;
	}

	public Message addResponse(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.ADDRESPONSE);
			// The whole cmd._param is the response text, encoded with the platform default
			// charset.
			urlPath.append("response_content=" + URLEncoder.encode(cmd._param + ""));
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		
		return msg;
	}

	public Message getNewVersion(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETNEWVERSION);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message getAppRandom(final Activity _activity, final Command cmd) {
		try {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GETAPPRANDOM);
			cmd._resData = HttpUtil.sendRequest(urlPath.toString(), "", "").toMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	/**
	 * Network and protocol errors from the request escape to the caller instead of becoming a
	 * failure Message, because sendRequest below sits outside any try.
	 */
	@SuppressWarnings("unchecked")
	public Message extcuteGetAppinfoListByApkfilesRequest(final Context context, final Command cmd) throws SocketTimeoutException, SocketException, ClientProtocolException, IOException {
		HttpData data;
		List<HashMap<String, Object>> aList ;
		// cmd._param is a caller-owned List<String> that this method appends to, so the caller
		// sees every installed package name added to it.
		List<String> list = (List<String>) cmd._param;
		int dataLength;
		Log.e("aa", "extcuteGetAppinfoListByApkfilesRequest");
		try {
			UserInfoSharedPreferences.getInstance().getUserInfoIntKey(context, "tipedevoz");
			// Replaces the shared Constant.byFilePage_List with a fresh package list that later
			// code reads. Any exception in this block is swallowed, leaving list with whatever
			// names were added before it.
			Constant.byFilePage_List = Util.getPageNameList(context);
			for (int i = 0; i < Constant.byFilePage_List.size(); i++) {
				HashMap<String, Object> hashMap = Constant.byFilePage_List.get(i);
				list.add(hashMap.get("packageName").toString());
			}
		} catch (Exception e) {
		}
		if (list.size() > 0){
			Log.e("list.param", list.get(0));
		}
		// With no package names no request is made and _resData keeps its entry value, which
		// normally yields failure.
		if (list.size() > 0 ) {
			StringBuffer urlPath = new StringBuffer();
			urlPath.append(HttpURL.GetAppinfoListByApkfilesG);
			// One unencoded apkfile pair per package; for packages a and b the query ends
			// "apkfile=a&apkfile=b&".
			for(int i = 0; i < list.size(); i++){
				urlPath.append("apkfile=");
				urlPath.append(list.get(i));
				urlPath.append("&");
			}
			data = HttpUtil.sendRequest(urlPath.toString(), "", "");
			AppinfoListByApkfilesBeanDefaultHandler defaulthandler = new AppinfoListByApkfilesBeanDefaultHandler();
			// The raw response bytes go through a SAX handler that builds an
			// AppinfoListByApkfilesBean; its bean field is read only after parsing finishes.
			ParserXML.parser(defaulthandler, data.getByteArray());
			Log.e("aa", data.getHttpdataString());
			AppinfoListByApkfilesBean bean = defaulthandler.bean;
			cmd._resData = bean;
			dataLength = bean.getList().size();
			aList = Constant.byFilePage_List;
			// Stored rows are read once before the loop, so updates and inserts made inside the
			// loop are not reflected in list_dbData.
			List<DBhelperManager.AppInfoData> list_dbData = DBhelperManager.getInstance(context).getAlermList();
			if (dataLength > 0) {
				
				for (int i = 0; i < dataLength; i++) {
					AppinfoListByApkfilesBean.ByApkfilesBean fbean = bean.getList().get(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					int appState;
					// Entries whose stored state Util.getAppInfoDataState reports as
					// APP_STATE_UPDATA get their id, apk file, name, URL and logo rewritten; if
					// update returns false, the entry is inserted instead.
					if (list_dbData != null) {
						appState = Util.getAppInfoDataState(list_dbData, fbean);
						if (appState == Constant.APP_STATE_UPDATA) {
							hashMap.put("APP_ID", fbean.getAPP__ID());
							hashMap.put("APP_APKFILE", fbean.getAPP__APKFILE());
							hashMap.put("APP_NAME", fbean.getAPP__NAME());
							hashMap.put("APP_ROOT", fbean.getAPP__URL());
							hashMap.put("APP_LOGO", fbean.getAPP_LOGO());
							if(!DBhelperManager.getInstance(context).update(hashMap, appState)){
								try {
									DBhelperManager.getInstance(context).insert(Util.ByApkfilesBeanToData(fbean, appState));
								} catch (DBNullException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Independently of the branch above, every server entry is inserted with a
					// state computed by Util.getState against the installed package list; insert
					// failures are only logged.
					if (aList != null) {
						appState = Util.getState(aList, fbean);
						try {
							DBhelperManager.getInstance(context).insert(Util.ByApkfilesBeanToData(fbean, appState));
						} catch (DBNullException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// Runs on every path that does not throw, whether or not a request was sent.
		Util.isPageName1(context);
		Message msg = Message.obtain();
		// On this path _resData holds the parsed bean, not a map, so whoever handles the Message
		// must treat it as that type.
		if (cmd._resData != null) {
			cmd._isSuccess = Constant.SUCCESS;
		} else {
			cmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
}

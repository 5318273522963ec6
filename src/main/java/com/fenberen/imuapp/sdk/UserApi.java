/*
 * Wraps the music service's user endpoints as static calls that build form-style query strings,
 * send them with HttpRequest.HttpRequest4String and return the raw response text. Most methods
 * first make sure MusicApplication holds its system properties, loading them through SystemApi
 * when they are absent. Both login methods write the caller's identity into MusicApplication's
 * shared static state and store the parsed user on success. Later calls such as feedback and the
 * favorite methods read the product type back from that state, so a login is expected to run
 * first. Several requests carry an HMAC signature over '__'-joined fields, and payReq opens a
 * payment page instead of sending a request.
 */
package com.fenberen.imuapp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.PayRequest;
import com.fenberen.imuapp.utils.HttpRequest;
import com.fenberen.imuapp.utils.Signature;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the shared session data lives in
 * MusicApplication.
 */
public class UserApi {

    /**
     * 登陆
     */
   public static  String login(String imsi, String productType,
            String appSource, String appVersion, String appSecretKey)
            throws IOException {
    	
    	String ret;
    	
    	// A failure to load the properties is only printed, so the login still goes ahead without
    	// them.
    	try {
			if(null == MusicApplication.getProperties()) {
				SystemApi.querySystemProperties();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// These setters run before the request and whatever it returns, so the shared session
		// fields describe this caller even when the login fails. The account type is fixed to "0"
		// here, while the third-party login stores the platform type instead.
		MusicApplication.setImsi(imsi);
		MusicApplication.setAccountType("0");
		MusicApplication.setSource(appSource);
		MusicApplication.setProductType(productType);
		MusicApplication.setVersion(appVersion);
		
    	String cmd = MusicApplication.USERAPI_LOGIN;
    	long timeStamp = System.currentTimeMillis();

		// The signed text joins four fields with "__". For example, imsi 123, time 1000 and
		// product type 7 give "123__1000__<CLIENT_TYPE>__7". The server must rebuild the same text
		// from the sent parameters, so field order and separator must stay in step with it.
		StringBuilder signatureTempStr = new StringBuilder();
		signatureTempStr.append(imsi).append("__");
		signatureTempStr.append(timeStamp).append("__");
		signatureTempStr.append(MusicApplication.CLIENT_TYPE).append("__");
		signatureTempStr.append(productType);

		// If the HMAC call throws, sig stays empty and the request is still sent with an empty Sig
		// value.
		String sig = "";
		try {
			sig = Signature.calculateRFC2104HMAC(
					signatureTempStr.toString(), appSecretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	// Only DeviceType and Sig are URL-encoded. The other values go in as given, so they must
    	// not contain '&' or '='.
    	String param = "IMSI=" + imsi 
			+ "&Timestamp=" + timeStamp
    		+ "&Source=" + appSource
    		+ "&ClientType=" + MusicApplication.CLIENT_TYPE
    		+ "&ProductType=" + productType
    		+ "&Version=" + appVersion
    		+ "&DeviceType=" + URLEncoder.encode(Build.MODEL) + "&Sig=" + URLEncoder.encode(sig);

    	// An IOException from the request propagates to the caller, and the user is then not
    	// updated.
    	ret = HttpRequest.HttpRequest4String(cmd, param, true);
    	try {
    		JSONObject job = new JSONObject(ret);
    		// A null or missing "exId" marks success, and only then is the parsed user stored. A
    		// body that is not JSON is caught and printed, and the raw text is still returned.
    		if(job.isNull("exId")){
    			MusicApplication.setUser(JsonPaser.parseUser(job));
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
	/**
	 * 第三方登陆
	 * 
	 * @param id
	 *            第三方的id
	 * @param openPlat
	 *            第三方的平台type
	 * @param product
	 *            终端型号在平台上注册的Id号
	 * @param imsi
	 *            手机的 imsi
	 * @param client
	 *            来源
	 * @param version
	 *            用户当前使用的客户端版本号
	 * @return 用户信息json数据
	 * @throws IOException
	 */
	public static String login(String id, String openPlat, String product, String imsi,
	        String client,
	        String version) throws IOException {
	    // Loads the system properties the same way as the IMSI login, printing any failure and
	    // carrying on.
	    try {
            if(null == MusicApplication.getProperties()) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
	    
	    // The account type is the third-party platform type and the account is the third-party id,
	    // so later code can tell the two login kinds apart through MusicApplication.
	    MusicApplication.setImsi(imsi);
        MusicApplication.setAccountType(openPlat);
        MusicApplication.setAccount(id);
        MusicApplication.setSource(client);
        MusicApplication.setVersion(version);
        MusicApplication.setProductType(product);
        
        String ret;
        String cmd =  MusicApplication.USERAPI_LOGIN_WEIBO;
        long timeStamp = System.currentTimeMillis();
        // This request carries no Sig parameter, and the id, platform and IMSI values are sent
        // without URL encoding.
        StringBuilder param = new StringBuilder("Id=").append(id)
        .append("&Timestamp=").append(timeStamp)  
        .append("&ThirdPartyType=").append(openPlat)                        
        .append("&IMSI=").append(imsi)                        
        .append("&ClientType=").append(MusicApplication.CLIENT_TYPE)                       
        .append("&ProductType=").append(product)                        
        .append("&Version=").append(version)                        
        .append("&DeviceType=").append(URLEncoder.encode(Build.MODEL));

        ret = HttpRequest.HttpRequest4String(cmd, param.toString(), true);
        
        try {
            JSONObject job = new JSONObject(ret);
            // Uses the same success rule as the IMSI login: the user is stored only when "exId" is
            // null or absent.
            if(job.isNull("exId")){
                MusicApplication.setUser(JsonPaser.parseUser(job));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
	}

	/**
	 * 喜欢 0,不喜欢1, 下一首2, 前一首3, 正在播放4, 播放完成5
	 */
	public static final int FEEDBACK_ACTION_FAVORITES = 0;
	public static final int FEEDBACK_ACTION_TRASH = 1;
	public static final int FEEDBACK_ACTION_NEXT = 2;
	public static final int FEEDBACK_ACTION_PREV = 3;
	public static final int FEEDBACK_ACTION_PLAYING = 4; //播放过程中的反馈
	public static final int FEEDBACK_ACTION_PLAYED = 5; //播放完成的反馈

	/**
	 * 收藏功能操作，例如喜欢，不喜欢，下一首等等
	 * 
	 * @param userId
	 *            用户ID
	 * @param radioId
	 *            专辑音乐ID
	 * @param trackId
	 *            单曲ID
	 * @param action
	 *            类型 喜欢 0,不喜欢1,下一首2, 前一首3, 正在播放4, 播放完成后反馈5
	 * @param title
	 *            单曲名称
	 * @return 反馈结果 json串
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String feedback(int userId, int radioId, int trackId,
			String playedTime, int preTrackId, int action, String imsi, String cellId,
			String title, String creator, double longitude, double latitude) throws IOException,
			MusicException {

		String ret;
		String url = MusicApplication.USERAPI_FEEDBACK;

		// Title and creator are encoded only when present. A null value is sent as an empty value
		// rather than the text "null".
		String t = "";
		if (title != null)
			t = URLEncoder.encode(title);

		String c = "";
		if (creator != null)
			c = URLEncoder.encode(creator);

		// The default sends zero coordinates.
		String xyparam = "&X=0&Y=0"; 

		// Both values must be non-zero to be sent. With longitude 116.4 and latitude 0, the
		// request still carries X=0 and Y=0. When both are set, Y comes before X.
		if(longitude != 0 && latitude != 0){
			xyparam = new StringBuilder("&Y=").append(
					latitude).append("&X=").append(longitude).toString();
		}
		// playedTime, imsi and cellId are appended as given, so a null one becomes the literal
		// text "null".
		StringBuilder param = new StringBuilder("UserId=").append(userId)
				.append("&RadioId=").append(radioId).append("&TrackId=")
				.append(trackId).append("&PlayedTime=").append(playedTime)
				.append("&PreTrackId=").append(preTrackId)
				.append("&Action=").append(action);
		param.append("&IMSI=").append(imsi);
		param.append("&CellID=").append(cellId);
		param.append("&Title=").append(t)
				.append("&Creator=").append(c).append(xyparam)
				.append("&ClientType=").append(MusicApplication.CLIENT_TYPE)
				.append("&ProductType=").append(MusicApplication.getProductType());
		// The product type comes from MusicApplication, so it is null until a login or another
		// setter has filled it in.
		ret = HttpRequest.HttpRequest4String(url, param.toString(), false);

		return ret;
	}

	/**
	 * 把音乐加入喜欢
	 * 
	 * @param userId
	 * @param trackId
	 * @return 反馈结果 json串
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String addToFavorite(int userId, int trackId) throws IOException,
			MusicException {

		String ret;
		String url = MusicApplication.USERAPI_ADD_FAVORITE;

		// Sends no signature; the track and user ids plus the client and product type are the
		// whole request.
		StringBuilder param = new StringBuilder("TrackId=").append(trackId).append("&UserId=")
				.append(userId).append("&ClientType=").append(MusicApplication.CLIENT_TYPE)
				.append("&ProductType=").append(MusicApplication.getProductType());

		ret = HttpRequest.HttpRequest4String(url, param.toString(), false);

		return ret;
	}

	/**
	 * 把音乐移除喜欢
	 * 
	 * @param userId
	 * @param trackId
	 * @return 反馈结果 json串
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String removeFromFavorite(int userId, int trackId)
			throws IOException, MusicException {

		String ret;
		String url = MusicApplication.USERAPI_REMOVE_FAVORITE;

		// Builds the same parameters as addToFavorite and differs only in the endpoint constant.
		StringBuilder param = new StringBuilder("TrackId=").append(trackId).append("&UserId=")
				.append(userId).append("&ClientType=").append(MusicApplication.CLIENT_TYPE)
				.append("&ProductType=").append(MusicApplication.getProductType());

		ret = HttpRequest.HttpRequest4String(url, param.toString(), false);

		return ret;
	}

	/**
	 * 查询喜欢的音乐列表
	 * 
	 * @param page
	 *            当前页
	 * @param pageSize
	 *            页大小
	 * @param returnLrc
	 *            是否需要返回歌词
	 * @return json格式音频散列表
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String queryFavorite(int page, int pageSize, boolean returnLrc)
			throws IOException, MusicException {

		String ret;
		String url = MusicApplication.USERAPI_QUERY_FAVORITE;

		// There is no UserId here, so whatever identifies the user must come from the request
		// layer or the session.
		String param = "Page=" + page + "&Pagesize=" + pageSize + "&ClientType="
				+ MusicApplication.CLIENT_TYPE + "&ProductType="
				+ MusicApplication.getProductType();
		// The boolean becomes the numeric flag the server expects: true sends 1 and false sends 0.
		if (returnLrc) {
            param += "&ReturnLRC=1";
        } else {
            param += "&ReturnLRC=0";
        }

		ret = HttpRequest.HttpRequest4String(url, param, false);

		return ret;
	}

	/**
	 * 分享
	 * 
	 * @param userId
	 * @param content
	 *            文本内容
	 * @return 反馈结果 json串
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String addShare(int userId, String content, int authType,
	        String appSecretKey)
			throws IOException, MusicException {
		try {
            if(null == MusicApplication.getProperties()) {
                
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The UAC address below comes from the properties, so their failure is the caller's.
            throw e;
        }
		String ret;
		String url = MusicApplication.USERAPI_ADD_SHARE;

		long timeStamp = System.currentTimeMillis();
		// The signature covers user id, raw content, auth type and time. For example, 5, "hi", 2
		// and 1000 give "5__hi__2__1000". Content is signed before it is URL-encoded, while the
		// request below sends the encoded form.
		StringBuilder signatureTempStr = new StringBuilder();
		signatureTempStr.append(userId).append("__");
		signatureTempStr.append(content).append("__");
		signatureTempStr.append(authType).append("__");
		signatureTempStr.append(timeStamp);
		String sig = "";
		try {
			sig = Signature.calculateRFC2104HMAC(
					signatureTempStr.toString(), appSecretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Here ProductType comes first and the values are read from shared state, unlike the
		// signed text, which leaves out the product type.
		StringBuilder param = new StringBuilder()
		.append("ProductType=").append(MusicApplication.getProductType())
		.append("&UserId=").append(userId)
		.append("&Content=").append(URLEncoder.encode(content))
		.append("&Auth_Type=").append(authType)
		.append("&Timestamp=").append(timeStamp)
		.append("&Sig=").append(URLEncoder.encode(sig));

		// This overload takes the UAC base address from the properties and the endpoint path
		// separately. getProperties() must be non-null here, which the rethrow above helps ensure
		// when loading fails.
		ret = HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(), url,
		        param.toString(),
		        10000, 10000, true);

		return ret;
	}

	/**
	 * 获取用户关注的所辑(与用户相关的)
	 * 
	 * @param relationType
	 *            关系类型
	 * @param userid
	 *            当前账号Id
	 * @return json串
	 * @throws MusicException
	 * @throws IOException
	 */
	public static String getFollows(int relationType, int userid, int authType, int page,
			int pageSize, String appSecretKey) throws IOException, MusicException {

	    try {
            if(null == MusicApplication.getProperties()) {
                
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The UAC address below comes from the properties, so their failure is the caller's.
            throw e;
        }
		String ret;
		String url = MusicApplication.USERAPI_GET_FOLLOWS;

		long timeStamp = System.currentTimeMillis();
		// Only relationType, userid, authType and the timestamp are signed. Page and pageSize are
		// sent but not covered by the signature.
		StringBuilder signatureTempStr = new StringBuilder();
		signatureTempStr.append(relationType).append("__");
		signatureTempStr.append(userid).append("__");
		signatureTempStr.append(authType).append("__");
		signatureTempStr.append(timeStamp);
		String sig = "";
		try {
			sig = Signature.calculateRFC2104HMAC(
					signatureTempStr.toString(), appSecretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The Sig is placed before the paging fields, and parameter order does not affect what is
		// signed.
		StringBuilder param = new StringBuilder().append("ProductType=").append(MusicApplication.getProductType())
				.append("&RelationType=").append(relationType)
				.append("&UserId=").append(userid)
						.append("&Auth_Type=").append(authType)
						.append("&Timestamp=").append(timeStamp)
						.append("&Sig=").append(URLEncoder.encode(sig))
				.append("&Page=").append(page)
				.append("&Pagesize=").append(pageSize);

		ret = HttpRequest.HttpRequest4String(MusicApplication.getProperties().getUacUrl(), url,
		        param.toString(),
		        10000, 10000, true);

		return ret;
	}

	/**
	 * 各种报表统计（分享、排行）
	 * 
	 * @param context
	 *            系统context
	 * @param paramMap
	 *            提交参数列表：action、flux、content、contentid
	 * @return 服务器返回内容
	 * @throws IOException
	 */
	public static String access(Context context, HashMap<String, String> paramMap)
			throws IOException, MusicException {
        // A failure is only printed here, because the report goes to MusicApplication.getFbUrl()
        // rather than to an address read from the properties.
        try {
            if (null == MusicApplication.getProperties()) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		String ret;
		
		String url = MusicApplication.USERAPI_ACCESS;

		// Each of these keys may be missing from the map. A missing value is null and its
		// parameter is then left out below.
		String action = paramMap.get(MusicApplication.ACCESSLOG_ACTION);
		//按钮名称
		String flux = paramMap.get(MusicApplication.ACCESSLOG_FLUX);
		String content = paramMap.get(MusicApplication.ACCESSLOG_CONTENT);
		String contentId = paramMap.get(MusicApplication.ACCESSLOG_CONTENTID);

        StringBuffer param = new StringBuffer();
        param.append("clientos=").append("1");
        
        // Picks one identity, in order: a positive user id, then an IMSI longer than four
        // characters, then a usable IMEI. For example, user id 0 and IMSI "4600" fall through to
        // the IMEI. If none fits, neither imsi nor imsitype is sent.
        int userId = SystemUtil.getUserId(context);
        if (userId > 0) {
            param.append("&imsi=").append(userId);
            param.append("&imsitype=").append(MusicApplication.IMSITYPE_USERACCOUNT);
        } else {
            String imsi = SystemUtil.getExactImsi(context);
            if (imsi != null && imsi.length() > 4) {
                param.append("&imsi=").append(URLEncoder.encode(imsi));
                param.append("&imsitype=").append(MusicApplication.IMSITYPE_IMSI);
            } else {
                String imei = SystemUtil.getExactImei(context);
                // An IMEI counts as usable only when it is non-empty and not the text "null" in
                // any letter case.
                if (imei != null && imei.length() != 0
                        && 0 != imei.compareToIgnoreCase("null")) {
                    param.append("&imsi=").append(URLEncoder.encode(imei));
                    param.append("&imsitype=").append(MusicApplication.IMSITYPE_IMEI);
                }
            }
        }

        String version = null;
        String porttype = null;
        String subporttype = null;
        String chanel = null;
        // One failure leaves the remaining values null, because they are read in order inside a
        // single try block, and those parameters are then skipped.
        try {
            version = SystemUtil.getAppVersionNum(context);
            porttype = SystemUtil.getProductType(context);
            subporttype = SystemUtil.getSubPortType(context);
            chanel = SystemUtil.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 版本号
        if (version != null) {
            // Each optional value is URL-encoded and appended only when non-null, so the query
            // holds just the fields that were found.
            param.append("&versionnum=").append(URLEncoder.encode(version));
        }
        if (flux != null) {
            param.append("&flux=").append(URLEncoder.encode(flux));
        }
        if (porttype != null) {
            param.append("&porttype=").append(URLEncoder.encode(porttype));
        }
        if (subporttype != null) {
            param.append("&subporttype=").append(URLEncoder.encode(subporttype));
        }
        if (chanel != null) {
            param.append("&chanel=").append(URLEncoder.encode(chanel));
        }
        if (content != null) {
            param.append("&content=").append(URLEncoder.encode(content));
        }
        if (contentId != null) {
            param.append("&contentid=").append(URLEncoder.encode(contentId));
        }
        if (action != null) {
            param.append("&action=").append(URLEncoder.encode(action));
        }
        // A FileNotFoundException from the request yields this empty string. Other IOExceptions
        // still reach the caller.
        ret = "";
		try {
			ret = HttpRequest.HttpRequest4String(MusicApplication.getFbUrl(), url, param.toString(),
			        10000, 10000, true);
		} catch (FileNotFoundException e) {
			// 统计接口不存在时返回空串
		}

		return ret;
	}
	
	/**
     * 支付请求
     */
	public static boolean payReq(Activity ctx, String operate, 
	        String mobileNum, String songId, String songDescription,
	        String productId, String cpId, String orderId,
	        String timestamp, String sig) throws IOException, MusicException {
		
		// The property load is attempted, but a failure only leaves the pay URL unset, which then
		// makes this method return false.
		try {
            if(null == MusicApplication.getProperties()) {
                SystemApi.querySystemProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// 获取imsi
		String imsi = SystemUtil.getImsi(ctx);
		String url = null;
		// A null properties object is checked explicitly here, because the load above may have
		// failed silently.
		if (MusicApplication.getProperties() != null) {
			url = MusicApplication.getProperties().getPlatformPayUrl();
		}
		// 判断支付页面的url是否存在
		boolean ret = false;
		// The payment page opens only when a non-empty pay URL is configured. Otherwise nothing
		// starts and false is returned.
		if (url != null && url.length() > 0) {
			Intent it = new Intent(ctx, WebViewActivity.class);
			it.putExtra("url", url);
			PayRequest payRequest = new PayRequest();
			payRequest.setImsi(imsi);
			payRequest.setOperate(operate);
			payRequest.setMobileNum(mobileNum);
			payRequest.setSongId(songId);
			payRequest.setSongDescription(songDescription);
			payRequest.setProductId(productId);
			payRequest.setCpId(cpId);
			payRequest.setOrderId(orderId);
			payRequest.setTimestamp(timestamp);
			payRequest.setSig(sig);
			// putExtra accepts only a Serializable or Parcelable object, so PayRequest must stay
			// one of those for this call to compile.
			it.putExtra("payRequest", payRequest);
			// The payment outcome comes back later to the activity's onActivityResult under
			// REQUESTCODE_PAYREQ, not through this method's return value.
			ctx.startActivityForResult(it, MusicApplication.REQUESTCODE_PAYREQ);
			ret = true;
		}
		// True means only that the payment page was launched, not that the payment succeeded.
		return ret;
	}
}

/*
 * Signs a user in with a typed name and password, or through a Sina Weibo, QQ zone or Renren
 * account. Both paths queue a LOGIN_REQUEST Command with the Controller, and the reply reaches
 * handler. On success, handler records the result in LoginOnClickListener's static fields and
 * Constant.sessionId, then closes the screen. The third-party path runs in a fixed order: platform
 * login, getUserInfo, register, then registerHandler, which logs in with the platform uid and a
 * random password kept on this device. onActivityResult must pass results to the SSO handler, or
 * platform authorization cannot finish.
 */
package com.jb.musiccd.android.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.listener.FlishOnListener;
import com.jb.musiccd.android.util.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity{
	
	private Button bt_login;
	private EditText et_name;
	private EditText et_pass;
	/**
	 * Created in initListener during onCreate; the platform buttons and onActivityResult use it
	 * after that.
	 */
	UMSocialService mController;
	
	/**
	 * The three platform buttons share this listener, which picks the SHARE_MEDIA from the clicked
	 * view id; each login listener fetches that platform's user info only when the status is 200.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.sinaweibo_id) {// 新浪微博
				mController.login(LoginActivity.this,SHARE_MEDIA.SINA,
						new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,SocializeEntity entity) {
								// Any other status ends the flow here, with nothing shown to the
								// user.
								if (status == 200) {
									getUserInfo(SHARE_MEDIA.SINA);
								}
							}

						});
			} else if (v.getId() == R.id.qq_id) {// qq
				mController.login(LoginActivity.this,SHARE_MEDIA.QZONE,
						new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,SocializeEntity entity) {
								if (status == 200) {
									getUserInfo(SHARE_MEDIA.QZONE);
								}
							}

						});
			} else if (v.getId() == R.id.renren_id) {// 人人
				mController.login(LoginActivity.this,SHARE_MEDIA.RENREN,
						new SocializeListeners.SocializeClientListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {
								if (status == 200) {
									getUserInfo(SHARE_MEDIA.RENREN);
								}
							}

						});
			} 
		}
	};
	
	private static final int MSG_LOGIN = 2;
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	/**
	 * Set from the platform info in getUserInfo and read again by registerHandler, so it must
	 * still hold the same uid when the register reply arrives.
	 */
	private String uid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initListener();
	}
	
	private void initListener(){
		
		ImageView back = (ImageView)findViewById(R.id.back_id);
		back.setImageResource(R.drawable.back);
		findViewById(R.id.back_id).setOnClickListener(new FlishOnListener(this));
		Util.changeColor(findViewById(R.id.back_id), R.color.bg_grayshense, 0);
		
		findViewById(R.id.login_register_id).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		
	
		et_name = (EditText)findViewById(R.id.login_name_id);
		et_pass = (EditText)findViewById(R.id.login_pass_id);
		bt_login = (Button)findViewById(R.id.login_bt_id);
		bt_login.setOnClickListener(loginOnClickListener);
		
		
		findViewById(R.id.sinaweibo_id).setOnClickListener(onClickListener);//新浪
		findViewById(R.id.renren_id).setOnClickListener(onClickListener);//人人
		findViewById(R.id.qq_id).setOnClickListener(onClickListener);//qq
		
		
		mController = UMServiceFactory.getUMSocialService(
                "com.umeng.share", RequestType.SOCIAL);
	}
	
	
	/**
	 * Sends both fields' text as typed; the reply comes back through handler, which the
	 * third-party path also uses.
	 */
	private View.OnClickListener loginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = et_name.getText().toString();
			String pass = et_pass.getText().toString();
			Command cmd = new Command(Constant.LOGIN_REQUEST, handler);
			HashMap<String, Object> beanHashMap = new HashMap<String, Object>();
			beanHashMap.put("username", name);
			beanHashMap.put("password", pass);
			cmd._param = beanHashMap;
			Controller.getInstance().addCommand(cmd);
		}
	};
	
	/**
	 * Handles the LOGIN_REQUEST reply for both login paths and expects msg.obj to be the Command
	 * with _isSuccess and _resData filled in. SUCCESS still needs ResultCode "0" in the response
	 * map; any other code shows the server's ResultMes, and FAILURE shows a network-busy toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == Constant.LOGIN_REQUEST) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS: {
					HashMap<String, Object> bean = (HashMap<String, Object>) cmd._resData;
					if (bean.get("ResultCode").equals("0")) {
						Toast.makeText(LoginActivity.this, "登陆成功",
								Toast.LENGTH_SHORT).show();
						// After these assignments LoginOnClickListener runs its callback instead
						// of reopening this screen, and SESSIONID from ResultData is kept in
						// Constant.sessionId.
						LoginOnClickListener.map = (HashMap<String, Object>) bean
								.get("ResultData");
						LoginOnClickListener.isLogin = true;
						Constant.sessionId = LoginOnClickListener.map.get(
								"SESSIONID").toString();
						finish();
					} else
						Toast.makeText(
								LoginActivity.this,
								"登陆失败，"
										+ bean.get("ResultMes").toString() + "!!",
								Toast.LENGTH_SHORT).show();
				}
					break;
				case Constant.FAILURE: {
					Toast.makeText(LoginActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
					break;
				}
			}
		}
	};
	  /**
	   * Fetches the profile of the platform just logged into and scans its keys, keeping
	   * screen_name as the nickname and uid as the account name. Only a status of 200 with a
	   * non-null map goes on to register; anything else is only logged.
	   */
	  private void getUserInfo(SHARE_MEDIA type) {
	    	mController.getPlatformInfo(LoginActivity.this, type, new SocializeListeners.UMDataListener(){
				@Override
				public void onStart() {
					Toast.makeText(LoginActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
				}
	    		@Override
	    		public void onComplete(int status, Map<String, Object> info) {
	    			if(status == 200 && info != null){
	    				StringBuilder sb = new StringBuilder();
	    				Set<String> keys = info.keySet();
	    				for(String key : keys){
	    					// only key names are logged, values may hold tokens
	     					sb.append(key+"\r\n");
	    					if(key.equals("screen_name"))
	    						screenName=info.get(key).toString();
	    					else if(key.equals("uid"))
	    						uid=info.get(key).toString();
	    				}
	    				// Called after the whole map is scanned, so the order of the keys does not
	    				// matter.
	    				register(uid,screenName);
	    				Log.e("aa", sb.toString());
	    			}else{
	    				Log.d("TestData","发生错误："+status);
	    			}
	    		}
	    	});
	    }
	  
	  /**
	   * Receives the register reply and logs in without reading its result, so the login runs
	   * whether or not the register call succeeded. The same uid and the same stored password are
	   * sent, because password(uid) returns the value saved when register ran.
	   */
	  private Handler registerHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == Constant.USERREGISTER) {
					Command cmd = new Command(Constant.LOGIN_REQUEST, handler);
					HashMap<String, Object> beanHashMap = new HashMap<String, Object>();
					beanHashMap.put("username", uid);
					beanHashMap.put("password", password(uid));
					cmd._param = beanHashMap;
					Controller.getInstance().addCommand(cmd);
				}
			}
		};
	 String screenName;
    
	 /**
	  * The reply goes to registerHandler, not handler, which is what chains registration into
	  * login.
	  */
	 private void register(String uid,String name){

			Command cmd = new Command(Constant.USERREGISTER, registerHandler);
			HashMap<String, Object> beanHashMap = new HashMap<String, Object>();
			beanHashMap.put("username", uid);
			beanHashMap.put("password", password(uid));
			beanHashMap.put("nickname", name);
			cmd._param = beanHashMap;
			Controller.getInstance().addCommand(cmd);
	 }

	 /** The third-party account's password: made at random on its first login and kept on this device. */
	 private String password(String uid) {
			// Keyed by uid, so every platform account gets its own entry; the contains() check
			// means a password is generated only once per uid.
			SharedPreferences prefs = getSharedPreferences("third_party_login", MODE_PRIVATE);
			if (!prefs.contains(uid)) {
				// 130 random bits in base 32 give at most 26 characters, since each digit carries
				// 5 bits; commit() stores the value synchronously before getString reads it back.
				prefs.edit().putString(uid, new BigInteger(130, new SecureRandom()).toString(32)).commit();
			}
			return prefs.getString(uid, null);
	 }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	        // 使用SSO授权必须添加如下代码
	        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	        // A result with no matching SSO handler is left alone; a matching handler receives it
	        // so the pending platform login can complete.
	        if(ssoHandler != null){
	           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	    }
}

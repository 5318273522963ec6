/*
 * Gates an action behind login: a click runs the optional ShareCallback once the static isLogin
 * flag is set, and otherwise opens LoginActivity. The static map and isLogin are shared across the
 * process and are filled in by LoginActivity after a successful login.
 */
package com.jb.musiccd.android.activity.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jb.musiccd.android.activity.login.LoginActivity;

import java.util.HashMap;

public class LoginOnClickListener implements View.OnClickListener {

	public static HashMap<String, Object> map;
	public static boolean isLogin = false;
	private Context activity;
	public ShareCallback shareCallback;
	
	public LoginOnClickListener(Context activity){
		this.activity = activity;
	}

	public LoginOnClickListener(Context activity,ShareCallback shareCallback) {
		this.activity = activity;
		this.shareCallback = shareCallback;
	}

	@Override
	public void onClick(View arg0) {
		// The click that opens the login screen is not replayed afterwards; only a later click
		// runs the callback.
		if( isLogin ) {
			if (shareCallback!=null) {
				shareCallback.ShareCallbackListener();
			}
		}else{
			Intent i = new Intent(activity, LoginActivity.class);
			activity.startActivity(i);
		}
	}
	public interface ShareCallback {//分享指定回调函数
		void ShareCallbackListener();
	}
}

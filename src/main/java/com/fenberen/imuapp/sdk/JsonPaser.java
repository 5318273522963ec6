/*
 * Turns a login response into a User and, as a side effect, saves its userId in the private
 * preferences file that SystemUtil.getUserId reads.
 */
package com.fenberen.imuapp.sdk;

import android.content.Context;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.User;

import org.json.JSONObject;

public class JsonPaser {

	/**
	 * 从登陆返回中取出用户，用户ID记在 SharedPreferences 里，统计时用（见 SystemUtil.getUserId）
	 */
	public static User parseUser(JSONObject loginResponse) {
		User user = new User();
		// optInt gives 0 when userId is missing, which matches the "no user" default of getUserId;
		// commit writes synchronously.
		MusicApplication.getContext().getSharedPreferences("imuapp", Context.MODE_PRIVATE)
				.edit().putInt("userId", loginResponse.optInt("userId")).commit();
		return user;
	}
}

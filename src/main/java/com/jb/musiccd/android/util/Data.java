/*
 * Wraps Android SharedPreferences behind one shared instance. getInstance registers a setter key
 * in a static map before the first use of that key. Every read, write and clear then looks its
 * preferences up by that key, so calling any of them with a key that was never registered fails
 * with a NullPointerException.
 */
package com.jb.musiccd.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * @description: 本地存储
 */
public class Data {

	public static final String SEACH = "SEACH";

	private static Data data = null;
	/**
	 * Static map, so registrations persist across getInstance calls for the life of the process.
	 */
	private static HashMap<String, SharedPreferences> sharedPreferences = new HashMap<String, SharedPreferences>();

	/** 私有的构造函数 */
	private Data() {

	}

	public static Data getInstance(Context context, String setter) {
		if (!sharedPreferences.containsKey(setter)) {
			// Each new setter key is bound to the private preferences file named "setting", so
			// different keys read and write the same stored values.
			sharedPreferences.put(setter, context.getSharedPreferences("setting", Context.MODE_PRIVATE));
		}
		if (data == null) {
			data = new Data();
		}
		return data;
	}

	/** 设置值 */
	public void setInt(String setter, String key, int value) {
		SharedPreferences settings = sharedPreferences.get(setter);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes to disk synchronously before returning, so a following read sees the
		// value.
		editor.commit();
	}

	/** 设置值 */
	public void setString(String setter, String key, String value) {
		SharedPreferences settings = sharedPreferences.get(setter);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** 获取值 */
	public int getInt(String setter, String key) {
		SharedPreferences settings = sharedPreferences.get(setter);
		// A missing key yields 1, not 0.
		return settings.getInt(key, 1);
	}

	/** 获取值 */
	public String getString(String setter, String key) {
		SharedPreferences settings = sharedPreferences.get(setter);
		// A missing key yields null.
		return settings.getString(key, null);
	}

	/** 清除该存储内所有值 */
	public void clear(String setter) {
		SharedPreferences settings = sharedPreferences.get(setter);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

}

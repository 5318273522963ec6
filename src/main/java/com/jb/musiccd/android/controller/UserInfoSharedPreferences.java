/*
 * Lazily created singleton that reads and writes the private "userinfo" SharedPreferences file:
 * getters by key, setters for voice type, first-open flag and account/password. Each method looks
 * the preferences up again from the Context passed in, so the field only keeps the last one
 * fetched.
 */
package com.jb.musiccd.android.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSharedPreferences {

	private static UserInfoSharedPreferences Instance; 
	private SharedPreferences sharedPreferences;
	public static final String NAME = "userinfo";
	public static final String USER_ACCOUNT = "userAccount";
	public static final String USER_PASS = "userPass";
	public static final String USER_TIPO_DE_VOZ = "tipedevoz";
	public static final String USER_ONE_OPEN = "oneOpen";


	private UserInfoSharedPreferences(){
	}

	public static UserInfoSharedPreferences getInstance(){
		if(Instance == null){
			Instance = new UserInfoSharedPreferences();
		}
		return Instance;
	}


	public String getUserInfoStringKey(Context context,String key){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// Returns null when the key is absent; the int getter returns 0 instead.
		return sharedPreferences.getString(key, null);
	}
	public int getUserInfoIntKey(Context context,String key){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, 0);
	}

	public void setUserTipoVoz(Context context,int key){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(USER_TIPO_DE_VOZ, key).commit();
	}
	public void setUserOpenOne(Context context,int key){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(USER_ONE_OPEN, key).commit();
	}

	public void setUserNumber(Context context,String user,String pass){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// Account and password go in two separate edits, each written synchronously by commit().
		sharedPreferences.edit().putString(USER_ACCOUNT, user).commit();
		sharedPreferences.edit().putString(USER_PASS, pass).commit();
	}

	public void clearAP(Context context){
		sharedPreferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// Putting null removes the account key, so a later string lookup returns null; voice type
		// goes back to 0, matching the int default.
		sharedPreferences.edit().putString(USER_ACCOUNT, null).commit();
		sharedPreferences.edit().putInt(USER_TIPO_DE_VOZ, 0).commit();
	}
}

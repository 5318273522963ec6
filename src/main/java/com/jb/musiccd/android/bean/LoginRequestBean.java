/*
 * Plain holder for a login name and password pair.
 */
package com.jb.musiccd.android.bean;

public class LoginRequestBean {
	public String name;
	public String pass;
}

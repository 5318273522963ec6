/*
 * Holds a parsed response that carries a list of app records on top of the shared result code and
 * message from Bean. Each ByApkfilesBean is a plain record of six string fields with a getter and
 * setter apiece.
 */
package com.jb.musiccd.android.sax.bean;

import java.util.List;

public class AppinfoListByApkfilesBean extends Bean {
	private List<ByApkfilesBean> list;

	public List<ByApkfilesBean> getList() {
		return list;
	}

	public void setList(List<ByApkfilesBean> list) {
		this.list = list;
	}

	/**
	 * Static nested record, so it can be created without an outer bean instance.
	 */
	public static class ByApkfilesBean {
		private String APP__ID;
		private String APP__NAME;
		private String APP__VER;
		private String APP__URL;
		private String APP__APKFILE;
		private String APP_LOGO;

		public String getAPP__ID() {
			return APP__ID;
		}

		public void setAPP__ID(String aPP__ID) {
			APP__ID = aPP__ID;
		}

		public String getAPP__NAME() {
			// Only the name getter turns an unset value into an empty string; the other getters
			// return null when their field was never set.
			return APP__NAME == null ? "" : APP__NAME;
		}

		public void setAPP__NAME(String aPP__NAME) {
			APP__NAME = aPP__NAME;
		}

		public String getAPP__VER() {
			return APP__VER;
		}

		public void setAPP__VER(String aPP__VER) {
			APP__VER = aPP__VER;
		}

		public String getAPP__URL() {
			return APP__URL;
		}

		public void setAPP__URL(String aPP__URL) {
			APP__URL = aPP__URL;
		}

		public String getAPP__APKFILE() {
			return APP__APKFILE;
		}

		public void setAPP__APKFILE(String aPP__APKFILE) {
			APP__APKFILE = aPP__APKFILE;
		}

		public String getAPP_LOGO() {
			return APP_LOGO;
		}

		public void setAPP_LOGO(String aPP_LOGO) {
			APP_LOGO = aPP_LOGO;
		}

	}
}

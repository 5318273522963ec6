/*
 * Base for parsed response beans: keeps the result code and message and offers helpers that
 * replace null or empty strings with a fixed fallback.
 */
package com.jb.musiccd.android.sax.bean;

/**
 * 有效信息实体
 */
public class Bean {
	private String ResultCode;
	private String ResultMes;

	public String getResultCode() {
		return ResultCode;
	}

	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}

	public String getResultMes() {
		return ResultMes;
	}

	public void setResultMes(String resultMes) {
		ResultMes = resultMes;
	}

	// 当字符串为空，赋予“”值
	public String setType1String(String value) {
		// The null test comes first so that equals is never called on null; because of
		// short-circuiting, a null value yields "" here without throwing.
		return (null == value || value.equals("")) ? "" : value;
	}

	// 当字符串为空，赋予"无"值
	public String setType2String(String value) {
		return (null == value || value.equals("")) ? "无" : value;
	}

	// 当字符串为空，赋予"-1"值
	public String setTypeString(String value) {
		return (null == value || value.equals("")) ? "-1" : value;
	}

}

/*
 * Immutable holder for four addresses issued by the server. They are fixed at construction in the
 * order api, statistics, uac, pay page, are stored unchecked and have no setters.
 */
package com.fenberen.imuapp.model;

/**
 * 服务器下发的系统参数，null 或空串表示未设置
 */
public class SystemProperties {

	private String apiUrl;//接口地址
	private String fbUrl;//统计地址
	private String uacUrl;//uac地址
	private String platformPayUrl;//支付页面地址

	public SystemProperties(String apiUrl, String fbUrl, String uacUrl,
			String platformPayUrl) {
		this.apiUrl = apiUrl;
		this.fbUrl = fbUrl;
		this.uacUrl = uacUrl;
		this.platformPayUrl = platformPayUrl;
	}
	public String getApiUrl() {
		return apiUrl;
	}
	public String getFbUrl() {
		return fbUrl;
	}
	public String getUacUrl() {
		return uacUrl;
	}
	public String getPlatformPayUrl() {
		return platformPayUrl;
	}
}

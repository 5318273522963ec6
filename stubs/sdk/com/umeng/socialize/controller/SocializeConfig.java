// Stand-in for the Umeng social SDK's service config (returned by getConfig): there is no SSO, so no handler.
package com.umeng.socialize.controller;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

// Stand-in for the Umeng social SDK's factory: hands out a stand-in UMSocialService.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}

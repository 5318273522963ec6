// Stand-in for the Umeng social SDK's SSO handler: only the type; SocializeConfig never hands one out.
package com.umeng.socialize.controller;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

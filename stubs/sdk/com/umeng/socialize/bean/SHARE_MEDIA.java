// Stand-in for the Umeng social SDK's platform list: the three platforms the callers sign in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, RENREN
}

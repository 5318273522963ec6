// Stand-in for the Umeng social SDK's service: sign-in answers only for accounts given to signIn; sharing is recorded, not sent.
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** Status of a successful call. */
	private static final int OK = 200;
	/** Status when no account is signed in on the platform. */
	private static final int NOT_SIGNED_IN = 40000;

	/** Signed-in accounts: platform to {uid, screen_name}. */
	private static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	/** Text and image of the last openShare call (null until one happens). */
	public static volatile String lastSharedText;
	public static volatile UMImage lastSharedMedia;

	private String shareContent;
	private UMImage shareMedia;

	/**
	 * Signs an account in on a platform, as a run or test does before pressing a platform's
	 * button. A null uid signs the platform out again.
	 */
	public static void signIn(SHARE_MEDIA platform, String uid, String screenName) {
		Objects.requireNonNull(platform, "platform");
		synchronized (ACCOUNTS) {
			if (uid == null) {
				ACCOUNTS.remove(platform);
			} else {
				ACCOUNTS.put(platform, new String[] { uid, Objects.requireNonNull(screenName, "screenName") });
			}
		}
	}

	private static String[] account(SHARE_MEDIA platform) {
		synchronized (ACCOUNTS) {
			return ACCOUNTS.get(platform);
		}
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		lastSharedText = shareContent;
		lastSharedMedia = shareMedia;
	}

	/** Calls back at once, on the caller's thread. */
	public void login(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		if (account(platform) != null) {
			listener.onComplete(OK, new SocializeEntity());
		} else {
			listener.onComplete(NOT_SIGNED_IN, null);
		}
	}

	/** Calls back at once, on the caller's thread, with "uid" and "screen_name" (null info when not signed in). */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String[] account = account(platform);
		if (account != null) {
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("uid", account[0]);
			info.put("screen_name", account[1]);
			listener.onComplete(OK, info);
		} else {
			listener.onComplete(NOT_SIGNED_IN, null);
		}
	}

	public SocializeConfig getConfig() {
		return new SocializeConfig();
	}
}

// Stand-in for the Umeng social SDK's listener holder: the sign-in and platform-info callbacks.
package com.umeng.socialize.controller.listener;

import java.util.Map;

import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}

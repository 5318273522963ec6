// Stand-in for the Getui push SDK: records that it was initialised, receives no pushes.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	private volatile boolean initialized;

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		initialized = true;
	}
}

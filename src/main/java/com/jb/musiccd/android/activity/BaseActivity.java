/*
 * Abstract base whose handler forwards every message to UiUpdate, so subclasses only need to
 * implement UiUpdate.
 */
package com.jb.musiccd.android.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 带界面刷新Handler的基类：handler收到的每条消息都交给UiUpdate处理
 */
public abstract class BaseActivity extends com.jb.musiccd.android.BaseActivity {

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UiUpdate(msg);
		}
	};

	public abstract void UiUpdate(Message message);
}

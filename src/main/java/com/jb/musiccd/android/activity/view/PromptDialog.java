/*
 * Builds and shows an alert with a fixed title. The shorter overloads default flag to 0 and
 * cancelable to true. The flag is handed back to the listener, so one listener can tell several
 * dialogs apart.
 */
package com.jb.musiccd.android.activity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：确定调用doComfirm(flag)，取消调用doCancel(flag)；没有监听时只显示消息
 */
public class PromptDialog {

	public static void show(Context c, String msg, DialogListener l) {
		show(c, msg, l, 0);
	}

	public static void show(Context c, String msg, DialogListener l, int flag) {
		show(c, msg, l, flag, true);
	}

	/**
	 * @param isCancel 是否可以用返回键关闭
	 */
	public static void show(Context c, String msg, final DialogListener l, final int flag, boolean isCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle("提示").setMessage(msg).setCancelable(isCancel);
		// The confirm button is always shown, even when there is no listener.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (l != null) {
					l.doComfirm(flag);
				}
			}
		});
		// Without a listener there is no cancel button, and cancelling with the back key has no
		// extra effect.
		if (l != null) {
			// 返回键关闭时也按取消处理
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					l.doCancel(flag);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					l.doCancel(flag);
				}
			});
		}
		builder.show();
	}

	public interface DialogListener {
		void doComfirm(int flag);

		void doCancel(int flag);
	}
}

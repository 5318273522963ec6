/*
 * Keeps a command and its listener, and download() starts a short-lived thread whose only job is
 * to start a DownLoadThread for that command; failures in starting it are only printed.
 */
package com.jb.musiccd.android.download;

import android.content.Context;

public class DownLoad {
	Context context;
	LoadManage.DownloadListener listener;
	DownLoadCommand bookdata;

	public DownLoad(Context context, DownLoadCommand bookdata, LoadManage.DownloadListener listener) {
		super();
		this.context = context;
		this.bookdata = bookdata;
		this.listener = listener;
	}

	public void download() {
		new Thread(new Runnable() {
			public void run() {
				try {
					DownLoadThread downloadthread = new DownLoadThread(bookdata, listener);
					downloadthread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	

}

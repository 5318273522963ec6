/*
 * Background download of one task looked up by tag in DownLoadManger. It streams the task's
 * APP__URL into savePath plus the last segment of the URL, then stores the resulting path under
 * filePath in the same map.
 */
package com.jb.musiccd.android.activity.download;

import com.jb.musiccd.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载DownLoadManger中以tag保存的任务（地址为APP__URL）到savePath，完成后记录filePath
 */
public class DownLoadThread extends Thread {

	private String tag;

	public DownLoadThread(String tag) {
		this.tag = tag;
	}

	@Override
	public void run() {
		HashMap<String, Object> bean = DownLoadManger.getInstance().getTaskById(tag);
		try {
			String url = bean.get("APP__URL").toString();
			// For a URL ending in /a/app.apk, the file name is app.apk; getFile creates the parent
			// folders and an empty file first.
			File file = FileUtil.getInstance().getFile(bean.get("savePath") + url.substring(url.lastIndexOf("/") + 1));
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int size;
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			out.close();
			in.close();
			// filePath is written only after a complete copy.
			bean.put("filePath", file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

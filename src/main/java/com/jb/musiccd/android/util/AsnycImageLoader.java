/*
 * loadDrawable returns a cached Drawable at once, or returns null and starts a thread. The thread
 * reads the disk file or downloads it, keeps the result softly in memory and posts the callback to
 * the main thread. Disk files are named by the URL's hashCode, so the same URL always maps to the
 * same file.
 */
package com.jb.musiccd.android.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.jb.musiccd.android.controller.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片异步加载：先查内存缓存，再查ROOTPATH/images下的磁盘缓存，最后从网络下载；回调在UI线程执行
 */
public class AsnycImageLoader {

	/**
	 * Soft references let the system reclaim images under memory pressure; access is synchronized
	 * because worker threads write to the map.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	// 绑定主线程，构造时所在线程可以没有Looper
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final ImageCallback cb) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The callback runs even when loading failed, with a null drawable, so callers
				// must check for null.
				handler.post(new Runnable() {
					public void run() {
						cb.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Drawable loadImageFromUrl(String imageUrl) {
		try {
			// A URL whose hashCode is -123 is stored as images/-123. A file already present is
			// reused without downloading.
			File file = new File(Constant.ROOTPATH + "/images", Integer.toString(imageUrl.hashCode()));
			if (!file.exists()) {
				byte[] bytes = HttpUtil.sendRequest(imageUrl, "", "").getByteArray();
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
			return Drawable.createFromPath(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any network, file or decode error yields null, and nothing is put in the memory
			// cache.
			return null;
		}
	}

	// 目录下所有文件的总字节数
	public long getFileSize(File f) {
		long size = 0;
		File[] files = f.listFiles();
		// A plain file or missing path gives 0, because listFiles returns null for it.
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFileSize(file) : file.length();
			}
		}
		return size;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}

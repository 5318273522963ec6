/*
 * Callbacks for download events: one task finished, all tasks finished, and progress against a
 * total.
 */
package com.jb.musiccd.android.activity.download;

import java.util.HashMap;

public interface DownLoadListener {
	
	void downloadAfter(HashMap<String, Object> bean);
	
	void downloadAllAfter(HashMap<String, HashMap<String, Object>> beans);
	
	void downLoadProgress(long total, long progress);
}

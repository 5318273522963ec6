/*
 * Keeps one process-wide registry of download tasks, each a property map stored under a
 * caller-chosen tag, and starts a DownLoadThread with that tag for every task added. putDownTask
 * stamps each map with the shared PATH before storing it, and getTaskById returns the map stored
 * under a tag, or null if none was.
 */
package com.jb.musiccd.android.activity.download;

import com.jb.musiccd.android.controller.Constant;

import java.util.HashMap;

public class DownLoadManger {

	private static DownLoadManger instance = new DownLoadManger();
	
	private HashMap<String, HashMap<String, Object>> Tasks = new HashMap<String, HashMap<String, Object>>();
	
	public static final String PATH = Constant.ROOTPATH + "apk/data/";
	
	private int maxTaskCount = 5;
	
	private DownLoadListener downLoadListener;
	
	private DownLoadManger(){
		
	}
	
	public static synchronized DownLoadManger getInstance(){
		return instance;
	}
	
	public HashMap<String, Object> getTaskById(String id){
		return Tasks.get(id);
	}
	
	public int getMaxTaskCount() {
		return maxTaskCount;
	}

	public void setMaxTaskCount(int maxTaskCount) {
		this.maxTaskCount = maxTaskCount;
	}

	public void putDownTask(String tag, HashMap<String, Object> bean) {
		// The limit counts every stored tag, so with the default of 5 a sixth put throws even if
		// its tag is already present.
		if( Tasks.size() >= maxTaskCount )
			throw new RuntimeException("已经超过最大任务数。");
		bean.put("savePath", PATH);
		Tasks.put(tag, bean);
		DownLoadThread th = new DownLoadThread(tag);
		th.start();
	}
}

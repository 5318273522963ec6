/*
 * Mutable record for one download, shared between LoadManage and the DownLoadThread: id, URL,
 * target path, bytes written and total size. loadstate and isBreak are volatile because other
 * threads change them to pause, resume or cancel the running copy loop.
 */
package com.jb.musiccd.android.download;

public class DownLoadCommand {
	private String contentId = "";
	private int loadsezi = 0;
	/**
	 * Stays -1 until the thread reads the content length, which is itself -1 when the server sends
	 * none.
	 */
	private double filesezi = -1;
	private volatile int loadstate = -1;
	private String filePath = null;
	private volatile boolean isBreak = false;
	private String loaddownURL = "";


	public boolean isBreak() {
		return isBreak;
	}

	public void setBreak(boolean isBreak) {
		this.isBreak = isBreak;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLoaddownURL() {
		return loaddownURL;
	}

	public void setLoaddownURL(String loaddownURL) {
		this.loaddownURL = loaddownURL;
	}

	public int getLoadsezi() {
		return loadsezi;
	}

	public void setLoadsezi(int loadsezi) {
		this.loadsezi = loadsezi;
	}

	public double getFilesezi() {
		return filesezi;
	}

	public void setFilesezi(double filesezi) {
		this.filesezi = filesezi;
	}

	public int getLoadstate() {
		return loadstate;
	}

	public void setLoadstate(int loadstate) {
		this.loadstate = loadstate;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

}

/*
 * Runs one download. It connects to the command's URL, records the content length and copies the
 * stream in 1 KB chunks to a file under LoadManage.PATH named after the URL's last path segment.
 * Between chunks it waits while paused, reports progress to the listener and stops when cancelled.
 * At the end it either marks the command finished (3) and notifies the listener, or marks it
 * failed (-1) and deletes the partial file.
 */
package com.jb.musiccd.android.download;

import android.util.Log;

import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadThread extends Thread{
	private DownLoadCommand cmd;
	private File tempFile=null;
	LoadManage.DownloadListener listener;
	public DownLoadThread(DownLoadCommand cmd ,LoadManage.DownloadListener listener){
		this.cmd=cmd;
		this.listener=listener;
	}
	@Override
	public void run() {
		try{
			Log.e("downURL", cmd.getLoaddownURL());
			// states: 1 loading, 2 paused, 3 finished, -1 failed
			cmd.setLoadstate(1);
			cmd.setBreak(false);
			URL url = new URL(cmd.getLoaddownURL());
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is=conn.getInputStream();
			long length = conn.getContentLength();
			cmd.setFilesezi(length);
			if(is!=null){
				File rootFile=new File(Constant.ROOTPATH,cmd.getLoaddownURL().substring(cmd.getLoaddownURL().lastIndexOf("/")+1));
				if (!rootFile.exists() && !rootFile.isDirectory())
				{
					rootFile.mkdir();
				}
				tempFile=FileUtil.getInstance().getFile(LoadManage.PATH+cmd.getLoaddownURL().substring(cmd.getLoaddownURL().lastIndexOf("/")+1));
				cmd.setFilePath(LoadManage.PATH+cmd.getLoaddownURL().substring(cmd.getLoaddownURL().lastIndexOf("/")+1));
				Log.e("aa","cmd.getName----------------"+cmd.getFilePath());
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(tempFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				long count = 0;
				byte[] buffer = new byte[1024];
				int size = 0;
				while ((size = bis.read(buffer)) != -1) {
                    // In paused state 2 the chunk already read is held until resumed; setting
                    // isBreak also ends the wait so the loop can exit.
                    while ( cmd.getLoadstate()==2 && !cmd.isBreak()) {
                        Thread.sleep(1000);
                    }
                    bos.write(buffer, 0, size);
                    count += size;
					cmd.setLoadsezi((int)count);

					if(listener!=null){
						listener.onDownLoadLength(cmd.getContentId(),(int)length,(int)count);
					}

					// Checked after the write, so a cancel at, say, 4096 of 10000 bytes leaves
					// count at 4096; state then becomes -1 and the file is deleted.
					if(cmd.isBreak()){
						Log.e("aa","isBreak-----------------");
						break;
					}
				}
				// Without a content length (-1) the file is whole when the stream ended (size -1).
				if (count == length || length == -1 && size == -1) {
					cmd.setLoadstate(3);
					if(listener!=null){
						listener.onDownLoadEnd(cmd);
					}
				}else{
					cmd.setLoadstate(-1);
					tempFile.delete();
				}
				bos.flush();
				bos.close();
				fos.flush();
				fos.close();
				is.close();
				bis.close();
			}
		}catch(Exception e){
			// Any exception, such as a malformed URL, an I/O error or an interrupted sleep, marks
			// the command failed.
			cmd.setLoadstate(-1);
			e.printStackTrace();
		}
	}
}

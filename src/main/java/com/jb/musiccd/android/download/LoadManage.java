/*
 * Process-wide registry of downloads: a static list of DownLoadCommand objects keyed by contentId,
 * and a lazily created singleton that adds commands and starts their threads. The other methods
 * find a command by id to read progress, pause it (state 2), resume it (state 1), cancel it or
 * remove it. Pause and resume only change the state that the running DownLoadThread polls. Lookups
 * use the first match and fall back to 0, -1 or null for unknown ids.
 */
package com.jb.musiccd.android.download;

import android.content.Context;
import android.widget.Toast;

import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.FileUtil;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoadManage {

    public static final String PATH = Constant.ROOTPATH+"apk/data/";
    public static final String VERSIONPATH = "/sdcard/com/ytxt/esurfing/activity/Version/";
    /**
     * Removing an entry does not stop its thread unless isBreak is set on the command.
     */
    public static List<DownLoadCommand> bookdatavector = new ArrayList<DownLoadCommand>();
    private static LoadManage loadManage = null;
    private Context context;

    public static LoadManage getInstance() {
        if (loadManage == null) {
            loadManage = new LoadManage();
        }
        return loadManage;
    }

    public boolean addDownLoadCmd(Context context, DownLoadCommand command, DownloadListener listener) {
        Data data = Data.getInstance(context, "share_setting");
        // A stored value of 1 makes wifi mandatory, and off wifi the request is refused with a
        // toast. Any other value only shows a warning and carries on.
        int value = data.getInt("share_setting", "仅wifi连接下载");
        if (value == 1) {
            if (!Util.isWifi(context)) {
                Toast.makeText(context, "请注意，你当前没有使用WIFI网络, 如果需要继续下载，请到设置里面更改！", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            if (!Util.isWifi(context)) {
                Toast.makeText(context, "请注意，你当前不是使用WIFI网络！", Toast.LENGTH_LONG).show();
            }
        }
        // Duplicate contentIds are refused: a second request for an id already listed returns
        // false and starts no thread.
        if (!isPresence(command.getContentId())) {
            bookdatavector.add(command);
            this.context = context;
            DownLoad down = new DownLoad(context, command, listener);
            down.download();
            return true;
        }
        return false;
    }

    private boolean isPresence(String contentId) {
        if (bookdatavector.size() > 0) {
            for (int i = 0; i < bookdatavector.size(); i++) {
                DownLoadCommand downloaddata = bookdatavector.get(i);
                if (downloaddata.getContentId().equals(contentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 both for unknown ids and for downloads that have not written a byte yet.
     */
    public int getLoadSize(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                return downloaddata.getLoadsezi();
            }
        }
        return 0;
    }

    /**
     * Returns 0 for unknown ids but -1 for a known command whose size is not yet read or was not
     * sent.
     */
    public double getFileSize(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                return downloaddata.getFilesezi();
            }
        }
        return 0;
    }

    /**
     * State 2 makes DownLoadThread sleep in one-second steps before writing its next chunk.
     */
    public void stopCmd(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                if (downloaddata.getLoadstate() != 2) {
                    downloaddata.setLoadstate(2);
                }
            }
        }
    }

    public void startNewCmd(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                if (downloaddata.getLoadstate() != 1) {
                    downloaddata.setLoadstate(1);
                }
            }
        }
    }

    /**
     * Sets isBreak so the running thread leaves its loop after the current chunk, then drops the
     * entry from the list.
     */
    public void destoryCmd(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                downloaddata.setBreak(true);
                bookdatavector.remove(downloaddata);
            }
        }
    }

    public int getBookDownState(String contentId) {
        int downstate = -1;
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                downstate = downloaddata.getLoadstate();
                break;
            }
        }
        return downstate;
    }

    public DownLoadCommand getBookDownData(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                return downloaddata;
            }
        }
        return null;

    }

    /**
     * Removes only the first match and, unlike destoryCmd, leaves any running thread going; files
     * on disk are untouched.
     */
    public boolean deleteBook(String contentId) {
        for (int i = 0; i < bookdatavector.size(); i++) {
            DownLoadCommand downloaddata = bookdatavector.get(i);
            if (downloaddata.getContentId().equals(contentId)) {
                bookdatavector.remove(downloaddata);
                return true;
            }
        }
        return false;
    }

    public void deleteMorebooks(String[] contentIds) {
        for (int i = 0; i < contentIds.length; i++) {
            deleteBook(contentIds[i]);
        }
    }

    /**
     * Deletes the files under PATH through FileUtil but keeps the list entries, while clear()
     * empties the list without touching files or threads.
     */
    public void deleteAll() {
        try {
            FileUtil.getInstance().deleteFile(PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks run on the download thread. onDownLoadLength gets the id, the total (-1 if
     * unknown) and the bytes written after each chunk.
     */
    public interface DownloadListener {

        void onDownLoadLength(String id, int total, int down);

        void onDownLoadEnd(DownLoadCommand cmd);
    }
    public void clear() {
        bookdatavector.clear();
    }
}

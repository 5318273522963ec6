/*
 * Shows the recommendation page: an ad Gallery plus two grids of hottest and newest apps, filled
 * from two controller commands that loadData issues and whose replies arrive on handler.
 * onFinishInflate must run first, since it looks up the gallery and grids that handler fills.
 * While the window has focus a background thread posts a message every five seconds that advances
 * the gallery; the static isScroll flag and an interrupt stop it. apkHandler serves both app
 * grids, installing downloaded APKs and pushing the installed-package list into their adapters.
 * The Reload callback re-runs loadData.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.adapter.RecommendGalleryAdapter;
import com.jb.musiccd.android.activity.adapter.ZuiReAdapter;
import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.custom.MyTextView;
import com.jb.musiccd.android.activity.custom.MyViewPager;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;
import com.jb.musiccd.android.activity.listener.Reload;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页---推荐view
 */
public class RecommendView extends LoadRelativeLayout implements Reload {

    /**
     * Static, so every instance shares it: it keeps each scroll thread looping, and clearing it on
     * one view's focus loss also stops other instances' threads at their next check.
     */
    public static boolean isScroll = true;

    /**
     * 处理广告条、推荐列表的返回结果及gallery定时滚动
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what selects the reply: the ad list, the app list, or any other value, such as the
            // empty message from the scroll thread, which advances the gallery.
            if (msg.what == Constant.GETADINFOLIST) {
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {
                    // The ad reply never touches the loading view; only the app-list reply ends
                    // it.
                    case Constant.FAILURE:
                        // 没网
                        Toast.makeText(_context, "网络正忙请稍后再试！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Constant.SUCCESS:
                        // Only a SUCCESS reply carries a result map; ResultCode "0" means the data
                        // is usable, otherwise ResultMes is shown as a toast.
                        MyHashMap<String, Object> result = (MyHashMap<String, Object>) cmd._resData;
                        if (result.getString("ResultCode").equals("0")) {
                            // A new adapter is built on every successful reply; it also receives
                            // the dot and title views and is registered as the item-selected
                            // listener.
                            adapter = new RecommendGalleryAdapter(
                                    _context,
                                    findViewById(R.id.gall_index_dot),
                                    (MyTextView) findViewById(R.id.gall_index_title),
                                    (List<HashMap<String, Object>>) result.getObject("ResultData"));
                            gallery.setAdapter(adapter);
                            gallery.setSelection(0);
                            gallery.setOnItemSelectedListener(adapter);
                            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    Intent intent;
                                    // Each item view's tag holds its ad map; APP__ID "0" means no
                                    // app, so the ad URL opens in a viewer, otherwise the app's
                                    // detail screen opens with the id as a string extra.
                                    HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
                                    if ("0".equals(map.get("APP__ID"))) {
                                        // 无应用标识 打开广告链接地址
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + map.get("AD__LINKURL")));
                                    } else {
                                        // 进应用详情页
                                        intent = new Intent(_context, AppDetailsActivity.class);
                                        intent.putExtra("APP__ID", map.get("APP__ID").toString());
                                    }
                                    _context.startActivity(intent);
                                }
                            });
                        } else
                            Toast.makeText(_context, result.getString("ResultMes"),
                                    Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            } else if (msg.what == Constant.GETRECOMMANDLIST) {
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {
                    case Constant.SUCCESS:
                        HashMap<String, Object> result = (HashMap<String, Object>) cmd._resData;
                        if (result.get("ResultCode").equals("0")) {
                            List<MyHashMap<String, Object>> resultList = (List<MyHashMap<String, Object>>) result
                                    .get("ResultData");
                            List<MyHashMap<String, Object>> resultZuiRe = new ArrayList<MyHashMap<String, Object>>();
                            List<MyHashMap<String, Object>> resultZuiXin = new ArrayList<MyHashMap<String, Object>>();
                            // HOTEST and NEWEST are checked independently and only the string "1"
                            // matches, so an app with both set appears in both grids and one with
                            // neither appears in none.
                            for (MyHashMap<String, Object> map : resultList) {
                                if ("1".equals(map.get("HOTEST"))) {
                                    resultZuiRe.add(map);
                                }
                                if ("1".equals(map.get("NEWEST"))) {
                                    resultZuiXin.add(map);
                                }
                            }

                            zuiReAdapter = new ZuiReAdapter(_context, resultZuiRe);
                            // Both adapters post installs and list refreshes to apkHandler.
                            zuiReAdapter.setApkHandler(apkHandler);
                            ZuiReLayout.setAdapter(zuiReAdapter);
                            zuiXinAdapter = new ZuiReAdapter(_context, resultZuiXin);
                            zuiXinAdapter.setApkHandler(apkHandler);
                            ZuiXinLayout.setAdapter(zuiXinAdapter);

                            // isLoadData becomes true only here. The package refresh is posted
                            // after both adapters exist, so apkHandler finds them non-null when it
                            // runs.
                            isLoadData = true;
                            updatePackNameAll();
                            destroyLoadViewVisible();

                        } else {
                            destroyLoadViewGone();
                            Toast.makeText(_context,
                                    result.get("ResultMes").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Both failure paths of the app list hide the loading view the same way,
                    // leaving reload as the way back.
                    case Constant.FAILURE:
                        // 没网
                        destroyLoadViewGone();
                        Toast.makeText(_context, "网络正忙请稍后再试！", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        break;
                }
            } else {
                // KEYCODE_DPAD_RIGHT moves the gallery to the next item.
                if (gallery != null)
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }

    };

    /**
     * 安装apk
     */
    private Handler apkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 0 carries a DownLoadCommand whose file is installed; 1 re-reads installed packages.
            // Other codes are ignored.
            switch (msg.what) {
                case 0:
                    // 安装apk
                    DownLoadAPK.apk(_context, ((DownLoadCommand) msg.obj).getFilePath());
                    break;
                case 1:
                    // 更新已安装列表
                    List<PackageInfo> list = Util.getAllPack(_context);
                    // The null checks matter because updatePackNameAll can be posted before the
                    // app list has arrived.
                    if (zuiReAdapter != null) {
                        zuiReAdapter.updatePackNameAll(list);
                    }
                    if (zuiXinAdapter != null) {
                        zuiXinAdapter.updatePackNameAll(list);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    //gallery控件
    private Gallery gallery;
    //最热应用
    private GridLinearLayout ZuiReLayout;
    //最新应用
    private GridLinearLayout ZuiXinLayout;
    private Context _context;
    //推荐适配器
    private RecommendGalleryAdapter adapter;
    //最热应用适配器
    private ZuiReAdapter zuiReAdapter;
    //最新应用适配器
    private ZuiReAdapter zuiXinAdapter;
    private boolean isLoadData = false;

    public boolean isLoadData() {
        return isLoadData;
    }

    /**
     * 更新已安装应用列表
     */
    public void updatePackNameAll() {
        // Posts rather than calls, so the refresh runs later on the thread that created apkHandler
        // and this method can be called from any thread.
        apkHandler.sendMessage(apkHandler.obtainMessage(1));
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    private Thread thread;

    /**
     * 推荐控件获取焦点时GALLERY自动播放
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // 开启定时滚动界面线程
            thread = new Thread() {
                @Override
                public void run() {
                    // The flag is tested once per five-second cycle, after each sleep-and-post.
                    while (RecommendView.isScroll) {
                        try {
                            // The interrupt sent on focus loss ends the thread at once, with no
                            // further message.
                            sleep(5000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Posting to handler moves the gallery step onto the thread that created
                        // handler instead of touching the view from this background thread.
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
            };
            // Set before start so the new thread does not see a false left by an earlier focus
            // loss and exit at once.
            RecommendView.isScroll = true;
            thread.start();
        } else {
            // 停止定时滚动界面线程
            RecommendView.isScroll = false;
            if (thread != null)
                thread.interrupt();
            // Cleared so the next focus gain starts a new thread.
            thread = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gallery = (Gallery) findViewById(R.id.gall_index);
        gallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MyViewPager.willIntercept stays false from ACTION_DOWN on the gallery until
                // ACTION_UP or ACTION_CANCEL ends the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 停止拦截
                    MyViewPager.willIntercept = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 可以拦截
                    MyViewPager.willIntercept = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    MyViewPager.willIntercept = true;
                }
                // Returning false leaves the event to the gallery's own handling, so it still
                // scrolls and takes clicks.
                return false;
            }
        });

        ZuiReLayout = (GridLinearLayout) findViewById(R.id.myZuiRe_Linear);
        // Both grids share one listener, since a tap in either opens the same detail screen.
        ZuiReLayout.setOnSelectGridChild(selectGridChild);
        ZuiXinLayout = (GridLinearLayout) findViewById(R.id.myZuixin_Linear);
        ZuiXinLayout.setOnSelectGridChild(selectGridChild);

        setText("正在努力加载中");
        setOnReloadListener(this);
    }

    /**
     * 添加命令，显示广告条和应用列表
     */
    public void loadData() {
        // _isWaiting is cleared on both commands; their replies come back to the same handler and
        // are told apart there by the command constants.
        Command cmd = new Command(Constant.GETADINFOLIST, handler);
        cmd._isWaiting = false;
        Controller.getInstance().addCommand(cmd);
        cmd = new Command(Constant.GETRECOMMANDLIST, handler);
        cmd._isWaiting = false;
        Controller.getInstance().addCommand(cmd);
    }

    // 响应进入下一界面
    private OnSelectGridChild selectGridChild = new OnSelectGridChild() {
        @Override
        public void selectGridChild(int position, View v) {
            Intent intent = new Intent(_context,AppDetailsActivity.class);
            // The tag is concatenated into a string, so a child with no tag sends the text null as
            // APP__ID.
            intent.putExtra("APP__ID", "" + v.getTag());
            _context.startActivity(intent);
        }
    };

    @Override
    public void reload() {
        // The base class's reLoad runs first, then both commands are issued again, so the ad list
        // and the app list are both fetched even if only one failed.
        super.reLoad();
        loadData();
    }

}

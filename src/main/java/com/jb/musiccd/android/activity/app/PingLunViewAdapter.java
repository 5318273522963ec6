/*
 * Holds the paging state, the app_id and the ListAdapter behind a PingLunView. It lazily creates a
 * Handler that turns GETCOMMENDLIST results into list updates and loading-view changes. On success
 * with ResultCode "0", non-empty ResultData is appended to the ListAdapter. An empty list on a
 * page other than 1 shows a "no more comments" toast. Either way the panel's children are then
 * shown. A non-"0" code or a failure hides the children and shows a toast message instead.
 */
package com.jb.musiccd.android.activity.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.util.MyHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PingLunViewAdapter{
	
	/**
	 * Starts at 1; the handler treats page 1 as the first load and suppresses the "no more" toast
	 * for it.
	 */
	private int page = 1;			//当前请求的页数
	private boolean isLastPage = false;		//是否为最后一页
	private Handler handler;
	private Activity activity;
	private ListAdapter listAdapter;
	private PingLunView pinglun;
	private String app_id;
	
	public PingLunViewAdapter(Activity activity, PingLunView pinglun) {
		this.activity = activity;
		this.pinglun  = pinglun;
		listAdapter = new ListAdapter(activity);
	}
	
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}
	

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}
	
	public PingLunView getPinglun() {
		return pinglun;
	}
	
	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}


	public Handler getHandler() {
		// Created once and reused. Handler() binds to the looper of the thread that first calls
		// this, so the first call should come from the UI thread.
		if(handler == null)
		{
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					Command cmd = (Command)msg.obj;
					// Messages with any other what, or with an _isSuccess that is neither SUCCESS
					// nor FAILURE, are ignored and leave the loading view as it is.
					if(msg.what == Constant.GETCOMMENDLIST)
					{
						HashMap<String,Object> data;
						switch(cmd._isSuccess)
						{
						case Constant.SUCCESS:
							data = (HashMap<String,Object>)cmd._resData;
							if(data.get("ResultCode").equals("0"))
							{
								// The raw cast means the element type is not checked here; a wrong
								// element type only fails later, inside addData or when the
								// adapter reads items.
								List<MyHashMap<String,Object>> list = (ArrayList)data.get("ResultData");
								
								// An empty first page adds nothing and gives no toast, so the list
								// is simply shown empty.
								if(list.size()!=0)
								{
									listAdapter.addData(list);
									listAdapter.notifyDataSetChanged();
								}
								else if(page!=1) {
									Toast.makeText(activity, "亲，没有更多的评论了。", Toast.LENGTH_SHORT).show();
								}
								pinglun.destroyLoadViewVisible();
							}
							else {
								// Hides the list and shows the reload link if one was registered,
								// then reports ResultMes from the server.
								pinglun.destroyLoadViewGone();
								Toast.makeText(activity, data.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
							}
							break;
						case Constant.FAILURE:
							pinglun.destroyLoadViewGone();
							Toast.makeText(activity, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
							break;
						}
						
					}
				}
			};
		}
		return handler;
	}
}

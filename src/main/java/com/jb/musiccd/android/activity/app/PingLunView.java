/*
 * A loading-aware panel (it extends LoadRelativeLayout) that holds a comment list and a bottom
 * bar. Once inflated, it shows a loading label, finds the list and styles the bar. A tap on the
 * bar starts PingLunActivity for a result with request code 1, passing the adapter's app_id.
 * setPingLunViewAdapter binds the adapter's ListAdapter to the list.
 */
package com.jb.musiccd.android.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.util.Util;

public class PingLunView extends LoadRelativeLayout{
	
	private ListView listView;
	private Activity context;
	 
	private PingLunViewAdapter pingLunViewAdapter;
	
	
	public ListView getListView() {
		return listView;
	}
	
	public PingLunViewAdapter getPingLunViewAdapter() {
		return pingLunViewAdapter;
	}

	public void setPingLunViewAdapter(PingLunViewAdapter pingLunViewAdapter) {
		this.pingLunViewAdapter = pingLunViewAdapter;
		// listView is only found in onFinishInflate, so this must be called after inflation or
		// listView is still null.
		listView.setAdapter(pingLunViewAdapter.getListAdapter());
	}

	public PingLunView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means the view must be inflated with an Activity context, otherwise
		// construction throws ClassCastException; the Activity is needed for
		// startActivityForResult.
		this.context = (Activity)context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setText("正在努力加载中");
		
		listView = (ListView)findViewById(R.id.list_comment);
		Util.changeColor(findViewById(R.id.rela_buttom),R.color.bg_grayshense, R.color.bg_black);
		findViewById(R.id.linear_buttom).setClickable(false);
		// Tapping reads app_id from the adapter, so setPingLunViewAdapter must have been called
		// before the bar can be tapped.
		findViewById(R.id.rela_buttom).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PingLunActivity.class);
				intent.putExtra("app_id", pingLunViewAdapter.getApp_id());
				context.startActivityForResult(intent, 1);
			}
		});
		// Alpha runs 0 to 255, so 185 leaves the bar background about 73% opaque.
		findViewById(R.id.rela_buttom).getBackground().setAlpha(185);
	}
}

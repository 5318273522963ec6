/*
 * Custom layout for an app's detail panel. After inflation it shows a loading message, wires the
 * play, share, download and expand buttons, and prepares share content. The paired
 * JianJieViewAdapter fills in the text, images and download action when the server reply arrives.
 * The play button reads the app id from that adapter, so setJianJieViewAdapter must be called
 * first, and the id is non-null only after the adapter has handled a successful reply. Touching
 * the screenshot strip clears the static MyViewPager.willIntercept flag, so swiping through the
 * pictures is not taken over by the outer pager.
 */
package com.jb.musiccd.android.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.musiccd.android.GeneralSettingActivity;
import com.jb.musiccd.android.MuiscPlayerActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.custom.MyViewPager;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.Util;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class JianJieView extends LoadRelativeLayout {
	private JianJieViewAdapter jianJieViewAdapter ; 
	/**
	 * Share service set up once per inflation with fixed text and an image, and opened by the
	 * share button.
	 */
	UMSocialService mController;
	/**
	 * Kept from the constructor and later cast to Activity when the share panel opens, so this
	 * view must be inflated with an Activity context.
	 */
	private Context context;
	
	public JianJieView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		this.context = context;
		
	}

	
	public JianJieViewAdapter getJianJieViewAdapter() {
		return jianJieViewAdapter;
	}


	public void setJianJieViewAdapter(JianJieViewAdapter jianJieViewAdapter) {
		this.jianJieViewAdapter = jianJieViewAdapter;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// LoadRelativeLayout keeps this loading text up until the adapter calls one of its
		// destroyLoadView methods.
		this.setText("正在努力加载中");
		findViewById(R.id.layout_04).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context , MuiscPlayerActivity.class);
				// jianJieViewAdapter must be set before this tap, or this line throws
				// NullPointerException; its AppId is null until a successful reply has been
				// handled.
				intent.putExtra("app_id", jianJieViewAdapter.getAppId());
				context.startActivity(intent);
			}
		});
		
		// 截图区域触摸时暂停外层ViewPager的拦截
		findViewById(R.id.scroll_app_jietu).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN turns interception off, and both UP and CANCEL turn it back on, so the flag
				// is restored even when the gesture is taken away. Returning false lets the scroll
				// view still handle the event.
				if(event.getAction() ==MotionEvent.ACTION_DOWN){
					MyViewPager.willIntercept = false;
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					MyViewPager.willIntercept = true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					MyViewPager.willIntercept = true;
				}
				return false;
			}
		});
		// Alpha 185 out of 255 makes this background partly transparent.
		findViewById(R.id.layout_02).getBackground().setAlpha(185);
		final View view =  findViewById(R.id.linear_click_down);
		// The tag holds the collapsed state and starts as true, so the first tap expands the
		// description.
		view.setTag(true);
		// 展开/收起简介
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView appjianjie = (TextView) findViewById(R.id.text_app_jianjie);
				boolean collapsed = (Boolean) v.getTag();
				if(collapsed){
					v.setTag(false);
					// Integer.MAX_VALUE removes the line limit, and collapsing sets it back to 3
					// lines.
					appjianjie.setMaxLines(Integer.MAX_VALUE);
					((ImageView)findViewById(R.id.img_jiantou)).setImageResource(R.drawable.jiantou_top);
				}else{
					v.setTag(true);
					appjianjie.setMaxLines(3);
					((ImageView)findViewById(R.id.img_jiantou)).setImageResource(R.drawable.jiantou_buttom);
				}
			}
		});
				mController = UMServiceFactory
						.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
				mController
						.setShareContent("我安装了一个非常棒的音乐客户端——音乐汇，里面有非常多最新、最好听的音乐！全是正版，还完全免费喲！你也快去下载吧！http://203.0.113.10/App/files/version/yinyuehui.apk");
				// The share image is a bitmap made from a drawable resource, not from the app's
				// own logo.
				mController.setShareMedia(new UMImage(context,ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.fenxiangcontext))));
				Util.changeDrawByView(findViewById(R.id.layout_03), (ImageView)findViewById(R.id.img_fenxiang), R.drawable.fenxiang_click, R.drawable.fenxiang);
				findViewById(R.id.layout_03).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share panel opens only when the stored "share_setting" value equals
						// GeneralSettingActivity.ON; otherwise the tap does nothing.
						if(Data.getInstance(context, "share_setting").getInt("share_setting", "允许分享") == GeneralSettingActivity.ON){
							mController.openShare((Activity)context, false);
						}
					}
				});
				Util.changeDrawByView(findViewById(R.id.layout_04), (ImageView)findViewById(R.id.img_earplusgs), R.drawable.d_earplugs_click, R.drawable.d_earplugs);
				Util.changeDrawByView(findViewById(R.id.layout_05), (ImageView)findViewById(R.id.img_xiazai), R.drawable.d_down_click, R.drawable.d_down);
	}
}

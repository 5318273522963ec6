/*
 * Shows one topic, chosen by the "subject_id" intent extra, with a title, a description, a banner
 * image and a one-column list of apps. onCreate sends a GETSUBJECTBYID command to the Controller
 * with this activity's handler. handleMessage then fills the screen, sizing the banner from the
 * screen width recorded in onCreate. The handler also builds the listAdapter and sets isUpdate.
 * After that, each regained window focus calls the adapter's updatePackNameAll. Tapping a row
 * opens AppDetailsActivity for that app.
 */
package com.jb.musiccd.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.adapter.listAdapter;
import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * 专题详情
 */
public class SpecialTopicDetails extends BaseActivity {
	private listAdapter adapter;
	private GridLinearLayout grid;
	private AsnycImageLoader asnycImageLoader=new AsnycImageLoader();
	/**
	 * Screen width in pixels, taken from the default display; the handler uses it to work out the
	 * banner height.
	 */
	private int ActivityWidth;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// isUpdate stays false until the adapter exists, so focus changes before the data arrives
		// do nothing.
		if(isUpdate){
			if(hasFocus&&adapter!=null){
				adapter.updatePackNameAll();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialtopic_details);
		ImageView img_center=(ImageView)findViewById(R.id.img_center);
		img_center.setImageResource(R.drawable.big_back);
		Util.changeColor(img_center, R.color.bg_grayshense, 0);
		img_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.img_earplugs).setVisibility(View.GONE);
		grid=(GridLinearLayout)findViewById(R.id.grid_special);
		grid.setColmuns(1);
		// The reply is recognised in handleMessage by this same constant in msg.what.
		Command cmd=new Command(Constant.GETSUBJECTBYID, handler);
		cmd._param=getIntent().getStringExtra("subject_id");
		Controller.getInstance().addCommand(cmd);
		grid.setOnSelectGridChild(new OnSelectGridChild() {
			
			@Override
			public void selectGridChild(int index, View view) {
			  Intent intent=new Intent(SpecialTopicDetails.this,AppDetailsActivity.class);
			  // The app id is whatever tag the adapter left on the row's app-name view, turned
			  // into a String.
			  intent.putExtra("APP__ID", ""+view.findViewById(R.id.text_app_name).getTag());
			  startActivity(intent);
			}
		});
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		ActivityWidth= wm.getDefaultDisplay().getWidth();
	}
	/**
	 * Set to true only on the success path, right after the adapter is built.
	 */
	boolean isUpdate=false;
	Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			Command cmd=(Command)msg.obj;
			if (msg.what == Constant.GETSUBJECTBYID) {
				// A FAILURE result shows a busy-network toast; any other value besides SUCCESS is
				// ignored.
				switch (cmd._isSuccess) {
				case Constant.FAILURE:
					Toast.makeText(SpecialTopicDetails.this, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				case Constant.SUCCESS:
					HashMap<String,Object> result=(HashMap<String,Object>)cmd._resData;
					// ResultCode is compared as the string "0"; any other code shows ResultMes as
					// a toast.
					if(result.get("ResultCode").equals("0")){
						// ResultData is either this placeholder string, shown as a toast, or a map
						// describing the topic.
						if(result.get("ResultData").equals("暂无")){
							Toast.makeText(SpecialTopicDetails.this, ""+result.get("ResultData"), Toast.LENGTH_SHORT).show();
						}else{
							HashMap<String,Object> map=(HashMap<String,Object>)result.get("ResultData");
							((TextView)findViewById(R.id.text_title_name)).setText(""+map.get("SUBJECT__NAME"));
							((TextView)findViewById(R.id.text_subject_desc)).setText(""+map.get("SUBJECT__DESC"));
							// Height is (width − 5dp in px) × 1.3 / 3, truncated. For example,
							// width 720 with 10px for 5dp gives 710 × 1.3 / 3 ≈ 307.
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
									(LinearLayout.LayoutParams.FILL_PARENT,(int)((ActivityWidth-Util.dip2px(SpecialTopicDetails.this, 5.0f))*1.3f/3));
							ImageView guanggao=(ImageView)findViewById(R.id.img_guanggao);
							// A local drawable fills the banner until the remote picture is
							// available.
							guanggao.setImageResource(R.drawable.tuijian_m);
							guanggao.setLayoutParams(params);
							// A non-null return is shown at once; otherwise the callback sets the
							// banner later if it gets a non-null drawable.
							Drawable cacheDrawable=asnycImageLoader.loadDrawable(""+map.get("SUBJECT__PIC"),new AsnycImageLoader.ImageCallback() {
								
									@Override
									public void imageLoaded(Drawable imageDrawable, String imageUrl) {
										if(imageDrawable!=null)
										((ImageView)findViewById(R.id.img_guanggao)).setImageDrawable(imageDrawable);
									}
								});
							if(cacheDrawable!=null){
								((ImageView)findViewById(R.id.img_guanggao)).setImageDrawable(cacheDrawable);
							}
							// APP__INFO is cast to a raw List, hence the warnings suppressed on
							// handleMessage.
							adapter=new listAdapter(SpecialTopicDetails.this,(List)map.get("APP__INFO"));
							adapter.setAsnycImageLoader(asnycImageLoader);
							grid.setAdapter(adapter);
							// Called once here, since the window may already have focus and no
							// focus change would trigger the update.
							adapter.updatePackNameAll();
							isUpdate=true;
						}
					}else{
						Toast.makeText(SpecialTopicDetails.this, result.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};
}

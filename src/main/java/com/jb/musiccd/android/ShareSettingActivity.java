/*
 * Shows a one-column list of four share targets, each with an icon, a name and an on/off switch
 * whose value is kept in the "share_setting" store held by data. loadSettings reads each target's
 * stored state into a map, and SettingsAdapter turns each map into a row. The row puts the state
 * in the switch view's tag and draws it through changeState without flipping it. A tap calls
 * changeState with toggle true, which flips the tag, swaps the background, moves the knob and
 * writes the new value back. From then on the tag, not the map, is the live state.
 */
package com.jb.musiccd.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSettingActivity extends BaseActivity{
	private GridLinearLayout grid;
	private SettingsAdapter adapter;
	private Data data;
	  
	/**
	 * ON and OFF are the only values changeState acts on, both in the tag and in the store; any
	 * other stored number falls to its default branch.
	 */
	public static final int ON=1;
	public static final int OFF=0;
	/**
	 * Used both as the store name for Data.getInstance and as the first argument of every getInt
	 * and setInt call.
	 */
	public static final String DATANAME="share_setting";
	/**
	 * Each of these strings is both the label shown in the row and the key its state is stored
	 * under, so changing one changes which stored value is read.
	 */
	public static final String XINLANGWEIBO="新浪微博";
	public static final String TENXUNWEIBO="腾讯微博";
	public static final String QQKONGJIAN="QQ空间";
	public static final String RENRENWANG="人人网";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setting);
		
		ImageView img_center=(ImageView)findViewById(R.id.img_center);
		img_center.setImageResource(R.drawable.back);
		Util.changeColor(img_center, R.color.bg_grayshense, 0);
		img_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView)findViewById(R.id.text_title_name)).setText("分享设置");
		findViewById(R.id.img_earplugs).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
				  Intent intent=new Intent(ShareSettingActivity.this,MuiscPlayerActivity.class);
				  startActivity(intent);
				}
			});
		// data must be set before loadSettings runs, because loadSettings reads every target's
		// stored state through it.
		data=Data.getInstance(this,DATANAME);
		grid=(GridLinearLayout)findViewById(R.id.layout_setting);
		// One column, so each setting takes a full-width row.
		grid.setColmuns(1);
		grid.setAdapter(loadSettings());
	}
	//加载设置
	private GridBaseAdapter loadSettings() {
		List<MyHashMap<String,Object>> settings=new ArrayList<MyHashMap<String,Object>>();
		
		MyHashMap<String,Object> setting=new MyHashMap<String,Object>();
		setting.put("settingName", XINLANGWEIBO);
		setting.put("ico", R.drawable.xinlangweibo);
		setting.put("view",LayoutInflater.from(this).inflate(R.layout.activity_share_setting_list, null));
		// The stored int is read once here; later toggles update the tag and the store, not this
		// map.
		setting.put("state", data.getInt(DATANAME,XINLANGWEIBO));
		settings.add(setting);
		
		setting=new MyHashMap<String,Object>();
		setting.put("settingName", TENXUNWEIBO);
		setting.put("ico", R.drawable.tunxunweibo);
		setting.put("state", data.getInt(DATANAME,TENXUNWEIBO));
		settings.add(setting);
		
		setting=new MyHashMap<String,Object>();
		setting.put("settingName",QQKONGJIAN );
		setting.put("ico", R.drawable.qqkongjian);
		setting.put("state", data.getInt(DATANAME,QQKONGJIAN));
		settings.add(setting);
		
		setting=new MyHashMap<String,Object>();
		setting.put("settingName",RENRENWANG );
		setting.put("ico", R.drawable.renrenwang);
		setting.put("state", data.getInt(DATANAME,RENRENWANG));
		settings.add(setting);
		 adapter = new SettingsAdapter(this, settings);
		 return adapter;
	}
	private class SettingsAdapter extends GridBaseAdapter{

		public SettingsAdapter(Context context,List<MyHashMap<String,Object>> adapterList) {
			super(context,adapterList);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are filled and given a listener only when freshly inflated; a supplied
			// convertView is returned as it is.
			if(convertView==null){
				final HashMap<String,Object> parmsMap=adapterList.get(position);
				// Concatenating with "" turns the stored value into a String for display and for
				// use as the storage key.
				final String settingName=""+parmsMap.get("settingName");
				convertView=LayoutInflater.from(ShareSettingActivity.this).inflate(R.layout.activity_share_setting_list, null);
				((ImageView)convertView.findViewById(R.id.img_ico)).setImageResource(Integer.parseInt(""+parmsMap.get("ico")));
				((TextView)convertView.findViewById(R.id.text_name)).setText(settingName);
				View linearSetting=convertView.findViewById(R.id.lienar_setting);
				// The tag holds the map's state value, which changeState parses on every call.
				linearSetting.setTag(parmsMap.get("state"));
				// With toggle false the stored state is only drawn, not flipped, though it is still
				// written back to data unchanged.
				changeState(settingName,linearSetting,false);
				linearSetting.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeState(settingName,v,true);
					}
				});
			}
			return convertView;
		}
		
	}
	//改变状态
	private void changeState(String key,View view,boolean toggle) {
		// The tag is parsed from its string form. For example, a tag of 0 with toggle true becomes
		// ON: the knob is aligned left, the "on" background is set and 1 is stored under the key.
		final int state=Integer.parseInt(view.getTag()+"");
		View yuan=view.findViewById(R.id.img_yuan);
		// Fresh params on each call replace the knob's old rules, so the left and right alignment
		// rules never pile up.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch (state) {
		case OFF:
			if(toggle){
				view.setTag(ON);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				view.setBackgroundResource(R.drawable.on);
				data.setInt(DATANAME, key,ON);
			}else{
				view.setTag(OFF);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				view.setBackgroundResource(R.drawable.off);
				data.setInt(DATANAME, key,OFF);
			}
			break;
		case ON:
			if(toggle){
				view.setTag(OFF);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				view.setBackgroundResource(R.drawable.off);
				data.setInt(DATANAME, key,OFF);
			}else{
				view.setTag(ON);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				view.setBackgroundResource(R.drawable.on);
				data.setInt(DATANAME, key,ON);
			}
			break;
		// For a state other than 0 or 1, the tag, background and store are left alone, but the
		// rule-less params below still reset the knob to RelativeLayout's default top-left spot.
		default:
			break;
		}
		yuan.setLayoutParams(params);
	}
}

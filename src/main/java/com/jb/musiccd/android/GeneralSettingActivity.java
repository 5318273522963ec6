/*
 * Settings screen with two clear actions and three on/off switches. The cache row shows
 * MusicDepartmentActivity.cacheSize in MB; after confirmation it deletes the images folder under
 * Constant.ROOTPATH on a worker thread. The search row clears search history through handler.
 * Switch states are kept as ON or OFF ints under the key strings in the Data store named DATANAME.
 * changeState draws each switch with toggle false at creation and flips it with toggle true on
 * click. reLoad shows a row's loading view while work runs, and destroyLoadViewVisible hides it.
 */
package com.jb.musiccd.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.view.PromptDialog;
import com.jb.musiccd.android.activity.view.SearchView;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.FileUtil;
import com.jb.musiccd.android.util.Util;

public class GeneralSettingActivity extends BaseActivity {

	private LoadRelativeLayout rela_1;
	// 存取文件的名字
	public static final String DATANAME = "share_setting";

	// 选中状态
	public static final int ON = 1;
	// 非选中状态
	public static final int OFF = 0;

	private Data data;

	/**
	 * These strings are the storage keys for the switch values, so changing one leaves the saved
	 * value under the old key unread.
	 */
	public static final String JINWIFIXIAZAI = "仅wifi连接下载";
	public static final String JIESHOUYINYUEHUITUISONG = "接受音乐汇推送";
	public static final String KAIQIFENXIANG = "允许分享";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_setting);
		findViewById(R.id.img_earplugs).setVisibility(View.INVISIBLE);

		data = Data.getInstance(this, DATANAME);

		// A cacheSize of 3145728 gives 3145728 / 1024 / 1024 = 3.00, shown as "3.00MB". Zero shows
		// the exact text "0MB".
		final TextView text_file_size = (TextView) findViewById(R.id.text_file_size);

		// 设置图片文件的大小
		text_file_size.setText(MusicDepartmentActivity.cacheSize == 0 ? "0MB" : String.format("%.2f", MusicDepartmentActivity.cacheSize / 1024F / 1024F) + "MB");

		final LoadRelativeLayout rela_2 = (LoadRelativeLayout) findViewById(R.id.rela_2);
		rela_1 = (LoadRelativeLayout) findViewById(R.id.rela_1);

		rela_2.destroyLoadViewVisible();

		Util.changeColor(rela_2, R.drawable.m_write_c, R.drawable.m_write_o);

		rela_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact text "0MB" blocks clearing. A small cache such as 1000 displays
				// "0.00MB" and can still be cleared. After a clear the label becomes "0MB", so a
				// second click only shows the prompt.
				if (!"0MB".equals(text_file_size.getText())) {

					showPromptDialog("是否清空图片缓存？", new PromptDialog.DialogListener() {
						@Override
						public void doComfirm(int flag) {

							// The loading view stays visible until the posted runnable hides it
							// after deletion.
							rela_2.reLoad();
							// Deleting runs off the UI thread; the label and the loading view are
							// updated through handler.post because views must be changed on the UI
							// thread.
							new Thread() {
								public void run() {
									// 删除缓存目录下的图片
									FileUtil.getInstance().deleteFile(Constant.ROOTPATH + "/images");

									handler.post(new Runnable() {

										@Override
										public void run() {
											text_file_size.setText("0MB");
											rela_2.destroyLoadViewVisible();
										}
									});

								};
							}.start();

						}

						@Override
						public void doCancel(int flag) {
						}
					}, 1, true);
				} else {
					showPromptDialog("暂时不用清空缓存。");
				}

			}
		});

		rela_1.destroyLoadViewVisible();

		rela_1.setOnClickListener(new View.OnClickListener() {

			/**
			 * 清空所有的搜索记录
			 */
			@Override
			public void onClick(View v) {

				showPromptDialog("是否清空所有搜索记录？", new PromptDialog.DialogListener() {

					@Override
					public void doComfirm(int flag) {
						rela_1.reLoad();
						// The message carries no data; any message reaching handler clears the
						// history.
						handler.sendMessage(handler.obtainMessage());
					}

					@Override
					public void doCancel(int arg0) {

					}
				}, 1, true);

			}
		});

		// All three switch rows use the inner id lienar_setting, so the lookup is scoped to each
		// row's view.
		View wifiOnlySwitch = findViewById(R.id.rela_3).findViewById(R.id.lienar_setting);
		wifiOnlySwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeState(JINWIFIXIAZAI, v, true);
			}
		});

		ImageView backView = (ImageView) findViewById(R.id.img_center);
		backView.setImageResource(R.drawable.back);
		Util.changeColor(backView, R.color.bg_grayshense, 0);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSettingActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.text_title_name)).setText("通用设置");

		findViewById(R.id.img_earplugs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GeneralSettingActivity.this, MuiscPlayerActivity.class);
				startActivity(intent);
			}
		});

		// toggle false redraws the stored state and writes the same value back.
		changeState(JINWIFIXIAZAI, wifiOnlySwitch, false);

		View pushSwitch = findViewById(R.id.rela_4).findViewById(R.id.lienar_setting);
		pushSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeState(JIESHOUYINYUEHUITUISONG, v, true);
			}
		});

		changeState(JIESHOUYINYUEHUITUISONG, pushSwitch, false);

		View shareSwitch = findViewById(R.id.rela_5).findViewById(R.id.lienar_setting);
		shareSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeState(KAIQIFENXIANG, v, true);
			}

		});

		changeState(KAIQIFENXIANG, shareSwitch, false);

	}

	/**
	 * ON puts the knob left with the "on" background; OFF puts it right with "off". With toggle true
	 * the stored value is flipped and saved; with false the same value is written back. A value
	 * that is neither ON nor OFF matches no case, so the knob gets default params and nothing is
	 * saved.
	 */
	private void changeState(String key, View v, boolean toggle) {
		View yuan = v.findViewById(R.id.img_yuan);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch (data.getInt(DATANAME, key)) {
		case OFF:
			// toggle为true时切换状态，否则按当前状态显示
			if (toggle) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				v.setBackgroundResource(R.drawable.on);
				data.setInt(DATANAME, key, ON);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				v.setBackgroundResource(R.drawable.off);
				data.setInt(DATANAME, key, OFF);
			}
			break;
		case ON:
			if (toggle) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				v.setBackgroundResource(R.drawable.off);
				data.setInt(DATANAME, key, OFF);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				v.setBackgroundResource(R.drawable.on);
				data.setInt(DATANAME, key, ON);
			}
			break;
		}
		// New layout params are built on every call, so only the rule added in this call places
		// the knob.
		yuan.setLayoutParams(layoutParams);
	}

	/**
	 * Created as a field, so it exists before onCreate's listeners use it, and it runs on the UI
	 * thread that built the activity. It clears the "SEACH" record in SearchView.data, sets
	 * SearchView.isSeachClear, and hides the search row's loading view.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 清空所有搜索记录
			SearchView.data.clear("SEACH");
			SearchView.isSeachClear = true;
			rela_1.destroyLoadViewVisible();
		};
	};

}

/*
 * Base class for the app's screens. It makes each window untitled and full screen, measures the
 * screen once into static fields, and pushes each activity onto ActivityStackManage. Each activity
 * hands _waitingHandler to Controller and registers with ImageController, so background work can
 * show or hide a shared waiting dialog. The waiting state is mirrored in Constant.ISSHOWWAITING,
 * which onBackPressed reads to cancel the running command. Umeng page statistics are started and
 * ended in onResume and onPause.
 */
package com.jb.musiccd.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jb.musiccd.android.activity.view.CustomAlertDialog;
import com.jb.musiccd.android.activity.view.PromptDialog;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.controller.ImageController;
import com.jb.musiccd.android.controller.UICommand;
import com.jb.musiccd.android.controller.UIController;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.ActivityStackManage;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	// 程序的宽度
	public static int ScreenWidth = 0;
	// 程序高度
	public static int ScreenHeight = 0;

	protected TextView tv_title = null;
	protected Button ig_left;
	protected Button ig_righter;
	public static String version = "2.0.2";

	protected CustomAlertDialog _dialog = null;
	protected boolean _isSetListener = false;

	protected boolean _isSetWaitingHandler = false;

	// activity的屏幕状态 1为聚焦 0为失焦
	protected int activityScreenState = 0;

	/**
	 * STARTWAITIG shows the dialog and STOPWAITING hides it, each updating Constant.ISSHOWWAITING.
	 * Messages are ignored while _dialog is null, that is before onStart or after onDestroy.
	 */
	protected Handler _waitingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.STARTWAITIG) {// 开始旋转旋转
				if (_dialog != null) {
					Constant.ISSHOWWAITING = true;
					_dialog.show();
				}
			} else if (msg.what == Constant.STOPWAITING) {// 停止旋转
				if (_dialog != null) {
					Constant.ISSHOWWAITING = false;
					_dialog.hide();
				}
			}
		}
	};

	
	// android 程序生命周期
	// 第一次进来 加载这个页面时 程序的生命周期为 onCreate -> onStart -> onResume
	// 进入下一个页面 点击返回时 程序的生命周期为onPause -> onStop -> onDestroy
	// 快捷键调出 返回时 原来页面的生命周期为 onPause -> onStop
	// 快捷键调出 返回时 新页面的生命周期为 onStart -> onResume
	// 直接返回 原来页面的生命周期为 onRestart -> onStart -> onResume
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so subclasses call
		// setContentView after super.onCreate.
		super.onCreate(savedInstanceState);
		// 设置为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//  设置为全屏
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		if (!_isSetWaitingHandler) {
			_isSetWaitingHandler = true;
			Controller.getInstance().set_activityHandler(_waitingHandler, this);
			ImageController.getInstance().set_activityHandler(this);
		}
		// Both values stay 0 until the first activity measures them, so later activities reuse
		// those numbers.
		if (ScreenWidth == 0 && ScreenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenWidth = dm.widthPixels;
			ScreenHeight = dm.heightPixels;
		}
		// 压入stack
		ActivityStackManage.getInstance().push(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	// 页面被加载时才调用
	@Override
	protected void onStart() {
		super.onStart();
		// Registering again on every start makes the activity that came to the front most recently
		// receive the waiting messages.
		Controller.getInstance().set_activityHandler(_waitingHandler, this);
		ImageController.getInstance().set_activityHandler(this);
		initWaitDialog();
	}

	/**
	 * Creates the dialog once per instance. It adds a looping UI command that targets the dialog's
	 * handler with UPDATEWAITING.
	 */
	protected void initWaitDialog() {
		if (_dialog == null) {
			_dialog = new CustomAlertDialog(this);
			UICommand uiCmd = new UICommand(_dialog.handler, Constant.UPDATEWAITING);
			UIController.getInstance().addLoopCommand(uiCmd);
		}
	}

	/**
	 * Stops downloads and controller threads, empties the activity stack, then ends the process
	 * with System.exit(0).
	 */
	protected void clear() {
		this.finish();
		LoadManage.getInstance().clear();
		Controller.getInstance().destroyAllThread();
		UIController.getInstance().destroyAllThread();
		ActivityStackManage.getInstance().cleanActivity();
		System.exit(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_dialog.dismiss();
		_dialog = null;
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于点击返回键时，网络请求停止
	 */
	@Override
	public void onBackPressed() {
		// While the waiting dialog is up, Back hides it and cancels the current command instead of
		// leaving. A second press then navigates back.
		if (Constant.ISSHOWWAITING) {
			_dialog.hide();
			Constant.ISSHOWWAITING = false;
			Controller.getInstance().cancelCmd();
		} else {
			super.onBackPressed();
		}
	}

	public void showPromptDialog(String showStr) {
		PromptDialog.show(this, showStr, null);
	}

	public void showPromptDialog(String showStr, PromptDialog.DialogListener dialogListener, int flag) {
		PromptDialog.show(this, showStr, dialogListener, flag);
	}

	public void showPromptDialog(String showStr, PromptDialog.DialogListener dialogListener, int flag, boolean isCancel) {
		PromptDialog.show(this, showStr, dialogListener, flag, isCancel);
	}

	/**
	 * Stores the display density in Constant.DENSITY, only when a subclass calls this.
	 */
	protected void getDeviceDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Constant.DENSITY = metrics.density;
	}

	protected String getResourcesString(int id) {
		return getResources().getString(id);
	}
}

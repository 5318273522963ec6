/*
 * Shows one app's details in a two-page pager, an intro page and a paged comment list, with a bar
 * under the tabs that slides to the selected page. onCreate reads the app id from the intent,
 * wires the back, player and tab views, and sends a message to the inherited handler; UiUpdate
 * builds both pages, their adapters and the pager, then requests the app info. Comments are
 * requested only when the comment page is first reached, and later pages are requested when the
 * list is scrolled to its end. The tab handlers, the pager listener and slideView share currentId,
 * which is updated only after slideView so the animation starts from the old page.
 */
package com.jb.musiccd.android.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.musiccd.android.MuiscPlayerActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.BaseActivity;
import com.jb.musiccd.android.activity.adapter.AppViewPagerAdapter;
import com.jb.musiccd.android.activity.custom.MyViewPager;
import com.jb.musiccd.android.activity.listener.Reload;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDetailsActivity extends BaseActivity {

	private TextView titleText;
	private ImageView backImage;
	private View text_jianjie;
	private View text_pinglun;
	private View img_center;
	private View buttomView;
	private View img_earplugs;
	private View view_bg;
	private JianJieViewAdapter jianJieViewAdapter;
	private PingLunViewAdapter pingLunViewAdapter;
	private MyViewPager viewPager;

	private JianJieView jianjie;

	private PingLunView pinglun;

	private ArrayList<View> viewPagerViews = new ArrayList<View>();

	/**
	 * Page indices, stored as the tab views' tags and used both as pager positions and as
	 * multipliers for the bar offset.
	 */
	private final int JIANJIE = 0;
	private final int PINGLUN = 1;

	private int currentId = 0;
	private int ActivityWidth = 0;

	private String app_id;
	/**
	 * True until comments have been requested for the first time.
	 */
	private boolean pingLunLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen width is kept so UiUpdate and calcPosition can split the screen into two
		// halves.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		ActivityWidth = wm.getDefaultDisplay().getWidth();
		super.onCreate(savedInstanceState);
		app_id = this.getIntent().getStringExtra("APP__ID");
		this.setContentView(R.layout.activity_appdetails);
		buttomView = this.findViewById(R.id.view_bg);
		// img_center acts as the back button.
		backImage = (ImageView) this.findViewById(R.id.img_center);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppDetailsActivity.this.finish();
			}
		});
		img_center = this.findViewById(R.id.img_center);
		titleText = (TextView) findViewById(R.id.text_title_name);
		view_bg = this.findViewById(R.id.view_bg);
		img_earplugs = this.findViewById(R.id.img_earplugs);
		img_earplugs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AppDetailsActivity.this, MuiscPlayerActivity.class);
				intent.putExtra("app_id", app_id);
				AppDetailsActivity.this.startActivity(intent);
			}
		});
		text_jianjie = this.findViewById(R.id.text_jianjie);
		text_jianjie.setTag(JIANJIE);
		text_jianjie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds JIANJIE or PINGLUN; currentId is assigned after slideView because
				// the animation's start point is computed from it.
				int position = Integer.parseInt(v.getTag().toString());
				slideView(position);
				viewPager.setCurrentItem(position);
				currentId = position;
			}
		});
		text_pinglun = this.findViewById(R.id.text_pinglun);
		text_pinglun.setTag(PINGLUN);
		text_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				slideView(position);
				viewPager.setCurrentItem(position);
				currentId = position;
			}
		});
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * Queues a request for one page of comments; the results go to the comment adapter's handler,
	 * so this needs the adapter that UiUpdate creates.
	 */
	public void loadData(String nowPage) {
		HashMap<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("app_id", app_id);
		parmsMap.put("nowPage", nowPage);
		Command cmd = new Command(Constant.GETCOMMENDLIST, pingLunViewAdapter.getHandler());
		cmd._isWaiting = false;
		cmd._param = parmsMap;
		Controller.getInstance().addCommand(cmd);
	}

	/**
	 * Restarts the comments from page 1 by clearing the list and resetting the page counter and
	 * the last-page flag around the request.
	 */
	public void loadData() {
		pingLunViewAdapter.getListAdapter().clear();
		pingLunViewAdapter.setPage(1);
		this.loadData(pingLunViewAdapter.getPage() + "");
		pingLunViewAdapter.setLastPage(false);
	}

	public void loadAppInfo(String app_id) {
		Command cmd = new Command(Constant.GETAPPINFO, jianJieViewAdapter.getHandler());
		cmd._isWaiting = false;
		cmd._param = app_id;
		Controller.getInstance().addCommand(cmd);
	}

	private void slideView(int positionId) {
		// Animates the bar from the current tab's offset to the target tab's offset and keeps it
		// there afterwards. calcPosition runs for both ends, so the first slide that involves the
		// comment page also triggers its first load.
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currentId), calcPosition(positionId), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * Returns the bar's left edge as positionId halves of the screen width; with a width of 720
	 * this gives 0 for the intro and 360 for comments. The first call with PINGLUN also loads the
	 * first comment page and clears pingLunLoad, so that load happens only once.
	 */
	private int calcPosition(int positionId) {
		if (positionId == PINGLUN && pingLunLoad) {
			this.loadData();
			pingLunLoad = false;
		}
		int position = ActivityWidth / 2;
		int currentPosition = 0;
		for (int i = 0; i < positionId; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads comments from page 1 whenever any started activity returns, whatever its request
		// or result code.
		this.loadData();
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void UiUpdate(Message message) {
		titleText.setText(R.string.app_xiangqing);
		backImage.setImageResource(R.drawable.big_back);
		// The bar is half the screen wide and 5 pixels high, one half per tab.
		view_bg.setLayoutParams(new LinearLayout.LayoutParams(ActivityWidth / 2, 5));
		Util.changeColor(img_center, R.color.bg_grayshense, 0);
		Util.changeColor(img_earplugs, R.color.bg_grayshense, 0);
		viewPager = (MyViewPager) findViewById(R.id.vPager);
		jianjie = (JianJieView)LayoutInflater.from(this).inflate(R.layout.activity_appdetails_jianjie, null);
		jianJieViewAdapter = new JianJieViewAdapter(this, jianjie);
		jianJieViewAdapter.setAppId(app_id);
		jianJieViewAdapter.setAsnycImageLoader(new AsnycImageLoader());
		jianjie.setJianJieViewAdapter(jianJieViewAdapter);
		// Each reload hook lets its view reset itself first, then repeats the request that fills
		// it.
		jianjie.setOnReloadListener(new Reload() {
			@Override
			public void reload() {
				jianjie.reLoad();
				loadAppInfo(app_id);
			}
		});
		viewPagerViews.add(jianjie);

		pinglun  = (PingLunView)LayoutInflater.from(this).inflate(R.layout.activity_appdetails_comment, null);
		pingLunViewAdapter = new PingLunViewAdapter(this, pinglun);
		pinglun.setPingLunViewAdapter(pingLunViewAdapter);
		
		pinglun.setOnReloadListener(new Reload() {
			@Override
			public void reload() {
				pinglun.reLoad();
				loadData();
			}
		});
		pingLunViewAdapter.setApp_id(app_id);
		pinglun.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// The page counter is advanced before the request, so after page 2 the
						// string "3" is sent; nothing is requested once the adapter reports the
						// last page.
						if (!pingLunViewAdapter.isLastPage()){
							pingLunViewAdapter.setPage(pingLunViewAdapter.getPage() + 1);
							AppDetailsActivity.this.loadData(pingLunViewAdapter.getPage() + "");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		viewPagerViews.add(pinglun);
		AppViewPagerAdapter adapter = new AppViewPagerAdapter(viewPagerViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Swiping moves the bar and updates currentId the same way a tab click does.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				slideView(position);
				currentId = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The intro is requested straight away, unlike the comments, which wait until their tab is
		// first shown.
		loadAppInfo(app_id);
	}
}

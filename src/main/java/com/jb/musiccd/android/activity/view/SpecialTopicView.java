/*
 * Shows a one-column list of special topics fetched from the server, each row with a banner image,
 * date and title. The loading view comes from LoadRelativeLayout. onFinishInflate finds the list
 * and sets this view as its own reload listener. loadData queues a GETSUBJECTLIST command whose
 * reply reaches the handler, which fills the list through listAdapter and hides the loading view.
 * The screen width read in the constructor sets each banner's height, and a tapped row opens
 * SpecialTopicDetails with the topic id kept in the row's tag.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.SpecialTopicDetails;
import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;
import com.jb.musiccd.android.activity.listener.Reload;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * 专题自定义View
 * 
 */
public class SpecialTopicView extends LoadRelativeLayout implements Reload {

	private GridLinearLayout listView;
	private Context _context;

	//当前屏幕宽度
	private int ActivityWidth = 0;

	public SpecialTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Read once at construction; banner heights use this width even if the display changes
		// later.
		ActivityWidth = wm.getDefaultDisplay().getWidth();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;

			// isLoadData becomes true after any subject-list reply, successful or not.
			if (msg.what == Constant.GETSUBJECTLIST) {
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:

					HashMap<String, Object> params = (HashMap<String, Object>) cmd._resData;
					if (params.get("ResultCode").equals("0")) {

						Object resultData = params.get("ResultData");
						List<MyHashMap<String, Object>> resultList;
						// A null or empty ResultData leaves the list without a new adapter but
						// still hides the loading view.
						if (resultData == null || ((List<MyHashMap<String, Object>>) resultData).size() == 0) {

						} else {
							resultList = (List<MyHashMap<String, Object>>) resultData;
							listView.setAdapter(new listAdapter(_context, resultList));

						}
						destroyLoadViewVisible();
					} else {
						destroyLoadViewGone();
						Toast.makeText(_context, params.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}

					break;
				case Constant.FAILURE:
					destroyLoadViewGone();
					Toast.makeText(_context, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				}

				isLoadData = true;
			}
		};
	};

	public boolean isLoadData = false;

	public boolean isLoadData() {
		return isLoadData;
	}

	class listAdapter extends GridBaseAdapter {

		/** 异步加载图片 */
		private AsnycImageLoader asnycImageLoader = new AsnycImageLoader();
		// 当前上下文对象
		private Context _context;

		public listAdapter(Context _context, List<MyHashMap<String, Object>> adapterList) {
			this._context = _context;
			this.adapterList = adapterList;
		}

		class dataOA {
			// 传递过来的参数
			private HashMap<String, Object> parmsMap;

			public dataOA(HashMap<String, Object> parmsMap) {
				this.parmsMap = parmsMap;
			}

			public View load(View convertView) {
				// The topic id is read back in the click listener as the subject_id extra.
				convertView.setTag(parmsMap.get("SUBJECT__ID"));

				final ImageView imageView = (ImageView) convertView.findViewById(R.id.img_guanggao);

				// Shows the placeholder first, so a reused row does not keep the previous topic's
				// image.
				imageView.setImageResource(R.drawable.zhuanti_m);
				// A non-null return is shown at once; the callback also sets the image whenever it
				// delivers a non-null drawable.
				Drawable drawable = asnycImageLoader.loadDrawable(parmsMap.get("SUBJECT__PIC").toString(),
						new AsnycImageLoader.ImageCallback() {

							@Override
							public
									void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									imageView.setImageDrawable(imageDrawable);
								}

							}
						});
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				}

				// 为控件设置高度
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) (((ActivityWidth - Util.dip2px(_context, 10)) * 1.3f) / 3));
				// Height is (screen width minus 10dp) × 1.3 / 3; on a 1080 px screen where dip2px
				// gives 30, that is 1050 × 1.3 / 3 = 455 px.
				imageView.setLayoutParams(imageParams);

				((TextView) convertView.findViewById(R.id.text_time)).setText("" + parmsMap.get("SUBJECT__DATE"));
				((TextView) convertView.findViewById(R.id.text_zhuti)).setText("" + parmsMap.get("SUBJECT__NAME"));

				return convertView;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> parms = adapterList.get(position);
			
			// Click colours are attached only when a row is first inflated; reused rows keep them.
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(R.layout.activity_specialtopic_list, null);
				Util.changeColor(convertView, R.drawable.activity_specialtopic_list_click, R.drawable.activity_specialtopic_list);
			}
			
			return new dataOA(parms).load(convertView);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (GridLinearLayout) findViewById(R.id.list_zhuanti);
		listView.setColmuns(1);
		listView.setOnSelectGridChild(new OnSelectGridChild() {

			@Override
			public void selectGridChild(int position, View view) {
				Intent i = new Intent(_context, SpecialTopicDetails.class);
				// The empty-string prefix turns a null tag into the text "null" instead of
				// failing.
				i.putExtra("subject_id", "" + view.getTag());
				_context.startActivity(i);
			}
		});
		// Sets the text shown by the loading view while topics load.
		setText("正在努力加载中");

		// The retry control calls reload below, which resets the loading view and then requests
		// again.
		setOnReloadListener(this);

	}

	/**
	 * Does not touch the loading view; reload calls reLoad before this.
	 */
	public void loadData() {
		Command cmd = new Command(Constant.GETSUBJECTLIST, handler);
		cmd._isWaiting = false;
		Controller.getInstance().addCommand(cmd);
	}

	@Override
	public void reload() {
		reLoad();
		loadData();
	}
}

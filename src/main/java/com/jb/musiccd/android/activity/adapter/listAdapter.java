/*
 * Binds a list of app records (maps with keys such as APP__NAME and APP__LOGO) to rows in one of
 * two layouts, chosen by whether type is set, and wires each row's button to open, download or
 * update that app. getView builds one parameter map per row and stores it both as the button's tag
 * and in updateList under the app id. updatePackName compares that map's package and version with
 * the installed packages and writes the resulting state and icon back into the same map. onClick
 * reads the state from the tag, so updatePackName must have run for a row before its button is
 * clicked. Icons load asynchronously and are routed through imageViews, which maps a logo URL to
 * the view currently showing it.
 */
package com.jb.musiccd.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;
import java.util.List;

public class listAdapter extends GridBaseAdapter implements View.OnClickListener {

	/**
	 * Label codes parsed from APP__LABEL that pick the badge image; any other value hides the
	 * badge.
	 */
	private final int HOT = 1;
	private final int NEW = 2;
	private final int GOOD = 3;

	/**
	 * Button states stored under "type" in a row map; the case labels in updatePackName must match
	 * the values returned by Util.isPageName.
	 */
	private final int APP_OPEN = 0; /////// 打开
	private final int APP_DOWN = -1; /////// 下载
	private final int APP_UPDATE = 1; /////// 更新

	/**
	 * Row maps keyed by app id, each holding package, version, URL, id, the button view and its
	 * current state; updatePackNameAll walks this map to refresh every tracked button.
	 */
	private HashMap<String, HashMap<String, Object>> updateList = new HashMap<String, HashMap<String, Object>>();

	/**
	 * When null, rows use the topic-details layout, which has a description field and no row
	 * click; any non-null value selects the search layout, where tapping the whole row opens the
	 * details screen.
	 */
	private String type;

	private AsnycImageLoader asnycImageLoader = null;

	/**
	 * Cached installed packages, filled lazily by updatePackName and fetched again by
	 * updatePackNameAll.
	 */
	private List<PackageInfo> allApps = null;

	public listAdapter(Context context, List<MyHashMap<String, Object>> adapterList) {
		super(context, adapterList);
	}

	@Override
	public void setAsnycImageLoader(AsnycImageLoader imageLoader) {
		this.asnycImageLoader = imageLoader;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Re-reads the installed packages first, so every tracked button reflects installs or removals
	 * made since its row was bound.
	 */
	public void updatePackNameAll() {
		allApps = Util.getAllPack(context);
		for (String str : updateList.keySet()) {
			this.updatePackName(updateList.get(str));
		}
	}

	/**
	 * Fetches the package list only if none is cached, and strips every "v" from the version
	 * before comparing, so "v1.2" is compared as "1.2". A return value other than 0, -1 or 1
	 * leaves both the stored state and the icon unchanged.
	 */
	private void updatePackName(HashMap<String, Object> parmsMap) {
		if (allApps == null) {
			allApps = Util.getAllPack(context);
		}
		String app_packName = parmsMap.get("app_packName").toString();
		String app_ver = parmsMap.get("app_ver").toString();
		ImageView image = (ImageView) parmsMap.get("ImageView");
		switch (Util.isPageName(context, app_packName, app_ver.replace("v", ""), allApps)) {
		case APP_OPEN:
			parmsMap.put("type", APP_OPEN);
			image.setImageResource(R.drawable.f_ini);
			break;
		case APP_UPDATE:
			parmsMap.put("type", APP_UPDATE);
			image.setImageResource(R.drawable.f_update);
			break;
		case APP_DOWN:
			parmsMap.put("type", APP_DOWN);
			image.setImageResource(R.drawable.f_down);
			break;

		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, Object> parmsMap = adapterList.get(position);
		// A fresh row inflates the layout picked by type and caches its views in a ViewHolder tag,
		// so the button listener is attached once per inflated view rather than on every bind.
		if (convertView == null) {
			if (type == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_specialtopic_details_list, null);
				holder.app_name = (TextView) convertView.findViewById(R.id.text_app_name);
				holder.appDesc = (TextView) convertView.findViewById(R.id.text_app_desc);
				holder.appSize = (TextView) convertView.findViewById(R.id.text_app_size);
				holder.isHot = (ImageView) convertView.findViewById(R.id.img_isHot);
				holder.appIco = (ImageView) convertView.findViewById(R.id.img_app_ico);
				holder.img_click = convertView.findViewById(R.id.img_click);
				holder.img_click.setOnClickListener(this);
				holder.bar = (RatingBar) convertView.findViewById(R.id.linear_starts);
				convertView.setTag(holder);
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_seach_list, null);
				holder.app_name = (TextView) convertView.findViewById(R.id.text_app_name);
				holder.appSize = (TextView) convertView.findViewById(R.id.text_app_size);
				holder.appIco = (ImageView) convertView.findViewById(R.id.img_app_ico);
				holder.isHot = (ImageView) convertView.findViewById(R.id.img_isHot);
				holder.img_click = convertView.findViewById(R.id.img_click);
				holder.img_click.setOnClickListener(this);
				holder.bar = (RatingBar) convertView.findViewById(R.id.linear_starts);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the app id from the button's tag, which getView replaces on every
						// bind, so the click follows the row's current record.
						HashMap<String, Object> mp = (HashMap<String, Object>) v.findViewById(R.id.img_click)
								.getTag();
						String app_id = mp.get("app_id").toString();
						Intent intent = new Intent(context, AppDetailsActivity.class);
						intent.putExtra("APP__ID", app_id);
						context.startActivity(intent);
					}
				});
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Shows the placeholder until the new record's icon arrives, so a recycled row does
			// not keep the previous app's icon.
			holder.appIco.setImageResource(R.drawable.app_ico);
			// 复用的行不再接收原来应用的图标和按钮状态
			imageViews.values().remove(holder.appIco);
			updateList.values().remove(holder.img_click.getTag());
		}
		// Registers the icon view under its logo URL before the load starts, so the callback below
		// can find the view that should receive the image.
		imageViews.put(parmsMap.get("APP__LOGO") + "", holder.appIco);
		Drawable cacheDrawable = asnycImageLoader.loadDrawable(parmsMap.get("APP__LOGO") + "",
				new AsnycImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A URL with no registered view means its row has since been rebound to
						// another app, so the late image is dropped.
						if (imageViews.get(imageUrl) == null) {
							return;
						}
						if (imageDrawable != null) {
							imageViews.get(imageUrl).setImageDrawable(imageDrawable);
						} else {
							imageViews.get(imageUrl).setImageResource(R.drawable.app_ico);
						}
					}
				});
		// A non-null return is an image that is already cached; it is shown at once instead of
		// waiting for the callback.
		if (cacheDrawable != null) {
			imageViews.get(parmsMap.get("APP__LOGO") + "").setImageDrawable(cacheDrawable);
		}
		int laber = 0;
		// A missing label or the text "暂无" counts as 0 and hides the badge; any other value must
		// parse as an integer or parseInt throws. Example: "2" shows new_19.
		if (type == null) {
			if (parmsMap.get("APP__LABEL") == null || "暂无".equals(parmsMap.get("APP__LABEL"))) {
				laber = 0;
			} else {
				laber = Integer.parseInt(parmsMap.get("APP__LABEL") + "");
			}
			holder.isHot.setVisibility(View.VISIBLE);
			if (laber == HOT) {
				holder.isHot.setImageResource(R.drawable.hot_19);
			} else if (laber == NEW) {
				holder.isHot.setImageResource(R.drawable.new_19);
			} else if (laber == GOOD) {
				holder.isHot.setImageResource(R.drawable.top_19);
			} else {
				holder.isHot.setVisibility(View.GONE);
			}
			holder.app_name.setText(parmsMap.get("APP__NAME") + "");
			holder.app_name.setTag(parmsMap.get("APP__ID") + "");
			holder.appDesc.setText(parmsMap.get("APP__SUBJECT__DESC") + "");
			holder.appSize.setText(parmsMap.get("APP__SIZE") + "");
			// APP__GRADE must parse as a float; a missing value becomes the string "null" and
			// throws.
			holder.bar.setRating(Float.parseFloat(parmsMap.get("APP__GRADE") + ""));

			// This one map is shared by the button tag, updateList and updatePackName, so the
			// state that updatePackName writes is the state onClick later reads.
			HashMap<String, Object> updateHashMap = new HashMap<String, Object>();
			updateHashMap.put("app_packName", parmsMap.get("APP__APKFILE") + "");
			updateHashMap.put("app_ver", parmsMap.get("APP__VER") + "");
			updateHashMap.put("ImageView", holder.img_click);
			updateHashMap.put("app_url", parmsMap.get("APP__URL") + "");
			updateHashMap.put("app_id", parmsMap.get("APP__ID") + "");

			// A second row with the same app id replaces the earlier entry.
			updateList.put(parmsMap.get("APP__ID") + "", updateHashMap);

			holder.img_click.setTag(updateHashMap);
			this.updatePackName(updateHashMap);
		} else {
			holder.app_name.setText(parmsMap.get("APP__NAME") + "");
			holder.appSize.setText(parmsMap.get("APP__SIZE") + "");
			if (parmsMap.get("APP__LABEL") == null || "暂无".equals(parmsMap.get("APP__LABEL"))) {
				laber = 0;
			} else {
				laber = Integer.parseInt(parmsMap.get("APP__LABEL") + "");
			}
			holder.isHot.setVisibility(View.VISIBLE);
			if (laber == HOT) {
				holder.isHot.setImageResource(R.drawable.hot_19);
			} else if (laber == NEW) {
				holder.isHot.setImageResource(R.drawable.new_19);
			} else if (laber == GOOD) {
				holder.isHot.setImageResource(R.drawable.top_19);
			} else {
				holder.isHot.setVisibility(View.GONE);
			}
			holder.bar.setRating(Float.parseFloat(parmsMap.get("APP__GRADE") + ""));
			HashMap<String, Object> updateHashMap = new HashMap<String, Object>();
			updateHashMap.put("app_packName", parmsMap.get("APP__APKFILE") + "");
			updateHashMap.put("app_ver", parmsMap.get("APP__VER") + "");
			updateHashMap.put("ImageView", holder.img_click);
			updateHashMap.put("app_url", parmsMap.get("APP__URL") + "");
			updateHashMap.put("app_id", parmsMap.get("APP__ID") + "");
			updateList.put(parmsMap.get("APP__ID") + "", updateHashMap);
			holder.img_click.setTag(updateHashMap);
			this.updatePackName(updateHashMap);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
		String app_url = map.get("app_url").toString();
		String app_id = map.get("app_id").toString();
		String app_packName = map.get("app_packName").toString();
		DownLoadCommand downLoadCommand = new DownLoadCommand();
		switch (Integer.parseInt(map.get("type").toString())) {
		case APP_OPEN:
			Util.openApp(app_packName,context);
			break;
		case APP_DOWN:
			downLoadCommand.setContentId(app_id);
			downLoadCommand.setLoaddownURL(app_url);
			LoadManage.getInstance().addDownLoadCmd(context, downLoadCommand, new LoadManage.DownloadListener() {
				@Override
				public void onDownLoadLength(String contentId, int fileLength, int loaded) {
				}

				@Override
				public void onDownLoadEnd(DownLoadCommand downLoadCommand) {
					Message message = Message.obtain();
					message.obj = downLoadCommand;
					// handleMessage is called directly rather than posted, so it runs on whichever
					// thread LoadManage uses to report completion.
					installHandler.handleMessage(message);
				}
			});
			addedToastHandler.sendEmptyMessage(1);
			break;
		case APP_UPDATE:
			DownLoadCommand updateCommand = new DownLoadCommand();
			updateCommand.setContentId(app_id);
			updateCommand.setLoaddownURL(app_url);
			LoadManage.getInstance().addDownLoadCmd(context, updateCommand, new LoadManage.DownloadListener() {
				@Override
				public void onDownLoadLength(String contentId, int fileLength, int loaded) {
				}

				@Override
				public void onDownLoadEnd(DownLoadCommand downLoadCommand) {
					Message message = Message.obtain();
					message.obj = downLoadCommand;
					installHandler.handleMessage(message);
				}
			});
			addedToastHandler.sendEmptyMessage(1);
			break;
		}
	}

	class ViewHolder {
		public TextView app_name;
		public TextView appDesc;
		public TextView appSize;
		public ImageView isHot;
		public RatingBar bar;
		public ImageView appIco;
		public View img_click;
	}

	private Handler installHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Passes the finished download's file path to DownLoadAPK.apk.
			DownLoadAPK.apk(context, ((DownLoadCommand) msg.obj).getFilePath());
		};
	};
	private Handler addedToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(context, "已添加到下载列表。", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Logo URL to icon view; the entry for a row is removed when that row is recycled.
	 */
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();

}

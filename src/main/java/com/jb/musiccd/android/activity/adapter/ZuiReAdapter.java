/*
 * Adapter for a list of apps in which each row shows a shortened name, an asynchronously loaded
 * icon, a five-star rating and one action button whose state is open, download or update. loadData
 * binds a row and records its package, version and button in updateList. updatePackName gets the
 * button state from Util.isPageName using the package list held in allApps, and updatePackNameAll
 * re-applies it to every recorded row once that list is given. A tap opens the app or queues a
 * download through LoadManage, and the finished download is posted to apkHandler, so setApkHandler
 * must be called before any download ends.
 */
package com.jb.musiccd.android.activity.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最热
 */
public class ZuiReAdapter extends GridBaseAdapter {
	/**
	 * Shadows the inherited context field. Only this field is set by the constructor, so the base
	 * class's context stays null.
	 */
	private Context context;
	private Handler apkHandler; // 处理下载消息后刷新列表
	private List<HashMap<String, Object>> updateList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Null until updatePackNameAll runs, so rows bound earlier get their state from
	 * Util.isPageName with a null list.
	 */
	private List<PackageInfo> allApps = null;
	/**
	 * These codes are compared with Util.isPageName's result and stored as the button's tag, which
	 * onClick parses back.
	 */
	private final int APP_OPEN = 0; // 打开
	private final int APP_DOWN = -1; // 下载
	private final int APP_UPDATE = 1; // 更新
	private AsnycImageLoader asnycImageLoader;

	public void setApkHandler(Handler apkHandler) {
		this.apkHandler = apkHandler;
	}

	public ZuiReAdapter(Context content,
 List<MyHashMap<String, Object>> adapterList) {
		this.context = content;
		// Replaces the base class's empty list with the caller's list itself.
		this.adapterList = adapterList;
		//初始化图片异步加载对象
		asnycImageLoader = new AsnycImageLoader();
	}

	public View getView(int position, View view, ViewGroup arg2) {
		LinearLayout linear = null;
		// A row is inflated only when no view is handed back; either way it is bound to position.
		if (view == null) {
			linear = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.activity_recommend_zuire,  null);
			Util.changeColor(linear , R.color.bg_green, 0) ;//设置颜色
		} else {
			linear = (LinearLayout) view ;
		}
		loadData(linear, position);// 加载数据

		return linear;
	}

	private void loadData(LinearLayout linear, int position) {
		HashMap<String, Object> adapterMap = this.adapterList.get(position);
		String app__id = adapterMap.get("APP__ID") + "";// 应用ID
		String app_name = adapterMap.get("APP__NAME") + "";//应用名称
		Object app_logo = adapterMap.get("APP__LOGO");
		String app__url = adapterMap.get("APP__URL") + "";//下载地址
		String app_packName = adapterMap.get("APP__APKFILE") + "";//包名
		String app_ver = adapterMap.get("APP__VER") + "";//版本号
		int app__grade=(int)Float.parseFloat(adapterMap.get("APP__GRADE").toString());//星级
		// The icon callback compares its app id with this tag, so a late icon is not put on a row
		// that now shows another app.
		linear.setTag(app__id);// 设置tag
		TextView view = (TextView) linear.findViewById(R.id.text_app_name);// 显示应用名称
		//如果名称过长则截断并加省略号
		app_name = app_name.length() > 7 ? app_name.substring(0, 6)+ "..."
				: app_name;
		// A name longer than 7 characters keeps its first 6 plus "...". For example, a 9-character
		// name becomes 6 characters and the dots, while a 7-character name is shown whole.
		view.setText(app_name);
		// updatePackName, which runs later in this same call, replaces this tag with the state
		// code.
		linear.findViewById(R.id.linear_click).setTag(app__url);// 设置下载地址为tag
		//设置图片--应用图标
		final ImageView imageView = (ImageView) linear.findViewById(R.id.img_app_ico);
		// Reset to the default icon first, so a reused row does not show the previous app's icon
		// while loading.
		imageView.setImageResource(R.drawable.app_ico);
		//使用图片异步加载技术加载应用图标
		Drawable drawable = asnycImageLoader.loadDrawable(app_logo.toString(), new AsnycImageLoader.ImageCallback()
		{

			public void imageLoaded( Drawable arg0, String arg1 )
			{
				// 行已换给别的应用时不再设置
				if (!app__id.equals(linear.getTag()))
				{
					return;
				}
				// 加载失败时候使用原始图片
				if (arg0 == null)
				{
					imageView.setImageResource(R.drawable.app_ico);
				} else
				{
					imageView.setImageDrawable(arg0);
				}
			}
		}) ;
		//已有缓存图片时直接显示
		if (drawable != null)
		{
			imageView.setImageDrawable(drawable);
		}
		
		//设置星级
		LinearLayout startsLayout = (LinearLayout) linear.findViewById(R.id.linear_starts);
		// Reused rows already hold five stars, so these are removed first. Each star index below
		// the truncated grade gets the lit image: grade 3.7 becomes 3 and lights stars 0 to 2.
		startsLayout.removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView start = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 2;
			start.setImageResource(i < app__grade ? R.drawable.stars_click : R.drawable.stars_original);
			start.setLayoutParams(params);
			startsLayout.addView(start);
		}
		// 设置下载/打开/更新按钮
		ImageView image = (ImageView) linear.findViewById(R.id.img_click);
		LinearLayout lView = (LinearLayout) linear.findViewById(R.id.linear_click);
		HashMap<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("app_packName", app_packName);
		parmsMap.put("app_ver", app_ver);
		parmsMap.put("ImageView", image);
		parmsMap.put("LinearLayout", lView);
		// Records this row's package, version and button so updatePackNameAll can set its state
		// later, and sets it now from the packages known so far. Entries are never removed from
		// updateList; a reused row's newest entry comes last, so its state wins.
		updateList.add(parmsMap);
		updatePackName(parmsMap);
		lView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownLoadCommand cmd = null;
				// The tag holds the state code that updatePackName set last.
				switch (Integer.parseInt(v.getTag().toString())) {
				case APP_OPEN:
					Util.openApp(app_packName, context);
					break;
				// Download and update build and queue the same command from the app id and URL.
				// They differ only in the button image shown.
				case APP_DOWN:
					// 下载
					Toast.makeText(context, "已添加到下载列表。", Toast.LENGTH_LONG).show();
					cmd = new DownLoadCommand();
					cmd.setContentId(app__id);
					cmd.setLoaddownURL(app__url);
					LoadManage.getInstance().addDownLoadCmd(context, cmd,
							new LoadManage.DownloadListener() {
								@Override
								public void onDownLoadEnd(
										DownLoadCommand downLoadCmd) {
									Message message = apkHandler
											.obtainMessage(0);
									message.obj = downLoadCmd;
									apkHandler.sendMessage(message);
								}

								@Override
								public void onDownLoadLength(String url,
										int filelength, int downloadsize) {
								}
							});
					break;
				case APP_UPDATE:
					// 更新
					Toast.makeText(context, "已添加到下载列表。", Toast.LENGTH_LONG).show();
					cmd = new DownLoadCommand();
					cmd.setContentId(app__id);
					cmd.setLoaddownURL(app__url);
					LoadManage.getInstance().addDownLoadCmd(context, cmd,
							new LoadManage.DownloadListener() {
								@Override
								public void onDownLoadEnd(
										DownLoadCommand downLoadCmd) {
									Message message = apkHandler
											.obtainMessage(0);
									message.obj = downLoadCmd;
									apkHandler.sendMessage(message);
								}

								@Override
								public void onDownLoadLength(String url,
										int filelength, int downloadsize) {
								}
							});
					break;
				}
			}
		});
	}

	public void updatePackNameAll(List<PackageInfo> list) {
		this.allApps = list;
		// Each recorded entry is re-evaluated in insertion order, including older entries for
		// reused rows, so the newest entry for a button sets its final state.
		for (HashMap<String, Object> parmsMap : updateList) {
			updatePackName(parmsMap);
		}
	}

	private void updatePackName(HashMap<String, Object> parmsMap) {
		String app_packName = parmsMap.get("app_packName").toString();
		String app_ver = parmsMap.get("app_ver").toString();
		ImageView image = (ImageView) parmsMap.get("ImageView");
		LinearLayout lView = (LinearLayout) parmsMap.get("LinearLayout");
		switch (Util.isPageName(context, app_packName,
				app_ver.replace("v", ""), allApps)) {
		case APP_DOWN://下载
			lView.setTag(APP_DOWN);
			image.setImageResource(R.drawable.down_original);
			Util.changeDrawByView(lView, image, R.drawable.down_click,
					R.drawable.down_original);
			break;
		case APP_OPEN://打开
			lView.setTag(APP_OPEN);
			image.setImageResource(R.drawable.open_original);
			Util.changeDrawByView(lView, image, R.drawable.open_click,
					R.drawable.open_original);
			break;
		case APP_UPDATE://更新
			lView.setTag(APP_UPDATE);
			image.setImageResource(R.drawable.update_original);
			Util.changeDrawByView(lView, image, R.drawable.update_click,
					R.drawable.update_original);
			break;
		default:
			// Any other result leaves the button's tag and image unchanged and only shows a toast.
			Toast.makeText(context, "程序休眠太久.", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}

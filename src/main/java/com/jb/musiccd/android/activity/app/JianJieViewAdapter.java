/*
 * Binds an app-detail server reply to a JianJieView. A GETAPPINFO message fills the name,
 * description, size, version, download count, a star row, the icon, screenshots, a download button
 * and a 4-column grid of recommended apps. Images come from AsnycImageLoader, which may return a
 * cached drawable at once or call back later, so both paths set the same ImageView. The download
 * button queues a LoadManage job, and its end callback posts an IS_DOWN message back to the same
 * handler, which installs the APK. setAsnycImageLoader must be called before the reply arrives,
 * because every image goes through it.
 */
package com.jb.musiccd.android.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JianJieViewAdapter {
	private JianJieView jianJieView;
	private Activity context;
	private AsnycImageLoader asnycImageLoader;
	/**
	 * Message code for a finished download. The handler treats every what other than GETAPPINFO
	 * this way and expects a map holding "app_down".
	 */
	public final int IS_DOWN = 99999999;

	public int getIS_DOWN() {
		return IS_DOWN;
	}

	public GridLinearLayout getLinearOtherUser() {
		return linearOtherUser;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Set from APP__ID on a successful reply and null before that; JianJieView's play button reads
	 * it.
	 */
	private String AppId;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getAppId() {
		return AppId;
	}

	private GridLinearLayout linearOtherUser;

	public void setAsnycImageLoader(AsnycImageLoader asnycImageLoader) {
		this.asnycImageLoader = asnycImageLoader;
	}

	public JianJieViewAdapter(Activity context, JianJieView jianJieView) {

		this.context = context;
		this.jianJieView = jianJieView;
	}

	public JianJieView getJianJieView() {
		return jianJieView;
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the adapter, and the view updates below run there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constant.GETAPPINFO) {
				Command cmd = (Command) msg.obj;
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// Screen width in pixels, used below to size the screenshots.
				float ActivityWidth = wm.getDefaultDisplay().getWidth();

				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					MyHashMap<String, Object> result = (MyHashMap<String, Object>) cmd._resData;
					// A ResultCode of "0" means success; any other code hides the loading view and
					// toasts ResultMes.
					if (result.getString("ResultCode").equals("0")) {

						final MyHashMap<String, Object> map = (MyHashMap<String, Object>) result.getObject("ResultData");
						
						AppId = map.getString("APP__ID").toString();
						TextView appName = (TextView) jianJieView.findViewById(R.id.text_app_name);
						appName.setText("" + map.getString("APP__NAME"));
						((TextView) jianJieView.findViewById(R.id.text_app_jianjie)).setText("" + map.getString("APP__CONTENT"));
						TextView appSize = (TextView) jianJieView.findViewById(R.id.text_app_size);
						// Appends to the text already in the layout, so the layout's label works
						// as a prefix; the version and download count lines do the same.
						appSize.setText(appSize.getText().toString() + map.getString("APP__SIZE"));
						TextView appVersion = (TextView) jianJieView.findViewById(R.id.text_app_version);
						appVersion.setText(appVersion.getText().toString() + map.getString("APP__VER"));
						TextView downCount = (TextView) jianJieView.findViewById(R.id.text_downcount);
						downCount.setText(downCount.getText().toString() + map.getInt("APP__DOWNCOUNT"));

						// 按评分显示5颗星
						float app_grade = Float.parseFloat(map.getString("APP__GRADE").toString());
						LinearLayout starsLayout = (LinearLayout) jianJieView.findViewById(R.id.linear_starts);
						for (int i = 0; i < 5; i++) {
							ImageView star = new ImageView(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.rightMargin = 2;
							if (i < app_grade) {
								star.setImageResource(R.drawable.stars_click);
							} else {
								star.setImageResource(R.drawable.stars_original);
							}
							star.setLayoutParams(params);
							starsLayout.addView(star);
						}

						final ImageView icoImageView = (ImageView) jianJieView.findViewById(R.id.img_app_ico);
						// The callback falls back to the app_ico resource when loading fails. A
						// non-null return is the cached drawable and is shown at once.
						Drawable cacheDrawable = asnycImageLoader.loadDrawable(map.getString("APP__LOGO").toString(), new AsnycImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									icoImageView.setImageDrawable(imageDrawable);
								} else {
									icoImageView.setImageResource(R.drawable.app_ico);
								}
							}
						});
						if (cacheDrawable != null) {
							icoImageView.setImageDrawable(cacheDrawable);
						}
						
						// APP__PICS must be present; each entry's APPPIC__URL gives one
						// screenshot.
						List<HashMap<String, Object>> pics = (List<HashMap<String, Object>>) map.getObject("APP__PICS");
						LinearLayout linearPics = (LinearLayout) jianJieView.findViewById(R.id.linear_pics);
						for (HashMap<String, Object> pic : pics) {
							// linear_pics
							final ImageView imageView = new ImageView(context);
							imageView.setImageResource(R.drawable.app_moren);
							// Each screenshot is half the screen width minus 40 px wide, with a
							// 16:9 height. For example, a width of 720 gives 320 by 568 after the
							// int cast.
							LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) (ActivityWidth / 2 - 40), (int) ((ActivityWidth / 2 - 40) * (16F / 9F)));
							parms.rightMargin = 20;
							imageView.setLayoutParams(parms);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							// The callback ignores null, so a failed load keeps the app_moren
							// placeholder.
							Drawable picDrawable = asnycImageLoader.loadDrawable(pic.get("APPPIC__URL").toString(), new AsnycImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										imageView.setImageDrawable(imageDrawable);
									}
								}
							});
							if (picDrawable != null) {
								imageView.setImageDrawable(picDrawable);
							}

							linearPics.addView(imageView);
						}
						jianJieView.findViewById(R.id.layout_05).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(context, "已添加到下载列表。", Toast.LENGTH_SHORT).show();
								// A new DownLoadCommand is made on every tap, so repeated taps
								// queue separate jobs.
								DownLoadCommand cmd = new DownLoadCommand();
								cmd.setContentId(map.getString("APP__ID").toString());
								cmd.setLoaddownURL(map.getString("APP__URL").toString());
								LoadManage.getInstance().addDownLoadCmd(context, cmd, new LoadManage.DownloadListener() {

									@Override
									public void onDownLoadEnd(DownLoadCommand cmd) {
										// The install is posted through the handler with IS_DOWN,
										// so it runs in handleMessage on the handler's thread, not
										// inside the listener.
										HashMap<String, Object> apps = new HashMap<String, Object>();
										apps.put("app_name", "" + map.getString("APP__NAME"));
										apps.put("app_down", cmd);
										Message msg = new Message();
										msg.obj = apps;
										msg.what = IS_DOWN;
										handler.sendMessage(msg);
									}

									@Override
									public void onDownLoadLength(String contentID, int filelength, int downloadsize) {
										
									}
								});
							}
						});
						List<MyHashMap<String, Object>> list = (ArrayList<MyHashMap<String, Object>>) map.getObject("RECOMMEND__LIST");
						linearOtherUser = (GridLinearLayout) jianJieView.findViewById(R.id.linear_other_user);
						linearOtherUser.setColmuns(4);
						linearOtherUserAdapter otherUserAdapter = new linearOtherUserAdapter(context);
						otherUserAdapter.addData(list);
						linearOtherUser.setOnSelectGridChild(new OnSelectGridChild() {

							@Override
							public void selectGridChild(int position, View view) {
								// Finishes this detail screen before opening the selected app's.
								// The row tag, set to APP__ID in getView, becomes the new screen's
								// extra.
								context.finish();
								Intent intent = new Intent(context, AppDetailsActivity.class);
								intent.putExtra("APP__ID", (view.getTag().toString()));
								context.startActivity(intent);
							}
						});
						linearOtherUser.setAdapter(otherUserAdapter);
						
						// Success and error paths call different LoadRelativeLayout methods:
						// destroyLoadViewVisible here, destroyLoadViewGone in the others.
						jianJieView.destroyLoadViewVisible();
					} else {
						jianJieView.destroyLoadViewGone();
						Toast.makeText(context, result.getString("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}

					break;
				case Constant.FAILURE:
					jianJieView.destroyLoadViewGone();
					Toast.makeText(context, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} else {
				// 下载完成后安装APK
				HashMap<String, Object> appInfo = (HashMap<String, Object>) msg.obj;
				// Takes the finished command's file path and hands it to DownLoadAPK.apk.
				DownLoadAPK.apk(context, ((DownLoadCommand) appInfo.get("app_down")).getFilePath());
			}
		};
	};

	/**
	 * Builds the rows of the recommended-app grid from adapterList entries, each needing
	 * APP__LOGO, APP__NAME and APP__ID.
	 */
	private class linearOtherUserAdapter extends GridBaseAdapter {

		public linearOtherUserAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			LinearLayout row = null;
			// Content is bound only when a row is first inflated; a passed-in convertView is
			// returned unchanged.
			if (convertView == null) {
				HashMap<String, Object> data = adapterList.get(position);
				row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_appdetails_jianjie_app, null);
				Util.changeColor(row, R.color.bg_green, 0);
				final ImageView imageView = (ImageView) row.findViewById(R.id.app_ico);
				Drawable cacheDrawable = asnycImageLoader.loadDrawable(data.get("APP__LOGO").toString(), new AsnycImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						} else {
							imageView.setImageResource(R.drawable.app_ico);
						}
					}
				});
				if (cacheDrawable != null) {
					imageView.setImageDrawable(cacheDrawable);
				}
				((TextView) row.findViewById(R.id.app_name)).setText(data.get("APP__NAME").toString());
				// The tag carries APP__ID for the grid's selection listener.
				row.setTag(data.get("APP__ID").toString());
			} else {
				row = (LinearLayout) convertView;
			}
			return row;
		}

	}

}

/*
 * Shows a list of popular apps fetched through the shared Controller and lets the user download
 * any of them. onCreate sets up the title bar and adapter, then loadData queues a GETHOTAPPLIST
 * command. Its reply comes back on the handler, which appends a non-empty ResultData list to the
 * adapter. Tapping a row's download button hands a DownLoadCommand to LoadManage, and when that
 * download ends its listener posts the command back through the same handler. The handler passes
 * the file path to DownLoadAPK, telling the two flows apart by the message's what field.
 */
package com.jb.musiccd.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *更多热门应用的activity.
 */
public class MoreAppActivity extends BaseActivity{
	private ListView list;
	private MoreAppAdapter adapter;
	private AsnycImageLoader loader=new AsnycImageLoader();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GETHOTAPPLIST) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				// 响应成功
				case Constant.SUCCESS:
					HashMap<String, Object> result = (HashMap<String, Object>) cmd._resData;
					// A ResultCode of "0" marks success; any other code shows the server's
					// ResultMes text instead.
					if (result.get("ResultCode").equals("0")) {
						if (!((ArrayList) result.get("ResultData")).isEmpty()) {
							// Rows are appended rather than replaced, and the adapter is set again
							// so the ListView shows the added rows.
							adapter.addData((ArrayList) result.get("ResultData"));
							
							list.setAdapter(adapter);
						} else {
							Toast.makeText(MoreAppActivity.this,
									"没有更多的热门应用了。", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(MoreAppActivity.this,
								result.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case Constant.FAILURE:
					Toast.makeText(MoreAppActivity.this,
							"网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else{//下载APK
				DownLoadCommand cmd = (DownLoadCommand) msg.obj;
				DownLoadAPK.apk(MoreAppActivity.this, cmd.getFilePath());
			}

		};
	};
	/**
	 * Sent as the command parameter in loadData.
	 */
	private int nowPage=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_app);
		findViewById(R.id.img_earplugs).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_title_name)).setText("更多热门应用");
		// The centre title-bar image is reused as a back button that only finishes the activity.
		ImageView back = (ImageView) findViewById(R.id.img_center);
		back.setImageResource(R.drawable.back);
		Util.changeColor(back,R.color.bg_grayshense,Color.TRANSPARENT);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreAppActivity.this.finish();
			}
		});

		list = (ListView) findViewById(R.id.list_more_app);
		adapter=new MoreAppAdapter(MoreAppActivity.this);
		adapter.setAsnycImageLoader(loader);
		loadData();
	}
	/**
	 * The Controller later delivers the filled Command to handler with what set to GETHOTAPPLIST,
	 * so results arrive there, not here.
	 */
	private void loadData() {
		Command command = new Command(Constant.GETHOTAPPLIST, handler);
		command._param = nowPage;
		Controller.getInstance().addCommand(command);
	}
	private class MoreAppAdapter extends GridBaseAdapter implements View.OnClickListener{
		public MoreAppAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			final ViewHolder holder;
			// Rows are inflated and the click listener attached only for new views; recycled views
			// reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_more_app_list, null);
				holder.text_app_name = (TextView) convertView.findViewById(R.id.text_app_name);
				holder.text_app_desc = (TextView) convertView.findViewById(R.id.text_app_desc);
				holder.img_appico = (ImageView) convertView.findViewById(R.id.img_appico);
				holder.img_appdown = convertView.findViewById(R.id.img_appdown);
				holder.img_appdown.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MyHashMap<String, Object> parmsMap = adapterList.get(position);
			// Concatenating with an empty string turns a missing map value into the text "null"
			// instead of throwing.
			holder.text_app_name.setText(""+parmsMap.get("HOTAPP__NAME"));
			holder.text_app_desc.setText(""+parmsMap.get("HOTAPP__DESC"));
			// A non-null return is shown at once; otherwise the callback sets the icon when the
			// image is delivered.
			Drawable drawable = imageLoad.loadDrawable(""+parmsMap.get("HOTAPP__LOGO"), new AsnycImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
							holder.img_appico.setImageDrawable(imageDrawable);
					}
				}
			});
			if (drawable != null) {
				holder.img_appico.setImageDrawable(drawable);
			} 
			// The tag is rebound on every call, so a click on a recycled row reads the map of the
			// row now displayed.
			holder.img_appdown.setTag(parmsMap);
			return convertView;
		}
		@Override
		public void onClick(View v) {
			HashMap<String, Object> map=(HashMap<String, Object>) v.getTag();
			String downloadURL=""+map.get("HOTAPP__URL");
			// The content id and the download URL both come from HOTAPP__URL.
			String contentId=""+map.get("HOTAPP__URL");
			DownLoadCommand cmd = new DownLoadCommand();  
			// 设置下载参数
			cmd.setContentId(contentId);
			cmd.setLoaddownURL(downloadURL);
			// A true result means a new task was queued; false is reported to the user as already
			// downloaded.
			boolean isAdd=LoadManage.getInstance().addDownLoadCmd(context, cmd, new LoadManage.DownloadListener() {
				
				@Override
				public void onDownLoadLength(String contentId, int filelength,
						int loadSize) {
					
				}
				
				@Override
				public void onDownLoadEnd(DownLoadCommand cmd) {
					// obtainMessage leaves what at its default, which sends this message into the
					// download branch of handler.
					Message msg = handler.obtainMessage();
					msg.obj=cmd;
					handler.sendMessage(msg);
				}
			});
			if(isAdd){
				Toast.makeText(MoreAppActivity.this	, "已添加到下载任务。",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MoreAppActivity.this	, "已下载..",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Holds a row's child views so getView avoids repeated findViewById lookups on recycled rows.
	 */
	static class ViewHolder{
		public TextView text_app_name;
		public TextView text_app_desc;
		public ImageView img_appico;
		public View img_appdown;
	}
}

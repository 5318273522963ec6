/*
 * Feedback screen: lists the user's earlier feedback with any replies and submits new feedback.
 * loadData queues a GETRESPONSELIST command and addData queues an ADDRESPONSE command. Both report
 * to the same handler, which tells them apart by msg.what and either refills MsgAdapter or shows
 * the server message. Submitting queues the add and then the reload back to back, without waiting
 * for the add result.
 */
package com.jb.musiccd.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.MyHashMap;
import com.umeng.socom.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class OpinionFeedbackActivity extends BaseActivity{

	private MsgAdapter msgAdapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feeback);
		((ImageView) findViewById(R.id.img_center))
				.setImageResource(R.drawable.back);// 返回键
		findViewById(R.id.img_center)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.img_earplugs).setVisibility(View.INVISIBLE);
		// TextView
		((TextView) findViewById(R.id.text_title_name)).setText(getResources()
				.getString(R.string.yijianfankui));// 标题

		list = (ListView) findViewById(R.id.list_msg);

		msgAdapter = new MsgAdapter(this);
		list.setAdapter(msgAdapter);
		loadData();
		findViewById(R.id.btn_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						EditText text = (EditText) findViewById(R.id.edit_msg);
						// Blank or whitespace-only input is rejected with a toast, and nothing is
						// sent.
						if(text.getText() == null || "".equals(text.getText().toString().trim())){
							Toast.makeText(OpinionFeedbackActivity.this, "亲，请输入反馈内容。", Toast.LENGTH_SHORT).show();
							return;
						}
						addData(text.getText().toString());
						loadData();
						// The input is cleared right after queuing, before either command reports
						// back.
						text.clearComposingText();
						text.setText("");
					}
				});
	}
	private void loadData() {
		Command cmd = new Command(Constant.GETRESPONSELIST, handler);			
		Controller.getInstance().addCommand(cmd);
	}

	private void addData(String content) {
		Command cmd = new Command(Constant.ADDRESPONSE, handler);
		// The raw text is the only parameter.
		cmd._param = content;
		Controller.getInstance().addCommand(cmd);
	}
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			Command cmd = (Command) msg.obj;
			// msg.what is expected to carry the command type, since both commands share this
			// handler.
			if(msg.what == Constant.GETRESPONSELIST){
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> result = (HashMap<String, Object>) cmd._resData;
					// On ResultCode "0" the old rows are dropped before the new ResultData list is
					// added, so repeated loads don't duplicate entries; any other code shows
					// ResultMes.
					if (result.get("ResultCode").equals("0")) {
						msgAdapter.clear();
						msgAdapter.addData((ArrayList<MyHashMap<String, Object>>) result
								.get("ResultData"));
						
						Log.e(">>>>>>>>>>","" + result
								.get("ResultData"));
						msgAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(OpinionFeedbackActivity.this,
								result.get("ResultMes").toString(), Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case Constant.FAILURE:
					Toast.makeText(OpinionFeedbackActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				
			}else if(msg.what == Constant.ADDRESPONSE){
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> result = (HashMap<String, Object>) cmd._resData;
					// The server message is shown whatever its result code; the list refresh comes
					// from the separate GETRESPONSELIST command queued after the add.
					Toast.makeText(OpinionFeedbackActivity.this,
							result.get("ResultMes").toString(), Toast.LENGTH_SHORT)
							.show();
					break;
				case Constant.FAILURE:
					Toast.makeText(OpinionFeedbackActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
		};
	};
	private class MsgAdapter extends GridBaseAdapter {

		public MsgAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder caches the row's views so that recycled rows skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_opinion_feeback_list,
						null);
				View linear_fankui = convertView
						.findViewById(R.id.linear_fankui);
				holder.fankui = linear_fankui;
				// Both halves use the same text_msg and text_time ids, so each lookup is scoped to
				// its own sub-layout to get distinct views.
				holder.fankui_text_msg = (TextView) linear_fankui
						.findViewById(R.id.text_msg);
				holder.fankui_text_time = (TextView) linear_fankui
						.findViewById(R.id.text_time);
				View linear_huifu = convertView.findViewById(R.id.linear_huifu);
				holder.huifu = linear_huifu;
				holder.huifu_text_msg = (TextView) linear_huifu
						.findViewById(R.id.text_msg);
				holder.huifu_text_time = (TextView) linear_huifu
						.findViewById(R.id.text_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyHashMap<String, Object> parms = adapterList.get(position);
			// A half is hidden when either of its fields holds the server's placeholder value.
			// Both branches set visibility because a recycled row may keep a state set for another
			// item. Concatenating with "" turns a missing field into the text null.
			if ("暂无".equals(parms.get("RESPONSE__TIME"))
					|| "暂无".equals(parms.get("RESPONSE__CONTENT"))) {
				holder.fankui.setVisibility(View.GONE);
			} else {
				holder.fankui.setVisibility(View.VISIBLE);
				holder.fankui_text_time
						.setText(parms.get("RESPONSE__TIME") + "");
				holder.fankui_text_msg.setText(parms.get("RESPONSE__CONTENT")
						+ "");
			}

			if ("暂无".equals(parms.get("ANSWER__CONTENT"))
					|| "暂无".equals(parms.get("ANSWER__TIME"))) {
				holder.huifu.setVisibility(View.GONE);
			} else {
				holder.huifu.setVisibility(View.VISIBLE);
				holder.huifu_text_time.setText(parms.get("ANSWER__TIME") + "");
				holder.huifu_text_msg.setText(parms.get("ANSWER__CONTENT") + "");
			}
			return convertView;
		}

		/**
		 * Holds the two containers of one row and the time and message views inside each.
		 */
		class ViewHolder {
			private TextView fankui_text_time;
			private TextView fankui_text_msg;
			private TextView huifu_text_time;
			private TextView huifu_text_msg;
			private View fankui;
			private View huifu;
		}
	}
}

/*
 * Screen for posting a star rating and a comment for the app whose id comes in the "app_id" extra.
 * Tapping a star sets grade to that star's 1-based position and redraws the row. The bottom bar
 * sends an ADDAPPCOMMEND command with the text, app id and grade through Controller, and the reply
 * comes back to handler. On success the screen finishes with result code 1; a grade of 0 means no
 * star has been picked and blocks sending.
 */
package com.jb.musiccd.android.activity.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;

public class PingLunActivity extends BaseActivity {
	/**
	 * Stays 0 until a star is tapped; the send button checks for that.
	 */
	private int grade = 0;
	private String app_id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_id = getIntent().getStringExtra("app_id");
		setContentView(R.layout.activity_appdetails_comment_ok);
		findViewById(R.id.rela_buttom).getBackground().setAlpha(185);
		Util.changeColor(	findViewById(R.id.rela_buttom), R.color.bg_grayshense, R.color.bg_black);
		final LinearLayout linearStarts = (LinearLayout) findViewById(R.id.linear_starts);
		for(int i = 0 ; i < linearStarts.getChildCount() ; i++){
			// Tags number the stars from 1, so the tag equals the grade that star gives.
			linearStarts.getChildAt(i).setTag(i+1);
			// 点亮所点星及其之前的星，并记录评分
			linearStarts.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stars before the tapped one are lit, the tapped one is lit and sets grade,
					// and once isClick turns true the stars after it are unlit. For example,
					// tapping the third of five gives grade 3, lights children 0 to 2 and clears 3
					// and 4.
					boolean isClick = false;
					for(int j =0 ; j < linearStarts.getChildCount() ; j++){
						if(v.equals(linearStarts.getChildAt(j)) || isClick){
							if(v.equals(linearStarts.getChildAt(j))){
								grade = Integer.parseInt(""+v.getTag());
								((ImageView)linearStarts.getChildAt(j)).setImageResource(R.drawable.starts_big_click);
								isClick = true;
							}else{
								((ImageView)linearStarts.getChildAt(j)).setImageResource(R.drawable.starts_big);
							}
						}else{
							((ImageView)linearStarts.getChildAt(j)).setImageResource(R.drawable.starts_big_click);
						}
					}
				}
			});
		}
		
		findViewById(R.id.rela_buttom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty comment is still sent once a grade is set.
				if(grade!=0){
					String msg = ((EditText)findViewById(R.id.edit_comment_msg)).getText().toString();
					HashMap<String,Object> parmsMap = new HashMap<String, Object>();
					parmsMap.put("commend_content", msg);
					parmsMap.put("app_id", app_id);
					parmsMap.put("grade", grade);
					// The command carries this handler, so the server reply returns to
					// handleMessage below.
					Command cmd = new Command(Constant.ADDAPPCOMMEND, handler);
					cmd._param = parmsMap;
					Controller.getInstance().addCommand(cmd);
				}else{
					Toast.makeText(PingLunActivity.this, "还没评论星级呢。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ImageView backView =(ImageView) findViewById(R.id.img_center);
		((TextView)findViewById(R.id.text_title_name)).setText("评论");
		findViewById(R.id.img_earplugs).setVisibility(View.GONE);
		backView.setImageResource(R.drawable.big_back);
		Util.changeColor(backView, R.color.bg_grayshense, 0);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Casts before checking what, so every message sent here must carry a Command.
			Command cmd = (Command) msg.obj;
			if(msg.what == Constant.ADDAPPCOMMEND){
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> result = (HashMap<String, Object> ) cmd._resData;
					if(result.get("ResultCode").equals("0")){
						// Result code 1 tells the caller that the comment was accepted.
						setResult(1);
						finish();
					}else{
						Toast.makeText(PingLunActivity.this, result.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case Constant.FAILURE:
					Toast.makeText(PingLunActivity.this, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	};
}

/*
 * Shows the message screen, with a title and a back button that closes it, and always pops a "no
 * messages" toast because initData loads nothing.
 */
package com.jb.musiccd.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.util.Util;

public class UserMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		initData();
		Toast.makeText(UserMessageActivity.this, "暂无消息！！", Toast.LENGTH_SHORT).show();
	}
	private void initView(){
		((TextView)findViewById(R.id.text_title_name)).setText(R.string.message);
		((ImageView)findViewById(R.id.img_center)).setImageResource(R.drawable.back);
		findViewById(R.id.img_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the icon but keeps its space in the title bar, unlike GONE.
		findViewById(R.id.img_earplugs).setVisibility(View.INVISIBLE);
		Util.changeColor(findViewById(R.id.img_center),R.color.bg_grayshense, 0);		
	}
	private void initData(){}
}

/*
 * Shows the about screen. The version label joins a string resource with
 * MusicDepartmentActivity.version. The title bar's centre image becomes a back button that
 * finishes the activity, and the earplugs icon is hidden.
 */
package com.jb.musiccd.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
		// 修改版本信息
		((TextView) findViewById(R.id.txt_about_banben)).setText(getResources().getString(R.string.about_banben) + " " + MusicDepartmentActivity.version);
		((ImageView) findViewById(R.id.img_center)).setImageResource(R.drawable.back);
		findViewById(R.id.img_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutActivity.this.finish();
			}
		});
		findViewById(R.id.img_earplugs).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.text_title_name)).setText(getResources().getString(R.string.about));

	}
}

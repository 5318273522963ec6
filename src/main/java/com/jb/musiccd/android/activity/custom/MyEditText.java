/*
 * After XML inflation, it applies the shared MusicDepartmentActivity.typeface to this edit field.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jb.musiccd.android.MusicDepartmentActivity;

public class MyEditText extends EditText{

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.setTypeface(MusicDepartmentActivity.typeface);
	}
}

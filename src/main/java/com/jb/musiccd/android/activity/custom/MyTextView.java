/*
 * TextView that applies the shared MusicDepartmentActivity.typeface once inflation finishes.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jb.musiccd.android.MusicDepartmentActivity;

/**
 * 设置textview的字形
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only instances inflated from layout get the font, since onFinishInflate is not called
		// for views built directly in code.
		setTypeface(MusicDepartmentActivity.typeface);
	}
}

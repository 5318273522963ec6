/*
 * After XML inflation, it sets the app-wide typeface taken from MusicDepartmentActivity.typeface;
 * the only constructor is the one used for inflation.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.jb.musiccd.android.MusicDepartmentActivity;

/**
 * 设置textview的字形
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView{

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		
		super.setTypeface(MusicDepartmentActivity.typeface);
		
	}
}

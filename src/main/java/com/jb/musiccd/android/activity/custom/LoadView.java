/*
 * A vertical, centred LinearLayout that shows a looping 12-frame loading animation. It can also
 * hold a text label and an underlined reload link. setLoading starts and stops the animation.
 * setText creates the label on its first call and later only changes its text. setReload adds a
 * hidden link that calls the given listener when tapped; LoadRelativeLayout decides when the link
 * is shown.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.listener.Reload;

public class LoadView extends LinearLayout{

	private Context context;
	private ImageView imageView;
	private MyTextView textView;
	private MyTextView reloadLink;
	private boolean isLoading = true;
	private Reload reload;
	/**
	 * One drawable serves as the ImageView background; frames are added in the constructor.
	 */
	private AnimationDrawable anim = new AnimationDrawable();	
	private final int[] IMG_IDS = {
	        R.drawable.loading_01,
	        R.drawable.loading_02,
	        R.drawable.loading_03,
	        R.drawable.loading_04,
	        R.drawable.loading_05,
	        R.drawable.loading_06,
	        R.drawable.loading_07,
	        R.drawable.loading_08,
	        R.drawable.loading_09,
	        R.drawable.loading_10,
	        R.drawable.loading_11,
	        R.drawable.loading_12
	    };
	
	public LoadView(Context context) {
		super(context);
		this.context = context;
		
		imageView = new ImageView(context);
		// The bound 11 matches the 12 entries of IMG_IDS. At 30 ms per frame, one full cycle takes
		// 360 ms.
		for (int i = 0; i <= 11; i++) {
			Drawable d = getResources().getDrawable(IMG_IDS[i]);
			anim.addFrame(d,30);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		anim.setOneShot(false);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setBackgroundDrawable(anim);
		setOrientation(LinearLayout.VERTICAL);
		addView(imageView);
	}
	
	
	public MyTextView getMyTextView() {
		return reloadLink;
	}

	/**
	 * 添加刷新监听器
	 */
	public void setReload(Reload reload)
	{
		this.reload = reload;
		// Each call creates and adds a new link; getMyTextView returns only the latest one.
		reloadLink = new MyTextView(context);
		reloadLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		reloadLink.setText("点击刷新");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 10;
		reloadLink.setLayoutParams(params);
		// Stays hidden until LoadRelativeLayout handles SHOW_BTN.
		reloadLink.setVisibility(View.GONE);
		reloadLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This calls the listener passed to setReload, not the reload() method below, so
				// it has no null check.
				reload.reload();
			}
		});
		addView(reloadLink);
	}
	
	/**
	 * 调用reload 方法刷新
	 */
	public void reload()
	{
		// This null check lets it be called before any listener is set.
		if(reload != null)
		{
			reload.reload();
		}
	}
	

	/**
	 * 设置文字
	 */
	public void setText(CharSequence str)
	{
		if(textView == null)
		{
			// The inflated layout's root must be a MyTextView, or the cast throws.
			textView = (MyTextView) LayoutInflater.from(context).inflate(R.layout.textview, null);
		}
		textView.setText(str);
		
		// The label is added once; a later call only changes its text.
		if(textView.getParent() == null)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			textView.setLayoutParams(params);
			textView.setTextColor(Color.BLACK);
			addView(textView);
		}
	}
	
	/**
	 * 是否在加载中
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 设置是否处于加载中
	 * true动画开始
	 * false动画停止
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		if(isLoading)
		{
			anim.start();
		}
		else {
			anim.stop();
		}
	}
	
}

/*
 * A RelativeLayout that lays a centred LoadView (the animation, a label and an optional reload
 * link) over its own children. Public methods set the animation state straight away and post
 * messages. The handler then switches the visibility of all children and of the load view. Message
 * codes reuse View.VISIBLE (0) and View.GONE (8) as what values, and the custom codes are
 * different from those and from ADD_LOAD_VIEW.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jb.musiccd.android.activity.listener.Reload;

public class LoadRelativeLayout extends RelativeLayout{

	private final int ADD_LOAD_VIEW				= 1;			//添加加载视图
	private final int SHOW_CHAILS				= 100000;		//显示子视图
	private final int GONE_BTN					= 100001;		//刷新按钮消失
	private final int SHOW_BTN					= 100002;		//刷新按钮显示
	
	private Handler handler;
	private LoadView view;											//加载视图
	

	public LoadRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler()
		{
			// This also covers the load view once it has been added, so each case below sets the
			// load view's own visibility after calling change.
			private void change(int visibility)
			{
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					getChildAt(i).setVisibility(visibility);
				}
			}
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case ADD_LOAD_VIEW:
						// Sent only from onFinishInflate. Adding the same view a second time would
						// throw, because it would already have a parent.
						addView(view);
						view.setLoading(true);
						break;
					case View.VISIBLE:					//显示子视图,隐藏加载视图
						change(View.VISIBLE);
						view.setVisibility(View.GONE);
						break;
					case View.GONE:					//隐藏子视图,显示加载视图
						change(View.GONE);
						view.setVisibility(View.VISIBLE);
						break;
					
					// Keeps the old content visible under the spinner, as used by reLoadShow.
					case SHOW_CHAILS:			//显示子视图和加载视图
						change(View.VISIBLE);
						view.setVisibility(View.VISIBLE);
						break;
					// Both button cases do nothing unless setOnReloadListener was called, because
					// the link is only created there.
					case GONE_BTN:
						if(view.getMyTextView() != null)
						{
							view.getMyTextView().setVisibility(View.GONE);
						}
						break;
					case SHOW_BTN:
						if(view.getMyTextView() != null)
						{
							view.getMyTextView().setVisibility(View.VISIBLE);
						}
						break;
				}
			}
			
		};
		view = new LoadView(context);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		// Built here but attached only later, through ADD_LOAD_VIEW, after inflation.
		view.setLayoutParams(params);
	}
	
	@Override
	protected void onFinishInflate() {	
		view.setLoading(true);
		// The order matters: GONE first hides the inflated children, then the load view is added
		// on top, already visible.
		handler.sendMessage(handler.obtainMessage(View.GONE));
		handler.sendMessage(handler.obtainMessage(ADD_LOAD_VIEW));
	};
	
	/**
	 * 设置文字
	 */
	public void setText(CharSequence str)
	{
		view.setText(str);
	}
	
	
	/**
	 * 设置刷新监听器
	 */
	public void setOnReloadListener(Reload reload)
	{
		view.setReload(reload);
	}
	
	/**
	 * 加入加载视图
	 * 并隐藏其他子视图
	 */
	public void reLoad()
	{
		view.setLoading(true);
		handler.sendMessage(handler.obtainMessage(View.GONE));
	}
	
	/**
	 * 显示子视图并且加入加载视图
	 */
	public void reLoadShow()
	{
		view.setLoading(true);
		handler.sendMessage(handler.obtainMessage(SHOW_CHAILS));
	}
	
	/**
	 * 加载视图消失,然后显示原来的子视图
	 */
	public void destroyLoadViewVisible()
	{
		view.setLoading(false);
		handler.sendMessage(handler.obtainMessage(View.VISIBLE));
	}
	
	/**
	 * 停止加载动画,隐藏子视图并显示刷新按钮
	 */
	public void destroyLoadViewGone()
	{
		view.setLoading(false);
		handler.sendMessage(handler.obtainMessage(View.GONE));
		// The refresh link only appears if a Reload listener has been registered.
		if(view.getMyTextView() != null)
		{
			handler.sendMessage(handler.obtainMessage(SHOW_BTN));
		}
	}
}

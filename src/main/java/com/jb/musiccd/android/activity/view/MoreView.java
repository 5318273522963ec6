/*
 * Menu panel that inflates the more-options layout and gives six rows the same pair of drawables
 * through Util.changeColor. Its click handlers open the more-apps, settings, feedback and about
 * screens or request a version check. Nothing is built until setHandler is called, and the handler
 * given there is passed to the version-check command.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jb.musiccd.android.AboutActivity;
import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.GeneralSettingActivity;
import com.jb.musiccd.android.MoreAppActivity;
import com.jb.musiccd.android.OpinionFeedbackActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.Util;

public class MoreView extends LinearLayout {

	
	private BaseActivity _context;
	private Handler handler;

	/**
	 * The layout is built here, not in the constructor, and each call inflates and appends another
	 * copy of it.
	 */
	public void setHandler(Handler handler){
		this.handler=handler;
		init();
	}
	
	public MoreView(BaseActivity context) {
		super(context);
		this._context = context;
	}

	private void init() {
		View view = LayoutInflater.from(_context).inflate(R.layout.activity_more, null);
		Util.changeColor(view.findViewById(R.id.rela_1), R.drawable.m_write_c,R.drawable.m_write_o);
		Util.changeColor(view.findViewById(R.id.rela_3), R.drawable.m_write_c,R.drawable.m_write_o);
		Util.changeColor(view.findViewById(R.id.rela_4), R.drawable.m_write_c,R.drawable.m_write_o);
		Util.changeColor(view.findViewById(R.id.rela_5), R.drawable.m_write_c,R.drawable.m_write_o);
		Util.changeColor(view.findViewById(R.id.rela_6), R.drawable.m_write_c,R.drawable.m_write_o);
		Util.changeColor(view.findViewById(R.id.rela_7), R.drawable.m_write_c,R.drawable.m_write_o);
		view.findViewById(R.id.rela_4).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context,MoreAppActivity.class);
				_context.startActivity(intent);
			}
		});
		view.findViewById(R.id.rela_3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, GeneralSettingActivity.class);
				_context.startActivity(intent);
			}
		});
		view.findViewById(R.id.rela_5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user, read from the static
				// LoginOnClickListener.isLogin; otherwise a short toast asks the user to log in to
				// the client first.
				if(LoginOnClickListener.isLogin){
					Intent intent = new Intent(_context, OpinionFeedbackActivity.class);
					_context.startActivity(intent);
				}else{
					Toast.makeText(_context, "亲，请先登录客户端。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		view.findViewById(R.id.rela_6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		view.findViewById(R.id.rela_7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, AboutActivity.class);
				 _context.startActivity(intent);
			}
		});
		this.addView(view);
	}

	/**
	 * Queues a GETNEWVERSION command with _isWaiting set on the shared Controller; it carries the
	 * handler last passed to setHandler.
	 */
	private void checkUpdate(){
		Command cmd = new Command(Constant.GETNEWVERSION, handler);
		cmd._isWaiting = true;
		Controller.getInstance().addCommand(cmd);
	}
}

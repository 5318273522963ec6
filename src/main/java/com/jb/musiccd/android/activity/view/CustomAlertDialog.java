/*
 * Loading dialog that shows an inflated layout and moves its image through twelve loading frames,
 * one frame for each UPDATEWAITING message sent to handler.
 */
package com.jb.musiccd.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.controller.Constant;

public class CustomAlertDialog extends Dialog
{

	private Context context;
	private View _view;
	private ImageView ivImageView;
	private int index = 0;
	private TextView tv_string;
	private StringBuffer stringBuffer = new StringBuffer();
	public static final String loging = ".";
	private String _msgString = null;
	
	private  int[] IMG_ID =
	{ R.drawable.loading_01, R.drawable.loading_02, R.drawable.loading_03,
		R.drawable.loading_04, R.drawable.loading_05, R.drawable.loading_06,
		R.drawable.loading_07, R.drawable.loading_08, R.drawable.loading_09,
		R.drawable.loading_10, R.drawable.loading_11, R.drawable.loading_12 };

	public CustomAlertDialog(Context context)
	{
		super(context, R.style.MyDialog1);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// The layout is inflated here, so ivImageView stays null until the dialog is created.
		_view = LayoutInflater.from(context).inflate(R.layout.load_dialog1,
				null);
		ivImageView = (ImageView) _view.findViewById(R.id.progressBar2);
		super.onCreate(savedInstanceState);
		this.getWindow().setContentView(_view);
	}

	public void setString(String msg)
	{
	}

	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Each update moves one frame while Constant.ISSHOWWAITING is set, wrapping from 11 to
			// 0; when the flag is clear the index resets, so the next run starts at the first
			// frame. Updates that arrive before onCreate only change the index.
			if (msg.what == Constant.UPDATEWAITING)
			{
				if (Constant.ISSHOWWAITING)
				{
					index += 1;
					if (index > 11)
						index = 0;
					if (ivImageView != null)
						ivImageView.setImageResource(IMG_ID[index]);
				}
				else
					index = 0;
			}
		}
	};
}

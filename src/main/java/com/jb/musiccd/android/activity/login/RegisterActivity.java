/*
 * Creates an account from a nickname, a password and an email. The click listener checks that all
 * three fields are filled, queues a USERREGISTER Command with the Controller, and handler reports
 * the reply. Success only shows a toast and closes the screen; none of the login state that
 * LoginActivity sets is set here.
 */
package com.jb.musiccd.android.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.listener.FlishOnListener;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity{
	
	private Button bt_register;
	private EditText et_name;
	private EditText et_pass;
	private EditText et_email;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initListener();
	}
	
	private void initListener(){
		
		ImageView back = (ImageView)findViewById(R.id.back_id);
		back.setImageResource(R.drawable.back);
		findViewById(R.id.back_id).setOnClickListener(new FlishOnListener(this));
		// Here the login_register_id view closes this screen, while LoginActivity uses a view with
		// the same id to open it.
		findViewById(R.id.login_register_id).setOnClickListener(new FlishOnListener(this));
		Util.changeColor(findViewById(R.id.back_id), R.color.bg_grayshense, 0);
		
		et_name = (EditText)findViewById(R.id.register_name_id);
		et_pass = (EditText)findViewById(R.id.register_pass_id);
		et_email = (EditText)findViewById(R.id.register_email_id);
		bt_register = (Button)findViewById(R.id.register_bt_id);
		bt_register.setOnClickListener(registerOnClickListener);
		
	}
	
	private View.OnClickListener registerOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String name = et_name.getText().toString();
			String pass = et_pass.getText().toString();
			String email = et_email.getText().toString();
			// A single empty field blocks the request; text made only of spaces counts as filled.
			if (name.equals("") || pass.equals("") || email.equals("")) {
				Toast.makeText(RegisterActivity.this, "输入字段不能为空", Toast.LENGTH_SHORT).show();
			} else {
			Command cmd = new Command(Constant.USERREGISTER, handler);
			HashMap<String, Object> beanHashMap = new HashMap<String, Object>();
			// The email is sent as the username, so the name field on the login screen must later
			// hold the email.
			beanHashMap.put("username", email);
			beanHashMap.put("password", pass);
			beanHashMap.put("nickname", name);
			cmd._param = beanHashMap;
			Controller.getInstance().addCommand(cmd);
			}
		}
	};
	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == Constant.USERREGISTER) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS: {
					HashMap<String, Object> bean = (HashMap<String, Object>) cmd._resData;
					// Even on SUCCESS the response map decides: ResultCode "0" shows a success
					// toast and closes the screen, and any other code shows ResultMes.
					if (bean.get("ResultCode").equals("0")) {
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else
						Toast.makeText(
								RegisterActivity.this,
										bean.get("ResultMes").toString() + "!!",
								Toast.LENGTH_SHORT).show();
				}
					break;
				// FAILURE shows a network-busy toast and leaves the form filled in, so the user
				// can try again.
				case Constant.FAILURE: {
					Toast.makeText(RegisterActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
					break;
				}
			}
		}
	};
}

/*
 * Watches the accelerometer while the screen is in front and treats a reading above 13 on any axis
 * as a shake. A shake hides the last result, vibrates, and plays two mirrored animations; when the
 * downward one ends, a GETAPPRANDOM command is queued. The handler reveals and animates
 * linear_app, then fills it through loadBySeach. The sound setting is read from Data in onCreate
 * and written back on each tap of the earplugs icon.
 */
package com.jb.musiccd.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.Util;

import java.util.HashMap;

/**
 * Shake screen. A strong accelerometer reading plays an animation and then requests one random
 * app, which is shown in linear_app. canShake blocks new shakes until a result has been shown. soundOn
 * turns the sounds on or off.
 */
@SuppressWarnings("deprecation")
public class ShakingActivity extends BaseActivity implements
		SensorEventListener {
	private SensorManager mSensorManager;
	private Vibrator vibrator;

	/**
	 * These values are persisted under shakingName/MUSIC. Only 1 counts as sound on, for the icon
	 * and the sounds.
	 */
	private final int OPEN_MUSIC = 1;
	/**
	 * onCreate treats any stored value other than OPEN_MUSIC as sound off.
	 */
	private final int COLOSE_MUSIC = 2;
	/**
	 * Used as the screen title and as both the store and section name in Data.
	 */
	private final String shakingName = "摇一摇";
	private final String MUSIC = "shaking";

	/**
	 * canShake is cleared on a shake and set again in loadBySeach, or when the request fails or returns
	 * a non-"0" ResultCode.
	 */
	private boolean canShake = true;

	private boolean soundOn = true;
	
	/**
	 * Handles random-app replies from a shake and GETRESPONSELIST replies, both on the main
	 * thread.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;
			if (msg.what == Constant.GETAPPRANDOM) {
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> map = (HashMap<String, Object>) cmd._resData;
					if (map.get("ResultCode").equals("0")) {
						View view = findViewById(R.id.linear_app);
						view.setVisibility(View.VISIBLE);
						// 播放音乐
						if (soundOn) {
							MediaPlayer music = MediaPlayer.create(
									ShakingActivity.this, R.raw.shake_match);
							music.setOnCompletionListener(releaseOnCompletion);
							music.start();
						}

						// The result slides down from 300px above into place over 800ms, starting
						// 500ms after the reply arrives.
						TranslateAnimation tran = new TranslateAnimation(0, 0,
								-300, 0);
						tran.setDuration(800);
						tran.setStartOffset(500);
						tran.setFillAfter(false);
						view.startAnimation(tran);
						// Fills the revealed view, and loadBySeach re-arms shaking once it is
						// done.
						loadBySeach(view, (HashMap<String, Object>) map.get("ResultData"));
					} else {
						// Re-arms shaking so a failed reply does not lock the screen.
						canShake = true;
						Toast.makeText(ShakingActivity.this,
								map.get("ResultMes").toString(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case Constant.FAILURE:
					canShake = true;
					Toast.makeText(ShakingActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else if (msg.what == Constant.GETRESPONSELIST) {
				
				// Shows the server's ResultMes whatever its ResultCode is.
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> map = (HashMap<String, Object>) cmd._resData;
					Toast.makeText(ShakingActivity.this, map.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					break;
				case Constant.FAILURE:
					Toast.makeText(ShakingActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};
	};

	/**
	 * Shared by every MediaPlayer created here, so each player is released once its sound ends.
	 */
	private MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * APP__LABEL values that pick the badge; a missing label counts as HOT and any other number
	 * hides it.
	 */
	private final int HOT = 1;
	private final int NEW = 2;
	private final int GOOD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaking);

		ImageView imageView = (ImageView) findViewById(R.id.img_center);
		imageView.setImageResource(R.drawable.back);
		Util.changeColor(imageView, R.color.bg_grayshense, 0);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.text_title_name)).setText(shakingName);

		final ImageView closeMusic = (ImageView) findViewById(R.id.img_earplugs);
		if (Data.getInstance(this, shakingName).getInt(shakingName, MUSIC) == OPEN_MUSIC) {
			closeMusic.setImageResource(R.drawable.open_music);
		} else {
			soundOn = false;
			closeMusic.setImageResource(R.drawable.close_music);
		}
		Util.changeColor(closeMusic, R.color.bg_grayshense, 0);
		closeMusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag, swaps the icon and saves the new state, so the choice lasts into
				// the next visit.
				if (soundOn) {
					soundOn = false;
					closeMusic.setImageResource(R.drawable.close_music);
					Data.getInstance(ShakingActivity.this, shakingName).setInt(
							shakingName, MUSIC, COLOSE_MUSIC);
				} else {
					soundOn = true;
					closeMusic.setImageResource(R.drawable.open_music);
					Data.getInstance(ShakingActivity.this, shakingName).setInt(
							shakingName, MUSIC, OPEN_MUSIC);
				}
			}
		});

		// 获取传感器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered on each resume and removed in onPause, so shakes are only seen while this
		// screen is in front.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		// Repeats the removal already done in onPause.
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
		
	}
	
	private AsnycImageLoader asnycImageLoader = new AsnycImageLoader();
	
	/**
	 * 把摇到的应用信息显示到视图上
	 * @param convertView
	 * @param parmsMap
	 * @return
	 */
	public View loadBySeach(View convertView, final HashMap<String, Object> parmsMap) {
		// 绑定初始化控件
		TextView app_name = (TextView) convertView
				.findViewById(R.id.text_app_name);

		LinearLayout linearStarts = (LinearLayout) convertView.findViewById(R.id.linear_starts);
		final ImageView appIco = (ImageView) convertView
				.findViewById(R.id.img_app_ico);
		// Values are joined with "", so a missing key shows as the text null.
		app_name.setText(parmsMap.get("APP__NAME") + "");
		// 异步新建
		Drawable cachedImage = asnycImageLoader.loadDrawable(parmsMap.get(
				"APP__LOGO") + "", new AsnycImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// 回调显示
				if (imageDrawable != null) {
					appIco.setImageDrawable(imageDrawable);
				} else {
					appIco.setImageResource(R.drawable.app_ico);
				}
			}
		});
		// A cached drawable is set at once; otherwise the callback sets the icon later, falling
		// back to app_ico when loading gives null.
		if (cachedImage != null)
			appIco.setImageDrawable(cachedImage);
		
		ImageView isHot = (ImageView) convertView
				.findViewById(R.id.img_isHot);

		int label;
		// A value is parsed from its text, so a non-numeric label makes parseInt throw.
		label=parmsMap.get("APP__LABEL")==null?HOT:Integer.parseInt(parmsMap.get("APP__LABEL")+"");
		isHot.setVisibility(View.VISIBLE);
		if (label == HOT) {
			isHot.setImageResource(R.drawable.hot_19);
		} else if (label == NEW) {
			isHot.setImageResource(R.drawable.new_19);
		} else if (label == GOOD) {
			isHot.setImageResource(R.drawable.top_19);
		} else {
			isHot.setVisibility(View.GONE);
		}
		
		// Clears the stars of an earlier result before five new ones are added.
		if (linearStarts.getChildCount()>2) {
			linearStarts.removeAllViews();
		}
		// 更改评价星星
		for (int i = 0; i < 5; i++) {
			// Star i is filled when i is below APP__GRADE: a grade of 3.5 fills stars 0 to 3 and
			// leaves star 4 empty; a missing grade fills all five.
			ImageView imageView = new ImageView(ShakingActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 2;
			imageView
					.setImageResource(parmsMap.get("APP__GRADE") == null ? R.drawable.stars_click
							: i < Float.parseFloat(parmsMap.get("APP__GRADE") + "") ? R.drawable.stars_click
									: R.drawable.stars_original);
			imageView.setLayoutParams(layoutParams);
			linearStarts.addView(imageView);
		}
		
		// Shaking is re-armed only once the result is fully filled in.
		canShake = true;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the details of this result, passing APP__ID as a string.
				Intent intent = new Intent(ShakingActivity.this,
						AppDetailsActivity.class);
				intent.putExtra("APP__ID", parmsMap.get("APP__ID")
						+ "");
				startActivity(intent);
			}
		});
		return convertView;

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are ignored while canShake is false, so one shake leads to one request.
		if (canShake) {
			int sensorType = event.sensor.getType();
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// At rest gravity gives about 9.8 on one axis, so holding the phone still stays
				// below 13.
				if ((Math.abs(values[0]) > 13 || Math.abs(values[1]) > 13 || Math
						.abs(values[2]) > 13)) {
					// Cleared at once, so further readings from the same motion are ignored.
					canShake = false;
					//隐藏里面的内容
					findViewById(R.id.linear_app).setVisibility(View.GONE);
					// 震动一下
					vibrator.vibrate(500);

					// The two halves move 150px apart and back: repeatCount 1 in REVERSE mode runs
					// each 500ms leg twice, about 1000ms in all.
					TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0,
							-150);
					upAnimation.setDuration(500);
					upAnimation.setFillAfter(false);
					upAnimation.setRepeatCount(1);
					upAnimation.setRepeatMode(TranslateAnimation.REVERSE);
					findViewById(R.id.rela_1).startAnimation(upAnimation);
					TranslateAnimation downAnimation = new TranslateAnimation(0, 0, 0,
							150);
					downAnimation.setDuration(500);
					downAnimation.setFillAfter(false);
					downAnimation.setRepeatCount(1);
					downAnimation.setRepeatMode(TranslateAnimation.REVERSE);
					// Only the downward animation has a listener, so the sound starts with it and
					// the request is sent when it ends.
					downAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// 如果打开了静音就不play
							if (soundOn) {
								MediaPlayer music = MediaPlayer.create(
										ShakingActivity.this,
										R.raw.shake_sound_male);
								music.setOnCompletionListener(releaseOnCompletion);
								music.start();
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							// Sent with no parameters.
							Command command = new Command(
									Constant.GETAPPRANDOM, handler);
							Controller.getInstance().addCommand(command);
						}
					});
					findViewById(R.id.rela_2).startAnimation(downAnimation);

				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}

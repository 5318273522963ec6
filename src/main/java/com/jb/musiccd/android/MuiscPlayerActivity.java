/*
 * Music player screen built on a shared static Player and static playlist state, so playback and
 * the current track survive leaving and reopening the screen. onCreate wires a two-page pager
 * (icon page, list page), the seek bar and the play, previous, next and download buttons. When an
 * app_id extra is present, it queues two Commands on the Controller; their results return to
 * handler, which stores the list or the app data and refreshes the views. Every track change goes
 * through play, which wraps the index. App download completion is routed back through handler to
 * install the APK.
 */
package com.jb.musiccd.android;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.adapter.AppViewPagerAdapter;
import com.jb.musiccd.android.activity.adapter.PlayerAdapter;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.palyer.Player;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音乐播放器：带app_id时获取该应用的播放列表并播放第一首，不带时显示正在播放的内容
 */
public class MuiscPlayerActivity extends BaseActivity {

	/**
	 * Shared across instances. It is created once and reused, so a later screen controls the same
	 * playback.
	 */
	public static Player player;
	/**
	 * Message what for download completion; handleMessage checks it before treating obj as a
	 * Command.
	 */
	private static final int DOWNLOAD_END = 99999999;
	// 播放列表、当前播放位置和所属应用，退出界面后音乐继续，再次进入时显示
	private static List<HashMap<String, Object>> musicList;
	/**
	 * Index into musicList of the current track; play keeps it within 0..size-1.
	 */
	private static int index = 0;
	private static HashMap<String, Object> appMap;

	private PlayerAdapter adapter;
	private ListView listView;
	private View page1;
	private ImageView playView;
	/**
	 * Per-activity loader; its memory cache goes away with the activity.
	 */
	private AsnycImageLoader asnycImageLoader = new AsnycImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicplayer);
		((TextView) findViewById(R.id.text_title_name)).setText("播放器");
		((ImageView) findViewById(R.id.img_center)).setImageResource(R.drawable.back);
		findViewById(R.id.img_center).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_earplugs).setVisibility(View.INVISIBLE);

		// 第一页：模糊的应用图标作背景，图标在上；第二页：播放列表
		page1 = LayoutInflater.from(this).inflate(R.layout.view_player1, null);
		// A bundled icon fills both pages until the app logo loads in showApp.
		showIcon(getResources().getDrawable(R.drawable.app_ico));
		listView = (ListView) LayoutInflater.from(this).inflate(R.layout.view_player2, null);
		List<View> pages = new ArrayList<View>();
		pages.add(page1);
		pages.add(listView);
		((ViewPager) findViewById(R.id.player_layout_viewpager)).setAdapter(new AppViewPagerAdapter(pages));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});

		// An existing player is reused so that reopening the screen does not start a second one;
		// the seek bar and completion listener are rebound to this screen each time.
		if (player == null) {
			player = new Player();
		}
		final SeekBar seekBar = (SeekBar) findViewById(R.id.skbProgress);
		player.setProgress(seekBar);
		player.setListener(new Player.PlayerCompletionListener() {
			public void CompletionListener(MediaPlayer mp) {
				// Completion advances to the next track; play wraps past the last track back to
				// the first.
				play(index + 1);
			}
		});
		// 松开拖动条时跳到对应位置
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar bar) {
				if (player.mediaPlayer != null && player.mediaPlayer.getDuration() > 0) {
					// The target is duration times player.getIndex() over bar.getMax(). With
					// duration 200000, getIndex 25 and max 100, it seeks to 50000. Multiplying
					// before dividing keeps the integer fraction from truncating to zero. The
					// duration check skips a player with no known length.
					player.mediaPlayer.seekTo(player.mediaPlayer.getDuration() * player.getIndex() / bar.getMax());
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}
		});

		playView = (ImageView) findViewById(R.id.playe_id);
		playView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the negation of isPlayer to pause and shows the icon for the new state.
				boolean playing = player.isPlayer();
				player.pause(!playing);
				showPlayState(!playing);
			}
		});
		findViewById(R.id.player_left_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// play wraps -1 to the last track.
				play(index - 1);
			}
		});
		findViewById(R.id.player_right_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				play(index + 1);
			}
		});
		findViewById(R.id.player_download_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				download();
			}
		});

		String appId = getIntent().getStringExtra("app_id");
		// With an app id, the list and the app info are fetched. Without one, the static list and
		// app kept from an earlier visit are shown.
		if (appId != null) {
			Command cmd = new Command(Constant.GETPLAYER_LIST, handler);
			cmd._param = appId;
			Controller.getInstance().addCommand(cmd);
			cmd = new Command(Constant.GETAPPINFO, handler);
			cmd._isWaiting = false;
			cmd._param = appId;
			Controller.getInstance().addCommand(cmd);
		} else {
			showList();
			showApp();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Download messages carry a DownLoadCommand rather than a Command, so they are handled
			// before the cast below.
			if (msg.what == DOWNLOAD_END) {
				// 下载完成后安装APK
				DownLoadAPK.apk(MuiscPlayerActivity.this, ((DownLoadCommand) msg.obj).getFilePath());
				return;
			}
			Command cmd = (Command) msg.obj;
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				HashMap<String, Object> result = (HashMap<String, Object>) cmd._resData;
				// Any ResultCode other than the string "0", including a missing one, shows
				// ResultMes and leaves the state unchanged.
				if (!"0".equals(result.get("ResultCode"))) {
					Toast.makeText(MuiscPlayerActivity.this, "" + result.get("ResultMes"), Toast.LENGTH_SHORT).show();
				} else if (msg.what == Constant.GETPLAYER_LIST) {
					musicList = (List<HashMap<String, Object>>) result.get("ResultData");
					showList();
					// A newly loaded list always starts at its first track, replacing whatever was
					// playing.
					play(0);
				} else {
					appMap = (HashMap<String, Object>) result.get("ResultData");
					showApp();
				}
				break;
			case Constant.FAILURE:
				Toast.makeText(MuiscPlayerActivity.this, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showList() {
		// Without a list, the adapter stays as it is, but the play icon and the title still
		// update.
		if (musicList != null) {
			adapter = new PlayerAdapter(this, musicList, listView);
			listView.setAdapter(adapter);
		}
		showPlayState(player.isPlayer());
		// The size check keeps an index saved from an earlier, longer list from going out of
		// range.
		if (musicList != null && musicList.size() > index) {
			((TextView) findViewById(R.id.player_music_name_id)).setText("" + musicList.get(index).get("MUSIC__NAME"));
		}
	}

	// 播放第i首，超出两端时循环
	private void play(int i) {
		// With a missing or empty list, the buttons, list clicks and completion all do nothing.
		if (musicList == null || musicList.isEmpty()) {
			return;
		}
		// Adding size before the modulo keeps -1 non-negative: with 5 tracks, -1 becomes 4 and 5
		// becomes 0.
		index = (i + musicList.size()) % musicList.size();
		player.playUrl("" + musicList.get(index).get("MUSIC__URL"));
		((TextView) findViewById(R.id.player_music_name_id)).setText("" + musicList.get(index).get("MUSIC__NAME"));
		adapter.setItem(index);
		showPlayState(true);
	}

	private void showPlayState(boolean playing) {
		// The stop image is shown while playing and the start image while paused.
		playView.setImageResource(playing ? R.drawable.player_stop : R.drawable.player_start);
	}

	private void showApp() {
		if (appMap == null) {
			return;
		}
		((TextView) findViewById(R.id.app_name_id)).setText("" + appMap.get("APP__NAME"));
		LinearLayout stars = (LinearLayout) findViewById(R.id.linear_starts1);
		// APP__GRADE must parse as a float. Stars whose index is below the grade are lit, so grade
		// 3.5 lights stars 0 to 3.
		float grade = Float.parseFloat("" + appMap.get("APP__GRADE"));
		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(this);
			star.setImageResource(i < grade ? R.drawable.stars_click : R.drawable.stars_original);
			stars.addView(star);
		}
		// A cached logo comes back at once. Otherwise null is returned and the callback sets the
		// icon later on the UI thread, ignoring a failed load.
		Drawable cache = asnycImageLoader.loadDrawable("" + appMap.get("APP__LOGO"), new AsnycImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					showIcon(imageDrawable);
				}
			}
		});
		if (cache != null) {
			showIcon(cache);
		}
	}

	private void showIcon(Drawable icon) {
		((ImageView) findViewById(R.id.app_icon_id)).setImageDrawable(icon);
		((ImageView) page1.findViewById(R.id.player_img_id)).setImageDrawable(icon);
		// The page background is a box-blurred bitmap copy of the same icon.
		page1.findViewById(R.id.player_layout_10).setBackgroundDrawable(ImageUtils.BoxBlurFilter(ImageUtil.drawableToBitmap(icon)));
	}

	private void download() {
		// The app info must be loaded first; until then the button does nothing.
		if (appMap == null) {
			return;
		}
		Toast.makeText(this, "已添加到下载列表。", Toast.LENGTH_SHORT).show();
		DownLoadCommand cmd = new DownLoadCommand();
		cmd.setContentId("" + appMap.get("APP__ID"));
		cmd.setLoaddownURL("" + appMap.get("APP__URL"));
		LoadManage.getInstance().addDownLoadCmd(this, cmd, new LoadManage.DownloadListener() {
			public void onDownLoadEnd(DownLoadCommand cmd) {
				// Posting to handler runs the install on the UI thread, whatever thread reports
				// completion.
				handler.sendMessage(handler.obtainMessage(DOWNLOAD_END, cmd));
			}

			public void onDownLoadLength(String id, int total, int down) {
			}
		});
	}
}

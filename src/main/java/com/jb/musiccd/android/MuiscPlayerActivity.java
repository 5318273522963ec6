package com.jb.musiccd.android;

import com.jb.musiccd.android.palyer.Player;

/**
 * 音乐播放器
 */
public class MuiscPlayerActivity extends BaseActivity {

	public static Player player;
}

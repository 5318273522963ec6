/*
 * Wraps one MediaPlayer and keeps an optional SeekBar in step with it. A Timer started in the
 * constructor fires every second; while the player plays and the bar is not pressed, it posts to a
 * Handler that maps the current position onto the bar's scale and stores it as playtime. playUrl
 * resets, sets the source and prepares the player on a background task, then starts it on the main
 * thread, and buffering updates drive the bar's secondary progress. Completion is passed to a
 * registered listener, and stop() cancels the timer and releases the player, so an instance is not
 * reusable afterwards.
 */
package com.jb.musiccd.android.palyer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放器
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Public, so callers may drive the player directly; it becomes null after stop().
     */
    public MediaPlayer mediaPlayer; // 媒体播放器
    private SeekBar skbProgress; // 拖动条
    private Timer mTimer = new Timer(); // 进度条控制计时器
    private long playtime;
    private String str_playtime;
    private PlayerCompletionListener listener;

    /**
     * The timer ticks every 1000 ms, starting immediately, until stop().
     */
    public Player() {
        // Failures creating or configuring the player are only logged, and the timer is scheduled
        // either way.
        try{
            mediaPlayer= new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }catch(Exception e){
            Log.e("mediaPlayer", "error", e);
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /*******************************************************
     * 通过定时器和Handler来更新进度条
     ******************************************************/
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            try {
                // Runs on the timer thread, so it only checks state and leaves the view update to
                // the Handler; any exception is swallowed, because one escaping would end the
                // Timer thread.
                if (mediaPlayer == null || skbProgress == null)
                    return;
                // Skipping ticks while the bar is pressed stops the timer from moving the thumb
                // the user is dragging.
                if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                    handleProgress.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Created without a Looper argument, the Handler binds to the thread that constructs the
     * Player, which must therefore have a Looper, normally the main thread that owns the SeekBar.
     */
    Handler handleProgress = new Handler() {

        public void handleMessage(Message msg) {
            // A tick posted just before stop() finds the player gone.
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
            }
            // Raw position in milliseconds, the unit formatLongToTimeStr expects; it is updated
            // only on ticks that reach this handler.
            playtime = position;
        };
    };

    /**
     * Must be set before buffering updates or getIndex, which use skbProgress without a null
     * check.
     */
    public void setProgress(SeekBar skbProgress) {
        this.skbProgress = skbProgress;
    }
    public interface PlayerCompletionListener {
        public void CompletionListener(MediaPlayer mp);
    }

    public void setListener(PlayerCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * 得到当前播放音乐的index位置
     */
    public int getIndex() {
        // The bar's progress on its own scale, e.g. 25 out of a max of 100, not a time value.
        return skbProgress.getProgress();

    }

    /***
     * 格式化音乐时间
     */
    public String formatLongToTimeStr(Long l) {
        // Input is milliseconds. Example: 125000 gives 125 s, which becomes "02:05", and 60000
        // gives "01:00". Minutes above 60 wrap, so 3700000 gives 61 min 40 s, shown as "01:40".
        int minute = 0;
        int second = 0;
        second = l.intValue() / 1000; // 秒

        if (second >= 60) {
            minute = second / 60; // 分
            second = second % 60; // 秒
        }
        // The test is > 60, so exactly 60 minutes is kept: 3600000 gives "60:00".
        if (minute > 60) {
            minute = minute % 60; // 分
        }
        String min = minute + "";
        String sec = second + "";
        if (minute < 10) {
            min = "0" + minute;
        }
        if (second < 10) {
            sec = "0" + second;
        }
        String strtime = min + ":" + sec;
        return strtime;
    }

    public void play() {
        mediaPlayer.start();
    }

    public long playtime() {
        return this.playtime;
    }

    /**
     * 通过url来播放音乐
     */
    public void playUrl(String url) {
        // Each call starts a new task on the shared player, and that task resets it first, so any
        // current song is replaced.
        new readMusic().execute(url);
    }

    /***
     * 播放 暂停
     */
    public void pause(boolean isplay) {
        // true resumes only when not already playing; false pauses.
        if (mediaPlayer != null) {
            if (isplay) {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }

        }
    }

    /**
     * 判断是否播放
     */
    public boolean isPlayer() {
        // false once stop() has cleared the player.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The player is released and cleared and the timer cancelled, so this instance cannot
        // play again and the null-checking methods become no-ops.
        mTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 此事件为播放媒体源准备完毕时触发
     */
    public void onPrepared(MediaPlayer mp) {
        // 准备开始播放
        mp.start();
    }

    /**
     * 此事件为播放完毕触发
     */
    public void onCompletion(MediaPlayer mp) {
        Log.e("aa", "onCompletion----------");
        // Without a listener, completion is only logged.
        if (listener != null)
            listener.CompletionListener(mp);


    }

    /**
     * 此事件为缓存时触发
     */
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // 设置第二缓冲条的进度
        skbProgress.setSecondaryProgress(bufferingProgress);
        if (mediaPlayer.getDuration() != 0) {
            int progress = skbProgress.getMax() * mediaPlayer.getCurrentPosition()
                    / mediaPlayer.getDuration();
        }
    }

    /**
     * onPostExecute ignores the result and starts the player whenever it still exists, logging any
     * exception that start throws.
     */
    class readMusic extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (mediaPlayer != null) {
                try {
                    // reset() first, so setDataSource is allowed whatever state the player was
                    // left in.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(params[0]);

                    mediaPlayer.prepare();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null here means stop() ran while preparation was in progress.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

    }
}

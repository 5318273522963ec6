/*
 * A started service that owns one MediaPlayer and drives it from commands sent as intents. The
 * static helpers put an "action" string, and for play a "url", into the extras, and onStartCommand
 * dispatches on that action. Play resets the player and hands the url to a background task that
 * sets the data source and prepares it; the main thread then starts playback. Pause, resume and
 * stop act on the same player directly. The player and current url belong to the instance, the
 * song counter is static, and destroying the service releases and clears the player.
 */
package com.jb.musiccd.android.palyer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.TimerTask;

/**
 * 播放音乐的service
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    public static final String ACTION_PLAY = "play"; // 播放
    public static final String ACTION_GOON = "goon";
    public static final String ACTION_PREV = "prev";
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_PAUSE = "pause";
    /**
     * Static, so the count outlives any one service instance in the process; it is advanced on a
     * next command and on song completion, and here only read for logging.
     */
    private static int which = 0; // 标记歌曲的变量
    /**
     * Url of the current song, set to a built-in default in onCreate and replaced by any play
     * command that carries one.
     */
    private String url;
    private Intent intent;
    private MediaPlayer player;
    /**
     * Posts to handleProgress only while the player exists and is playing.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (player == null)
                return;
            if (player.isPlaying()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
        }
    };

    /**
     * Sends an action-only command; onStartCommand acts only on the ACTION_ constants and ignores
     * any other value. If the service is already running, the intent goes to the same instance and
     * its player.
     */
    public static void startService(Activity activity, String action) {
        Log.e("aa", "startservice");
        Intent intent = new Intent(activity, MusicService.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        intent.putExtras(bundle);
        activity.startService(intent);
    }

    /**
     * Sends a play command whose url replaces the service's current url before playback.
     */
    public static void playerService(Activity activity, String url) {
        Log.e("aa", "startservice");
        Intent intent = new Intent(activity, MusicService.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", ACTION_PLAY);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startService(intent);
    }

    /**
     * Stopping the service leads to onDestroy, which releases the player.
     */
    public static void destroyService(Activity activity) {
        Intent intent = new Intent(activity, MusicService.class);
        activity.stopService(intent);
    }

    /**
     * Returning null means the service cannot be bound and is driven only through startService
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        Log.e("aa", "onCreate");
        // Player is null on every fresh instance, so each creation sets the default url and a new
        // player.
        if (player == null) {
            url = "http://203.0.113.10:80/App/files/music/1/1/1/R9VKOYitoI.mp3";
            player = new MediaPlayer();
        }
        super.onCreate();
    }

    @SuppressWarnings("unused")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.e("aa", "onStartCommand");
        // An intent that is null or has no extras skips all actions and returns 0.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = bundle.getString("action");
                Log("action:--------------" + (action == null ? null : action));
                if (ACTION_PLAY.equals(action)) {
                    // Without a url extra the last url, at first the default, is played again.
                    if (bundle.getString("url") != null) {
                        url = bundle.getString("url");
                    }
                    // reset() puts the player back to idle so the background task may call
                    // setDataSource again.
                    player.reset();
                    playMusic(url);
                } else if (ACTION_NEXT.equals(action)) {
                    // Next only resets the player and advances the counter; nothing is loaded, so
                    // sound stops until another play command arrives.
                    player.reset();
                    which++;
                } else if (ACTION_PREV.equals(action)) {

                } else if (ACTION_STOP.equals(action)) {
                    stopMusic();
                } else if (ACTION_GOON.equals(action)) {
                    goonMusic();
                } else if (ACTION_PAUSE.equals(action)) {
                    pauseMusic();
                }
            }
            // Any intent with extras returns the superclass result, whichever action ran.
            return super.onStartCommand(intent, flags, startId);
        }
        return 0;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("aa", "onStart");
        super.onStart(intent, startId);
    }


    /**
     * 继续播放音乐
     */
    private void goonMusic() {
        player.start();
    }

    /**
     * 结束音乐
     */
    private void stopMusic() {
        Log("stopMd:--------------------");
        // Stop and reset happen only while playing; a paused player is left as it is.
        if (player.isPlaying()) {
            player.stop();
            player.reset();
        }
    }

    /**
     * 暂停音乐
     */
    private void pauseMusic() {
        if (player.isPlaying())
            player.pause();
    }

    /**
     * 播放音乐
     */
    private void playMusic(String url) {
        Log.e("music_service_which", which + "");
        // Preparation runs in readMusic off the main thread, while this thread goes straight on to
        // attach the listeners below to the same player.
        new readMusic().execute(url);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("songcompletion","songcompletion");
                player.reset();
                // Completion resets the player and advances the counter; no next song is loaded
                // here.
                which = which + 1;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // stop() throws IllegalStateException on a player that was never prepared; it is
            // swallowed so release() in finally always runs and the field is cleared, which
            // onPostExecute checks.
            try {
                player.stop();
                player.reset();
            } catch (IllegalStateException e) {

            } catch (IllegalArgumentException e) {

            } finally {
                player.release();
                player = null;
            }
        }
        Log.e("service_destroy", "service_destroy");
        super.onDestroy();
    }

    /**
     * Verbose log under TAG, apart from the Log.e calls with ad hoc tags.
     */
    private void Log(String message) {
        Log.v(TAG, message);
    }

    /**
     * 异步获取音乐数据
     */
    class readMusic extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Returns the url on success and null on any caught failure; onPostExecute starts
            // playback only for a non-null result.
            if (player != null) {
                try {
                    player.setDataSource(MusicService.this,
                            Uri.parse(params[0]));
                    player.prepare();
                    return params[0];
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
            // This runs on the main thread after doInBackground returns. The result is null when
            // preparation threw and was only logged, and the player is null once the service is
            // destroyed; then nothing is started.
            if (result != null && player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();
            }
            super.onPostExecute(result);
        }
    }

}

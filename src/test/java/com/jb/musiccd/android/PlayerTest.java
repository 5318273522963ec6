/*
 * Robolectric tests of music playback. They cover the player screen reached from an app's details
 * page, its track list and controls, and the red highlight of the playing row. They also cover a
 * failed playlist request, the background MusicService's play, pause, resume and stop commands,
 * and small checks on Player and PlayerBean. Each test starts the store server and clears the
 * static player first, because that player outlives any one activity. Screen.start makes every
 * source 3000 ms long, so a track ends once enough looper time passes.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.bean.PlayerBean;
import com.jb.musiccd.android.palyer.MusicService;
import com.jb.musiccd.android.palyer.Player;
import com.jb.musiccd.server.StoreServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private MuiscPlayerActivity activity;

	@Before
	public void setUp() {
		Screen.start();
		// The player is static, so without this a previous test's instance would be reused.
		MuiscPlayerActivity.player = null;
	}

	/**
	 * Builds the details page for that app id and clicks its listen button. It checks that the
	 * started intent names MuiscPlayerActivity and builds the player from exactly that intent.
	 */
	private void openFromDetails(String appId) {
		Intent details = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("APP__ID", appId);
		AppDetailsActivity page = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
		page.findViewById(R.id.img_earplugs).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MuiscPlayerActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(MuiscPlayerActivity.class, intent).setup().get();
	}

	/**
	 * Title shown for the current track.
	 */
	private String playing() {
		return ((TextView) activity.findViewById(R.id.player_music_name_id)).getText().toString();
	}

	/** The list rows shown in red, the playing one. */
	private String redRows() {
		ListView list = (ListView) activity.findViewById(R.id.player_list_id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
			// A row counts as playing when its name uses the red color resource; only laid-out
			// rows are checked, so an off-screen playing row adds nothing.
			if (name.getCurrentTextColor() == activity.getResources().getColor(R.color.red)) {
				sb.append(name.getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void listenOnTheDetailsPageListsTheTracksAndPlaysTheFirst() {
		openFromDetails("1");
		Screen.waitFor(() -> MuiscPlayerActivity.player.isPlayer() && Screen.text(activity).contains("星光歌手音乐盒"));
		// App 1 has three tracks in this order; each name appears twice in the collected text of
		// the list.
		assertEquals("晨光\n晨光\n夜空下\n夜空下\n回家的路\n回家的路\n", Screen.text(activity.findViewById(R.id.player_list_id)));
		assertEquals("晨光", playing());
		assertEquals("晨光", redRows());
		// While playing, the button shows player_stop; after a pause it shows player_start.
		assertEquals("player_stop", Screen.image(activity.findViewById(R.id.playe_id)));
	}

	@Test
	public void theControlsMoveThePlayingTrack() {
		// Each track loads at once, so a late start() cannot undo the pause below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		openFromDetails("1");
		Screen.waitFor(() -> MuiscPlayerActivity.player.isPlayer());
		// Right moves one track forward. From the second track, one left goes to 晨光 and a second
		// wraps round to the last track, 回家的路.
		activity.findViewById(R.id.player_right_id).performClick();
		assertEquals("夜空下", playing());
		assertEquals("夜空下", redRows());
		activity.findViewById(R.id.player_left_id).performClick();
		activity.findViewById(R.id.player_left_id).performClick();
		assertEquals("回家的路", playing());

		ListView list = (ListView) activity.findViewById(R.id.player_list_id);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("夜空下", redRows());
		// Waits until the media player's source is the second track's file, so the pause below
		// acts on that track.
		DataSource second = DataSource.toDataSource(StoreServer.base() + "files/track_1_2.mp3");
		Screen.waitFor(() -> MuiscPlayerActivity.player.isPlayer()
				&& second.equals(shadowOf(MuiscPlayerActivity.player.mediaPlayer).getDataSource()));

		activity.findViewById(R.id.playe_id).performClick();
		assertFalse(MuiscPlayerActivity.player.isPlayer());
		assertEquals("player_start", Screen.image(activity.findViewById(R.id.playe_id)));
		activity.findViewById(R.id.playe_id).performClick();
		assertTrue(MuiscPlayerActivity.player.isPlayer());

		// The end of a track plays the next one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("回家的路", playing());
	}

	@Test
	public void theRedRowFollowsTheTrackInAListLongerThanTheScreen() {
		// Thirty rows, all on one file, make the list taller than the screen.
		List<HashMap<String, Object>> tracks = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 30; i++) {
			HashMap<String, Object> track = new HashMap<String, Object>();
			track.put("MUSIC__NAME", "曲" + i);
			track.put("MUSIC__URL", StoreServer.base() + "files/track_1_1.mp3");
			tracks.add(track);
		}
		// The static list is set by reflection and the activity is built without an intent, so it
		// shows these tracks; the list is cleared again at the end.
		ReflectionHelpers.setStaticField(MuiscPlayerActivity.class, "musicList", tracks);
		activity = Robolectric.buildActivity(MuiscPlayerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.player_list_id);
		list.setSelection(20);
		Screen.settle(100);
		// With position 20 as the first visible row, the third child is position 22, so clicking
		// it must mark 曲22 red.
		list.performItemClick(list.getChildAt(2), 22, 22);
		assertEquals("曲22", redRows());
		list.setSelection(0);
		Screen.settle(100);
		// Back at the top, 曲22 is off screen and no reused row may stay red.
		assertEquals("", redRows());
		ReflectionHelpers.setStaticField(MuiscPlayerActivity.class, "musicList", null);
	}

	@Test
	public void aFailedPlaylistRequestShowsTheBusyToast() {
		// With http.proxyPort set to 9, the playlist request for app 1 is expected to fail and
		// show the busy toast.
		System.setProperty("http.proxyPort", "9");
		activity = Robolectric.buildActivity(MuiscPlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MuiscPlayerActivity.class).putExtra("app_id", "1")).setup().get();
		Screen.waitFor(() -> "网络正忙请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMusicServicePlaysTheUrlItIsGivenAndStops() {
		// Loading runs at once, so its late start() cannot undo the pause below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Commands and the URL arrive as intent extras; start ids 1 to 4 are separate commands to
		// one service.
		Intent play = new Intent().putExtra("action", MusicService.ACTION_PLAY).putExtra("url", "http://127.0.0.1/files/track_1_1.mp3");
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		// The service's private MediaPlayer is read by reflection so its state can be checked
		// directly.
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
		Screen.waitFor(() -> player.isPlaying());
		service.withIntent(new Intent().putExtra("action", MusicService.ACTION_PAUSE)).startCommand(0, 2);
		assertFalse(player.isPlaying());
		service.withIntent(new Intent().putExtra("action", MusicService.ACTION_GOON)).startCommand(0, 3);
		assertTrue(player.isPlaying());
		service.withIntent(new Intent().putExtra("action", MusicService.ACTION_STOP)).startCommand(0, 4);
		// Stop must reset the media player to IDLE, not merely pause it.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
	}

	@Test
	public void theMusicServiceReplaysItsUrlAndStartsOnlyAPreparedStream() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A play command with no url extra is still expected to start playback.
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class,
				new Intent().putExtra("action", MusicService.ACTION_PLAY)).create().startCommand(0, 1);
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
		Screen.waitFor(() -> player.isPlaying());

		String missing = "http://127.0.0.1/files/missing.mp3";
		// The shadow throws IOException when this source is set, so it never prepares; the service
		// must not start it and the player ends IDLE.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
		service.withIntent(new Intent().putExtra("action", MusicService.ACTION_PLAY).putExtra("url", missing)).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
	}

	@Test
	public void theMusicServiceStoppedWhileLoadingStartsNothing() {
		List<Runnable> loads = new ArrayList<>();
		// Loads are queued, not run, so the service is destroyed with its load still pending;
		// running it afterwards must throw nothing.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.buildService(MusicService.class, new Intent().putExtra("action", MusicService.ACTION_PLAY)
				.putExtra("url", "http://127.0.0.1/files/track_1_1.mp3")).create().startCommand(0, 1).destroy();
		loads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aProgressTickQueuedBeforeStopIsDroppedAndAPlayerBeanSerialises() throws Exception {
		Player player = new Player();
		player.setProgress(new SeekBar(RuntimeEnvironment.getApplication()));
		// A progress message queued before stop is handled after stop; the test passes if that
		// throws nothing.
		ReflectionHelpers.<Handler>getField(player, "handleProgress").sendEmptyMessage(0);
		player.stop();
		shadowOf(Looper.getMainLooper()).idle();

		PlayerBean bean = new PlayerBean();
		// With a Bitmap in img, writing the bean through Java serialization must not throw.
		bean.img = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
	}
}

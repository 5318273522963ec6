/*
 * Drives the shake screen under Robolectric, starting from the main screen. setUp registers an
 * accelerometer with the shadow sensor manager, counts every MediaPlayer the app creates in
 * sounds, and stores sound as switched on. open() reaches the shake screen through two taps,
 * send() hands one accelerometer reading to the registered listeners, and shake() sends that
 * reading and waits until the app card shows. The helpers are meant to be called in that order:
 * open first, then send or shake as often as a test needs.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.server.StoreServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakingActivityTest {

	/**
	 * Number of MediaPlayer objects created since setUp; JUnit makes a new instance for each test,
	 * so it starts at 0 every time.
	 */
	private int sounds;

	@Before
	public void setUp() {
		Screen.start();
		// The shake screen and send() both look the accelerometer up through getDefaultSensor, and
		// the shadow sensor manager knows only the sensors added here.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The create listener is static, so each setUp replaces it with one that raises the
		// current test's counter; it counts players created, not sounds actually played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
		// Sound on: the preferences Data holds outlive a test.
		Data.getInstance(RuntimeEnvironment.getApplication(), "摇一摇").setInt("摇一摇", "shaking", 1);
	}

	/**
	 * Builds a fresh main activity on every call, so a second call after finish() reaches a new
	 * ShakingActivity, which must read the mute choice back from storage.
	 */
	private ShakingActivity open() {
		MusicDepartmentActivity main = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		Screen.tap(main, "查找");
		Screen.tap(main, "摇一摇");
		return Screen.next(main);
	}

	/**
	 * One reading of (2, 15, 9.8) has to be enough to count as a shake, because shake() sends it
	 * once and then only waits.
	 */
	private void send(ShakingActivity shaking) {
		SensorManager sensors = (SensorManager) shaking.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 2, 15, 9.8f }).build());
	}

	/** Shakes the phone and waits for the app card. */
	private View shake(ShakingActivity shaking) {
		send(shaking);
		View card = shaking.findViewById(R.id.linear_app);
		// card is looked up before the wait; isShown becomes true only once the card and all its
		// ancestors are visible.
		Screen.waitFor(() -> card.isShown());
		return card;
	}

	@Test
	public void aShakeVibratesSoundsAndShowsARandomAppWhoseTapOpensItsDetails() {
		ShakingActivity shaking = open();
		View card = shake(shaking);
		// 500 is the length in milliseconds of the last vibrate call, as the vibrator shadow
		// recorded it.
		assertEquals(500, shadowOf((Vibrator) shaking.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// With sound switched on in setUp, one shake is expected to create exactly two players.
		assertEquals(2, sounds);
		// The name is read before the tap so the details screen can be checked for the same app.
		String name = ((TextView) card.findViewById(R.id.text_app_name)).getText().toString();
		card.performClick();
		AppDetailsActivity details = Screen.next(shaking);
		// The download-count label appears only after the details have loaded, so the wait keeps
		// the name check from reading a half-filled page.
		Screen.waitFor(() -> Screen.text(details).contains("下载次数："));
		assertTrue(Screen.text(details).contains(name));
	}

	@Test
	public void aShakeThatFailsLeavesTheNextShakeWorking() {
		ShakingActivity shaking = open();
		// Changing the HTTP proxy port makes the first shake's request fail, so the screen shows
		// its network-busy toast.
		System.setProperty("http.proxyPort", "9");
		send(shaking);
		Screen.waitFor(() -> "网络正忙请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		StoreServer.start();
		// The second shake must bring up a card, showing that the failed one did not leave the
		// screen unable to shake.
		assertTrue(shake(shaking).isShown());
	}

	private String name(View card) {
		return ((TextView) card.findViewById(R.id.text_app_name)).getText().toString();
	}

	@Test
	public void theMuteHoldsOnTheNextVisitAndEachCardShowsItsOwnBadge() {
		ShakingActivity shaking = open();
		// Tapping the earplugs icon mutes the screen; finishing and reopening checks that the
		// choice is kept, which the close_music image reflects.
		shaking.findViewById(R.id.img_earplugs).performClick();
		shaking.finish();
		shaking = open();
		assertEquals("close_music", Screen.image((ImageView) shaking.findViewById(R.id.img_earplugs)));
		// Reset after reopening, so only players created by the shakes below are counted; the
		// final 0 shows that muting stops them all.
		sounds = 0;
		// Apps 4 and 8 have no badge (APP__LABEL 0): the card after one of them shows the next app's.
		List<String> unbadged = Arrays.asList("晴天歌手音乐盒", "周末综艺音乐专辑");
		View card;
		// The app is chosen at random, so nothing bounds how many shakes this takes; the first
		// loop stops on an unbadged app.
		do {
			card = shake(shaking);
		} while (!unbadged.contains(name(card)));
		assertFalse(card.findViewById(R.id.img_isHot).isShown());
		// The second loop stops on the next badged app, checking that its badge shows again
		// instead of staying hidden from the unbadged card before it.
		do {
			card = shake(shaking);
		} while (unbadged.contains(name(card)));
		assertTrue(card.findViewById(R.id.img_isHot).isShown());
		assertEquals(0, sounds);
	}
}

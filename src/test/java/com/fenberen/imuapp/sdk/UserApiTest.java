/*
 * Robolectric tests for UserApi against the test servers. They cover signed and wrongly signed
 * login, favourites, shares and follows, behaviour when offline, the access report's identity
 * fields, and the pay page flow. Each test starts from a cleared MusicApplication state, so login
 * state never leaks between tests.
 */
package com.fenberen.imuapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.PayRequest;
import com.jb.musiccd.android.Screen;
import com.jb.musiccd.server.SdkServer;
import com.jb.musiccd.server.StoreServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

	private static final String IMSI = "460001234567890", SECRET = "imuapp-secret-7";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The MusicApplication setters below hold static state; nulling them makes each test start
		// logged out with no session or IMSI.
		Screen.start();
		MusicApplication.setContext(app);
		MusicApplication.setProperties(null);
		MusicApplication.setSessionId(null);
		MusicApplication.setImsi(null);
		MusicApplication.setUser(null);
	}

	private static JSONObject login() throws Exception {
		return new JSONObject(UserApi.login(IMSI, "7", "test", "1.0", SECRET));
	}

	@Test
	public void aSignedLoginIsAcceptedAndAWronglySignedOneRefused() throws Exception {
		// A bad signature is refused with the exDesc text, and neither a user nor a session is
		// stored.
		assertEquals("签名错误", new JSONObject(UserApi.login(IMSI, "7", "test", "1.0", "wrong")).getString("exDesc"));
		assertNull(MusicApplication.getUser());
		assertNull(MusicApplication.getSessionId());

		assertEquals(1001, login().getInt("userId"));
		assertNotNull(MusicApplication.getUser());
		assertTrue(MusicApplication.getSessionId().startsWith("JSESSIONID="));
		// The six-argument login overload is accepted as a separate account and gets the next id,
		// 1002.
		assertEquals(1002, new JSONObject(UserApi.login("weibo-42", "1", "7", IMSI, "test", "1.0")).getInt("userId"));
	}

	@Test
	public void favouritesAddListAndRemoveForTheLoggedInUser() throws Exception {
		login();
		// A result of 0 means the add was accepted.
		assertEquals(0, new JSONObject(UserApi.addToFavorite(1001, 12)).getInt("result"));
		// A feedback call with FEEDBACK_ACTION_FAVORITES adds song 11. That is why the list holds
		// two entries.
		UserApi.feedback(1001, 0, 11, "30", 0, UserApi.FEEDBACK_ACTION_FAVORITES, IMSI, null, "晨光", "星光歌手", 0, 0);
		// With true as the third argument, entries carry their lyrics in "lrc", as the next
		// assertion checks.
		JSONArray list = new JSONObject(UserApi.queryFavorite(1, 10, true)).getJSONArray("list");
		assertEquals(2, list.length());
		assertEquals("[00:01]雨后的街", list.getJSONObject(0).getString("lrc"));
		assertEquals("晨光", list.getJSONObject(1).getString("title"));

		UserApi.removeFromFavorite(1001, 12);
		// After song 12 is removed, only the song added through feedback remains.
		assertEquals(1, new JSONObject(UserApi.queryFavorite(1, 10, false)).getInt("total"));
		MusicApplication.setSessionId(null);
		// Without a session, the same query is refused with exId "-33".
		assertEquals("-33", new JSONObject(UserApi.queryFavorite(1, 10, false)).getString("exId"));
	}

	@Test
	public void shareAndFollowsAreRefusedWithABadSignature() throws Exception {
		login();
		// The wrong secret is refused with exId "-1". The same call signed with SECRET succeeds.
		assertEquals("-1", new JSONObject(UserApi.addShare(1001, "好歌 分享&听", 2, "wrong")).getString("exId"));
		assertEquals(0, new JSONObject(UserApi.addShare(1001, "好歌 分享&听", 2, SECRET)).getInt("result"));
		assertEquals("-1", new JSONObject(UserApi.getFollows(1, 1001, 2, 1, 10, "wrong")).getString("exId"));
		assertEquals(2, new JSONObject(UserApi.getFollows(1, 1001, 2, 1, 10, SECRET)).getInt("total"));
	}

	@Test
	public void shareAndFollowsOfflineThrowAnIOException() throws Exception {
		// With the proxy port set to 9 the requests cannot get through. Both calls must surface
		// that as an IOException rather than an error reply.
		System.setProperty("http.proxyPort", "9");
		try {
			UserApi.addShare(1001, "好歌", 2, SECRET);
			fail();
		} catch (IOException expected) {
		}
		try {
			UserApi.getFollows(1, 1001, 2, 1, 10, SECRET);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void accessSendsTheImeiWithoutAUserOrIMSIAndTheUserIdAfterLogin() throws Exception {
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		// A four-digit subscriber id is not used as the IMSI, so before login the report falls
		// back to the device id with imsitype=3.
		tm.setSubscriberId("1234");
		tm.setDeviceId("860000000000001");
		HashMap<String, String> params = new HashMap<>();
		params.put("action", MusicApplication.ACTION_CLICK);
		UserApi.access(app, params);
		List<String> sent = SdkServer.recorded();
		// The recorded URL is passed as the failure message so a mismatch shows what was sent.
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("&imsi=860000000000001&imsitype=3&"));

		login();
		UserApi.access(app, params);
		sent = SdkServer.recorded();
		// Once logged in, the user id takes the imsi slot with imsitype=1.
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("&imsi=1001&imsitype=1&"));
	}

	@Test
	public void payReqOpensThePayPageWithTheRequestAndItsBackKeyCloses() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		System.setProperty("http.proxyPort", "9");
		// Offline, payReq reports false and starts no activity.
		assertFalse(UserApi.payReq(caller, "0", "13800000000", "11", "晨光", "p1", "cp1", "o1", "1000", "s"));
		assertNull(shadowOf(caller).getNextStartedActivity());

		StoreServer.start();
		// With the store server running, payReq starts a page for result and puts the request in
		// the "payRequest" extra.
		assertTrue(UserApi.payReq(caller, "0", "13800000000", "11", "晨光", "p1", "cp1", "o1", "1000", "s"));
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(MusicApplication.REQUESTCODE_PAYREQ, next.requestCode);
		PayRequest request = (PayRequest) next.intent.getSerializableExtra("payRequest");
		assertEquals(IMSI, request.getImsi());
		assertEquals("o1", request.getOrderId());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next.intent).setup().get();
		// The WebView is the first child of the content root's first child.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("http://pay.musicservice.example/ting/pay", shadowOf(web).getLastLoadedUrl());
		// The back key closes the pay page with RESULTCODE_PAYREQ_CLOSE and finishes it.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MusicApplication.RESULTCODE_PAYREQ_CLOSE, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}
}

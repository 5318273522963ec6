/*
 * Logs in, then uses the returned user id to add song 12 to the favourites. Queries the first page
 * of ten and prints each reply trimmed. It relies on Screen.start having run before the SDK is
 * called.
 */
package com.fenberen.imuapp;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.sdk.UserApi;
import com.jb.musiccd.android.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The music-service SDK's example, against its server stand-in: logs in by IMSI, adds a favourite,
 * queries the favourites and prints the answers. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	@Test
	public void run() throws Exception {
		Screen.start();
		// The host's part: the SDK reads the network state and keeps the user through this context.
		MusicApplication.setContext(RuntimeEnvironment.getApplication());
		String login = UserApi.login("460001234567890", "7", "example", "1.0", "imuapp-secret-7").trim();
		System.out.println("login: " + login);
		// The login reply is a JSON object, and its userId is what addToFavorite needs.
		int userId = new JSONObject(login).getInt("userId");
		System.out.println("addToFavorite: " + UserApi.addToFavorite(userId, 12).trim());
		System.out.println("queryFavorite: " + UserApi.queryFavorite(1, 10, false).trim());
	}
}

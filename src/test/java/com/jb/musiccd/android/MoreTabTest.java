/*
 * Robolectric tests for the "更多" tab and the screens it opens. They cover hot app downloads under
 * the Wi-Fi-only setting, update check and download, DownLoadThread with a chunked or missing
 * file, and switches that persist. They also cover clearing the search history and image cache,
 * feedback behind login, the about screen and the exit prompt. setUp starts the main screen,
 * clears LoadManage's tasks and opens the tab; start is kept so history can send a focus change to
 * the same instance.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.DownLoadThread;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.server.StoreServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private ActivityController<MusicDepartmentActivity> start;
	private MusicDepartmentActivity main;

	@Before
	public void setUp() {
		Screen.start();
		start = Robolectric.buildActivity(MusicDepartmentActivity.class).setup();
		main = start.get();
		// Clears download tasks left from earlier tests, so an app is not reported as already
		// downloaded.
		LoadManage.getInstance().clear();
		Screen.tap(main, "更多");
	}

	/** Taps the view showing text and starts the activity it asks for. */
	private <T extends Activity> T open(Activity from, String text) {
		Screen.tap(from, text);
		return Screen.next(from);
	}

	/** The host's part: the active network is Wi-Fi or mobile. */
	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Fetches the file the store server serves, for a byte-for-byte comparison with what was
	 * downloaded.
	 */
	private static byte[] served(String name) throws Exception {
		try (InputStream in = new URL(StoreServer.base() + "files/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void hotAppsShowTheirIconsAndADownloadOpensTheInstallerOnce() throws Exception {
		// Turns on the Wi-Fi-only download setting; wifi then decides whether a download may
		// start.
		Data.getInstance(main, "share_setting").setInt("share_setting", "仅wifi连接下载", 1);
		wifi(true);
		MoreAppActivity hot = open(main, "更多热门应用");
		Screen.waitFor(() -> Screen.text(hot).contains("歌词秀"));
		ListView list = (ListView) hot.findViewById(R.id.list_more_app);
		// Waits until the first three rows show loaded icons rather than resource placeholders.
		Screen.waitFor(() -> {
			for (int i = 0; i < 3; i++)
				if (Screen.image((ImageView) list.getChildAt(i).findViewById(R.id.img_appico)) != null)
					return false;
			return true;
		});

		View down = list.getChildAt(0).findViewById(R.id.img_appdown);
		down.performClick();
		assertEquals("已添加到下载任务。", ShadowToast.getTextOfLatestToast());
		// The download runs in the background, and its end opens the installer.
		Screen.waitFor(() -> shadowOf(hot).peekNextStartedActivity() != null);
		Intent install = shadowOf(hot).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is saved under LoadManage.PATH with its served name, and its bytes must match
		// the served file.
		assertEquals(LoadManage.PATH + "hot_1.apk", install.getData().getPath());
		assertArrayEquals(served("hot_1.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		down.performClick();
		// A second click on a finished download only toasts instead of downloading again.
		assertEquals("已下载..", ShadowToast.getTextOfLatestToast());

		wifi(false);
		list.getChildAt(1).findViewById(R.id.img_appdown).performClick();
		// On mobile data with Wi-Fi-only set, the download is refused; after 500 ms still no
		// installer has started.
		assertTrue(ShadowToast.showedToast("请注意，你当前没有使用WIFI网络, 如果需要继续下载，请到设置里面更改！"));
		Screen.settle(500);
		assertNull(shadowOf(hot).getNextStartedActivity());
	}

	/**
	 * Clicks a button of the latest dialog, then lets its work run for 100 ms.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Screen.settle(100);
	}

	@Test
	public void checkUpdateSaysCurrentAndDownloadsANewerVersionWithProgress() throws Exception {
		Data.getInstance(main, "share_setting").setInt("share_setting", "仅wifi连接下载", 1);
		wifi(true);
		Screen.tap(main, "检查更新");
		Screen.waitFor(() -> Screen.text(main).contains("您的版本已是最新的。"));
		press(AlertDialog.BUTTON_POSITIVE);

		StoreServer.setVersion("2.1.0", "0");
		Screen.tap(main, "检查更新");
		Screen.waitFor(() -> Screen.text(main).contains("检测到新版本2.1.0,是否立即更新。"));
		press(AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The update dialog's confirm starts the download with a progress dialog, which ends at
		// 100 and is dismissed once the installer starts.
		Screen.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(LoadManage.PATH + "musiccd.apk", install.getData().getPath());
		assertArrayEquals(served("musiccd.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	/**
	 * Names the resource a view's background was created from, such as an on or off switch image.
	 */
	private static String background(View v) {
		return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/** The on/off backgrounds of the switches in the rows. */
	private static String switches(Activity a, int... rows) {
		StringBuilder sb = new StringBuilder();
		for (int row : rows)
			sb.append(background(a.findViewById(row).findViewById(R.id.lienar_setting))).append(' ');
		return sb.toString();
	}

	/**
	 * Swaps on and off through a temporary x. For example, "on off " becomes "x off ", then "x on
	 * ", then "off on ".
	 */
	private static String flip(String switches) {
		return switches.replace("on", "x").replace("off", "on").replace("x", "off");
	}

	@Test
	public void aDownloadWithoutALengthIsKeptAndAFailedOneIsMarkedFailed() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of 0 makes the JDK server send a chunked reply with no Content-Length, here
			// two bytes.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("PK".getBytes());
			ex.close();
		});
		server.start();
		DownLoadCommand cmd = new DownLoadCommand();
		cmd.setLoaddownURL("http://127.0.0.1:" + server.getAddress().getPort() + "/chunked.apk");
		// run is called directly, so the download finishes in this thread before the asserts.
		new DownLoadThread(cmd, null).run();
		server.stop(0);
		// Without a length, the download is still kept: state 3 with the two bytes on disk.
		assertEquals(3, cmd.getLoadstate());
		assertEquals(2, new File(cmd.getFilePath()).length());

		cmd.setLoaddownURL(StoreServer.base() + "files/missing.apk");
		new DownLoadThread(cmd, null).run();
		// The missing file ends in state -1.
		assertEquals(-1, cmd.getLoadstate());
	}

	@Test
	public void theGeneralAndShareSwitchesPersistAcrossARestart() throws Exception {
		int[] rows = { R.id.rela_3, R.id.rela_4, R.id.rela_5 };
		GeneralSettingActivity general = open(main, "通用设置");
		String before = switches(general, rows);
		for (int row : rows)
			general.findViewById(row).findViewById(R.id.lienar_setting).performClick();
		String after = switches(general, rows);
		assertEquals(flip(before), after);
		// The settings screen is closed and reopened to prove the switches were stored, not just
		// drawn.
		general.finish();
		assertEquals(after, switches(open(main, "通用设置"), rows));

		ShareSettingActivity share = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
		// The share settings rows have view ids 0 to 3.
		int[] platforms = { 0, 1, 2, 3 };
		before = switches(share, platforms);
		for (int id : platforms)
			share.findViewById(id).findViewById(R.id.lienar_setting).performClick();
		after = switches(share, platforms);
		assertEquals(flip(before), after);
		share.finish();
		share = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
		assertEquals(after, switches(share, platforms));
	}

	/** The search tab's drop-down holds the history once the main screen has the focus back. */
	private int history() {
		// The focus change makes the main screen reload the search history into the drop-down.
		start.windowFocusChanged(true);
		return ((AutoCompleteTextView) main.findViewById(R.id.edit_seach)).getAdapter().getCount();
	}

	@Test
	public void clearingEmptiesTheSearchHistoryAndTheImageCache() throws Exception {
		Screen.tap(main, "查找");
		Screen.waitFor(() -> Screen.find(main.findViewById(R.id.grid_labers), "音乐") != null);
		SeachActivity search = open(main, "音乐");
		Screen.waitFor(() -> Screen.text(search).contains("星光歌手音乐盒"));
		search.finish();
		assertTrue(history() > 0);
		File images = new File(Constant.ROOTPATH + "/images");
		Screen.waitFor(() -> images.list() != null && images.list().length > 0);
		// The next start measures the cache.
		main = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		Screen.waitFor(() -> MusicDepartmentActivity.cacheSize > 0);
		// Its icons come from the cache; let them load before the cache is cleared.
		Screen.settle(1000);

		GeneralSettingActivity general = open(main, "通用设置");
		// The size is shown in MB with two decimals; for example, 1572864 bytes shows as 1.50MB.
		assertTrue(Screen.text(general).contains(String.format("%.2fMB", MusicDepartmentActivity.cacheSize / 1024F / 1024F)));
		Screen.tap(general, "清空缓存");
		press(AlertDialog.BUTTON_POSITIVE);
		Screen.waitFor(() -> Screen.text(general).contains("0MB"));
		// Clearing the cache deletes the images folder and the label drops to 0MB.
		assertFalse(images.exists());

		Screen.tap(general, "清空搜索记录");
		press(AlertDialog.BUTTON_POSITIVE);
		general.finish();
		// Returns to the first main screen, whose search field holds the history being checked.
		main = start.get();
		assertEquals(0, history());
	}

	@Test
	public void feedbackNeedsLoginListsTheAnswersAndAddsOne() throws Exception {
		LoginOnClickListener.isLogin = false;
		Screen.tap(main, "意见反馈");
		// Without login, feedback only toasts and opens nothing.
		assertEquals("亲，请先登录客户端。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The "未登录" label opens the login screen, and test/123456 logs in.
		Activity login = open(main, "未登录");
		((EditText) login.findViewById(R.id.login_name_id)).setText("test");
		((EditText) login.findViewById(R.id.login_pass_id)).setText("123456");
		login.findViewById(R.id.login_bt_id).performClick();
		Screen.waitFor(() -> LoginOnClickListener.isLogin);

		OpinionFeedbackActivity feedback = open(main, "意见反馈");
		Screen.waitFor(() -> Screen.text(feedback).contains("感谢反馈，我们已优化下载服务器。"));
		assertTrue(Screen.text(feedback).contains("下载速度有点慢"));
		Screen.tap(feedback, "提交");
		assertEquals("亲，请输入反馈内容。", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit_msg)).setText("希望增加歌词显示");
		Screen.tap(feedback, "提交");
		Screen.waitFor(() -> Screen.text(feedback).contains("希望增加歌词显示"));
		assertTrue(ShadowToast.showedToast("反馈成功，感谢您的意见！"));
		// The added entry must render with no missing field shown as "null".
		assertFalse(Screen.text(feedback).contains("null"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		assertTrue(Screen.text(open(main, "关于")).contains("版本号： 2.0.2"));
	}

	@Test
	public void backAsksBeforeLeavingAndCancelStays() {
		main.onBackPressed();
		assertTrue(Screen.text(main).contains("是否退出音乐汇客户端"));
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancel must leave the main screen running and close the exit dialog.
		assertFalse(main.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Robolectric tests of the CD rack screen. Each test starts the store server through Screen.start,
 * clears the static login flag and installs three packages, two of which belong to the store. It
 * then builds MyCDRackActivity and waits until the grid shows two cells. The tests drive the grid,
 * header and share icon through real views and listener calls. They check the results through
 * toasts, started intents, dialogs, the shadow package manager, the stored app list and the static
 * login fields.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.activity.login.LoginActivity;
import com.jb.musiccd.android.helper.DBhelperManager;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.HttpUtil;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCDRackTest {

	/**
	 * Kept so tests can pause and resume this same activity, then expect the rack to show the
	 * changed packages or login state.
	 */
	private ActivityController<MyCDRackActivity> rack;
	private MyCDRackActivity activity;
	private GridView grid;

	@Before
	public void setUp() {
		Screen.start();
		// The flag is static, so without this reset a login from an earlier test in the same run
		// would carry over.
		LoginOnClickListener.isLogin = false;
		// Only the two com.example.music packages are expected on the rack; com.other.app is
		// installed to show that a package outside the store is left out.
		Screen.install("com.example.music.starbox", "1.2");
		Screen.install("com.example.music.xiaoyu", "2.1");
		Screen.install("com.other.app", "1.0");
		rack = Robolectric.buildActivity(MyCDRackActivity.class).setup();
		activity = rack.get();
		grid = (GridView) activity.findViewById(R.id.gride);
		// The grid fills later, so the looper runs until both apps appear; child 0 is then the
		// starbox app and child 1 the xiaoyu app.
		Screen.waitFor(() -> grid.getChildCount() == 2);
	}

	/**
	 * Labels of the grid's laid-out children in order, trimmed; empty when the grid has no
	 * children.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(Screen.text(grid.getChildAt(i)).trim());
		}
		return names;
	}

	/** A touch on the grid at (x, y), which are also the screen coordinates the trash is checked against. */
	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theRackShowsTheInstalledStoreAppsAndStoresThem() {
		assertEquals(List.of("星光歌手音乐盒", "小雨音乐专辑"), names());
		List<String> stored = new ArrayList<String>();
		// Collects the package name field of every row the rack saved in its database.
		for (DBhelperManager.AppInfoData data : DBhelperManager.getInstance(activity).getAlermList()) {
			stored.add(data.APP_APKFILE);
		}
		assertTrue(stored.containsAll(List.of("com.example.music.starbox", "com.example.music.xiaoyu")));
		assertFalse(stored.contains("com.other.app"));
	}

	@Test
	public void aTapOpensTheAppADropReordersAndTheTrashUninstalls() {
		ComponentName main = new ComponentName("com.example.music.xiaoyu", "com.example.music.xiaoyu.Main");
		// Gives the xiaoyu package a launcher activity so a tap on its cell has something to
		// start; that exact component is then expected.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {
			{
				addCategory(Intent.CATEGORY_LAUNCHER);
			}
		});
		View first = grid.getChildAt(0), second = grid.getChildAt(1);
		grid.performItemClick(second, 1, 1);
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

		// A long press on the first cell starts a drag, confirmed by the drag-to-trash toast.
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		Screen.settle(0);
		assertEquals("拖拽到垃圾桶即可删除", ShadowToast.getTextOfLatestToast());
		// Releasing 5 pixels inside the second cell's corner drops the dragged app there, so the
		// two names swap and position 1 now holds the starbox app.
		touch(MotionEvent.ACTION_UP, second.getLeft() + 5, second.getTop() + 5);
		Screen.settle(100);
		assertEquals(List.of("小雨音乐专辑", "星光歌手音乐盒"), names());

		int[] trash = new int[2];
		// The trash icon's screen position; the release below lands 5 pixels inside its top-left
		// corner.
		activity.findViewById(R.id.cd_gc_id).getLocationOnScreen(trash);
		grid.getOnItemLongClickListener().onItemLongClick(grid, second, 1, 1);
		touch(MotionEvent.ACTION_UP, trash[0] + 5, trash[1] + 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Screen.text(dialog.getWindow().getDecorView()).contains("是否删除该应用"));
		// Confirming removes the app from the grid and starts the system uninstall intent for
		// starbox, checked below.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The grid lays out again over the emptied list.
		grid.requestLayout();
		Screen.settle(0);
		assertEquals(0, grid.getChildCount());
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.music.starbox", delete.getDataString());
		// The uninstall is completed on the shadow package manager by hand; pause and resume must
		// then leave only the xiaoyu app.
		shadowOf(activity.getPackageManager()).deletePackage("com.example.music.starbox");
		rack.pause().resume();
		Screen.waitFor(() -> grid.getChildCount() == 1);
		assertEquals(List.of("小雨音乐专辑"), names());
	}

	@Test
	public void shareFollowsTheSettingAndALeftFlingClosesTheRack() {
		// The setting lives in file share_setting under key 允许分享: 0 gives the toast asking to
		// enable sharing, 1 lets the share through to the social service.
		Data data = Data.getInstance(activity, "share_setting");
		data.setInt("share_setting", "允许分享", 0);
		Screen.tap(activity, "[icon_player]");
		assertEquals("请在设置里面去打开分享", ShadowToast.getTextOfLatestToast());
		data.setInt("share_setting", "允许分享", 1);
		Screen.tap(activity, "[icon_player]");
		assertTrue(UMSocialService.lastSharedText.contains("音乐汇"));

		// A swipe from 90% to 10% of the screen width at one height, spread over 40 ms, is
		// expected to finish the rack.
		long t = SystemClock.uptimeMillis();
		float w = BaseActivity.ScreenWidth;
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.5f, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.1f, 300, 0));
		assertTrue(activity.isFinishing());
	}

	/** Taps the view with that text and builds the activity it starts. */
	private Activity open(Activity from, String text) {
		Screen.tap(from, text);
		return Screen.next(from);
	}

	@Test
	public void theHeaderLogsInWithTheServersAnswerAndLogsOut() {
		// The logged-out header text opens the login screen.
		Activity login = open(activity, "未登录状态");
		((EditText) login.findViewById(R.id.login_name_id)).setText("test");
		((EditText) login.findViewById(R.id.login_pass_id)).setText("wrong");
		// A wrong password must fail first; test with 123456 is the pair the server accepts.
		login.findViewById(R.id.login_bt_id).performClick();
		Screen.waitFor(() -> "登陆失败，用户名或密码错误!!".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.login_pass_id)).setText("123456");
		login.findViewById(R.id.login_bt_id).performClick();
		Screen.waitFor(login::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// Success leaves a session id in HttpUtil, which logging out below clears again.
		assertNotNull(HttpUtil.sessionId);

		// Pause and resume make the header show the server's user name in place of the logged-out
		// text.
		rack.pause().resume();
		assertTrue(Screen.text(activity).contains("测试用户"));
		Screen.tap(activity, "测试用户");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Screen.text(dialog.getWindow().getDecorView()).contains("是否注销当前的登陆账号"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.settle(0);
		assertTrue(Screen.text(activity).contains("未登录状态"));
		assertFalse(LoginOnClickListener.isLogin);
		assertNull(HttpUtil.sessionId);
	}

	@Test
	public void messagesOpenOnlyWhenLoggedIn() {
		// Logged out, the messages entry leads to login; once the static flag is set it opens the
		// message list, whose empty result appears as a toast.
		assertTrue(open(activity, "我的消息") instanceof LoginActivity);
		LoginOnClickListener.isLogin = true;
		Activity messages = open(activity, "我的消息");
		assertTrue(messages instanceof UserMessageActivity);
		assertTrue(Screen.text(messages).contains("我的消息"));
		assertEquals("暂无消息！！", ShadowToast.getTextOfLatestToast());
	}
}

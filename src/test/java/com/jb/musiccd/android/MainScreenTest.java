/*
 * Robolectric tests for the main screen. They cover tab switching by tap and by swipe, recommend
 * buttons that follow installed package versions, a recycled cell with a late icon callback, the
 * load label, and retry after a failed load. They also cover the icon disk cache and its measured
 * size, the start-up update offer, and image loading after the image threads stop.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.musiccd.android.activity.adapter.ZuiReAdapter;
import com.jb.musiccd.android.activity.custom.LoadView;
import com.jb.musiccd.android.activity.view.RecommendView;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.ImageController;
import com.jb.musiccd.android.controller.ImgCommand;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.server.StoreServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MusicDepartmentActivity activity;

	@Before
	public void setUp() {
		Screen.start();
	}

	private void launch() {
		activity = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.text_title_name)).getText().toString();
	}

	/**
	 * The gesture goes down at 90% of the width and moves 15% left every 10 ms. After five moves
	 * it reaches 0.9 − 0.75 = 0.15 and lifts there at 60 ms, a leftward fling to the next page.
	 */
	private void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.15f * i), 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.15f, 100, 0));
	}

	@Test
	public void tabsSwitchByTapAndSwipeAndEachLoadsItsData() {
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("星光歌手音乐盒"));
		assertEquals("推荐", title());

		Screen.tap(activity, "专题");
		Screen.waitFor(() -> Screen.text(activity).contains("新年演唱会专题"));
		assertEquals("专题", title());

		// The pager is the first child of layout_01; swiping left from the topic tab lands on the
		// search tab.
		swipeLeft(((ViewGroup) activity.findViewById(R.id.layout_01)).getChildAt(0));
		Screen.waitFor(() -> Screen.text(activity).contains("演唱会"));
		assertEquals("查找", title());
		assertTrue(Screen.text(activity).contains("团体组合"));

		Screen.tap(activity, "更多");
		assertEquals("更多", title());
		assertTrue(Screen.text(activity).contains("检查更新"));
	}

	/** The image of the download / open / update button in the recommend cell of that app. */
	private String button(String appName) {
		// The cell is the parent of the view showing the app's name.
		View cell = (View) Screen.find(activity.findViewById(R.id.myZuiRe_Linear), appName).getParent();
		return Screen.image((ImageView) cell.findViewById(R.id.img_click));
	}

	@Test
	public void recommendButtonsFollowTheInstalledPackages() {
		Screen.install("com.example.music.starbox", "1.2");
		Screen.install("com.example.music.xiaoyu", "2.0");
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("晴天歌手音乐盒"));
		// Installed 1.2 matches the server's version, so the button is open; installed 2.0 is
		// older than the server's, so it is update; an absent package gets download.
		assertEquals("open_original", button("星光歌手音乐盒"));
		assertEquals("update_original", button("小雨音乐专辑"));
		assertEquals("down_original", button("晴天歌手音乐盒"));
	}

	@Test
	public void aRecommendCellHandedBackForAnotherAppShowsOnlyThatApp() {
		Screen.install("com.example.music.starbox", "1.2");
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("晴天歌手音乐盒"));
		ZuiReAdapter adapter = ReflectionHelpers.getField(activity.findViewById(R.id.myZuiRe_Linear), "adapter");
		List<AsnycImageLoader.ImageCallback> late = new ArrayList<AsnycImageLoader.ImageCallback>();
		// The replacement loader returns no image and keeps the callbacks, so icon loads finish
		// only when the test fires them.
		ReflectionHelpers.setField(adapter, "asnycImageLoader", new AsnycImageLoader() {
			public Drawable loadDrawable(String url, ImageCallback cb) {
				late.add(cb);
				return null;
			}
		});
		View cell = adapter.getView(0, null, null);
		// The cell built for position 0 is recycled for position 1 before the first icon arrives.
		adapter.getView(1, cell, null);
		// The late callback for the first app's icon must not touch the recycled cell, which keeps
		// the second app's name, placeholder icon, five stars and download button.
		late.get(0).imageLoaded(new ColorDrawable(), "icon_1.png");
		assertEquals("小雨音乐专辑", ((TextView) cell.findViewById(R.id.text_app_name)).getText().toString());
		assertEquals("app_ico", Screen.image((ImageView) cell.findViewById(R.id.img_app_ico)));
		assertEquals(5, ((ViewGroup) cell.findViewById(R.id.linear_starts)).getChildCount());
		assertEquals("down_original", Screen.image((ImageView) cell.findViewById(R.id.img_click)));
		// The tag -1 is the not-installed state, matching isPageName's result for an absent
		// package.
		assertEquals(-1, cell.findViewById(R.id.linear_click).getTag());
	}

	@Test
	public void theLoadLabelTakesANewText() {
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("星光歌手音乐盒"));
		RecommendView recommend = ReflectionHelpers.getField(activity, "rview");
		recommend.setText("重新加载中");
		LoadView load = ReflectionHelpers.getField(recommend, "view");
		// LoadView has three children, and the label is the second.
		assertEquals(3, load.getChildCount());
		assertEquals("重新加载中", ((TextView) load.getChildAt(1)).getText().toString());
	}

	@Test
	public void aFailedLoadShowsTheRetryLinkAndTheRetryLoads() {
		// Port 9 makes the first load fail; the store server is started only before the retry tap.
		System.setProperty("http.proxyPort", "9");
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("点击刷新"));
		assertEquals("网络正忙请稍后再试！", ShadowToast.getTextOfLatestToast());
		StoreServer.start();
		Screen.tap(activity, "点击刷新");
		Screen.waitFor(() -> Screen.text(activity).contains("星光歌手音乐盒"));
		assertFalse(Screen.text(activity).contains("点击刷新"));
	}

	@Test
	public void iconsLoadThroughTheDiskCacheWhoseSizeTheNextStartMeasures() {
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("星光歌手音乐盒"));
		ImageView icon = (ImageView) ((View) Screen.find(activity.findViewById(R.id.myZuiRe_Linear), "星光歌手音乐盒").getParent())
				.findViewById(R.id.img_app_ico);
		// A null image name means the downloaded icon has replaced the resource placeholder.
		Screen.waitFor(() -> Screen.image(icon) == null);
		File images = new File(Constant.ROOTPATH + "/images");
		assertTrue(images.list().length > 0);

		launch();
		// A second launch sets the static cacheSize to the images folder's size as getFileSize
		// measures it.
		Screen.waitFor(() -> MusicDepartmentActivity.cacheSize == new AsnycImageLoader().getFileSize(images));
	}

	@Test
	public void aNewerVersionIsOfferedAtStart() {
		// The server now offers 2.1.0, so the update prompt appears at start.
		StoreServer.setVersion("2.1.0", "0");
		launch();
		Screen.waitFor(() -> Screen.text(activity).contains("检测到新版本2.1.0,是否立即更新。"));
	}

	@Test
	public void anImageQueuedAfterTheImageThreadsStopIsStillLoaded() {
		// destroyAllThread runs before the command is queued. The command must still be loaded,
		// which _isSuccess == 100 marks.
		ImageController.getInstance().destroyAllThread();
		ImgCommand cmd = new ImgCommand(StoreServer.base() + "files/icon_1.png", new Handler(Looper.getMainLooper()));
		ImageController.getInstance().addCommand(cmd);
		Screen.waitFor(() -> cmd._isSuccess == 100);
	}
}

/*
 * Robolectric tests for the app details screen reached from the main recommend tab. They check the
 * server fields, rating stars, screenshots and the description's expand toggle, then paging of
 * comments and posting a new one. open and comments wait on the rendered text or item count,
 * because the data arrives asynchronously.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jb.musiccd.android.activity.app.AppDetailsActivity;
import com.jb.musiccd.android.activity.app.PingLunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

	private AppDetailsActivity details;

	@Before
	public void setUp() {
		Screen.start();
	}

	/** Opens the app's details from the recommend tab and waits for them. */
	private void open(String app) {
		MusicDepartmentActivity main = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		// The app's name must be on screen before it can be tapped.
		Screen.waitFor(() -> Screen.text(main).contains(app));
		Screen.tap(main, app);
		details = Screen.next(main);
		Screen.waitFor(() -> Screen.text(details).contains("下载次数："));
	}

	/** Opens the comments tab and waits for the given number of comments. */
	private ListView comments(int count) {
		Screen.tap(details, "评论");
		ListView list = (ListView) details.findViewById(R.id.list_comment);
		Screen.waitFor(() -> list.getCount() == count);
		return list;
	}

	@Test
	public void detailsShowTheServersFieldsAndScreenshotsAndExpandTheirText() {
		open("星光歌手音乐盒");
		assertTrue(Screen.text(details).contains("星光歌手音乐盒\n版本：v1.2\n大小：3.2M\n下载次数：12580\n"));
		assertTrue(Screen.text(details).contains("其他用户还下载了\n阿杰音乐专辑\n"));
		ViewGroup stars = (ViewGroup) details.findViewById(R.id.linear_starts);
		// Child 3 is lit and child 4 is plain, so the app shows a rating of four out of five.
		assertEquals("stars_click", Screen.image((ImageView) stars.getChildAt(3)));
		assertEquals("stars_original", Screen.image((ImageView) stars.getChildAt(4)));
		ViewGroup pics = (ViewGroup) details.findViewById(R.id.linear_pics);
		assertEquals(2, pics.getChildCount());
		// A loaded screenshot replaces the app_moren placeholder.
		Screen.waitFor(() -> Screen.image((ImageView) pics.getChildAt(0)) == null && Screen.image((ImageView) pics.getChildAt(1)) == null);

		TextView text = (TextView) details.findViewById(R.id.text_app_jianjie);
		assertEquals(3, text.getMaxLines());
		// Each click toggles the description between three lines and unlimited lines. The arrow
		// shows jiantou_top while it is expanded.
		details.findViewById(R.id.linear_click_down).performClick();
		assertEquals(Integer.MAX_VALUE, text.getMaxLines());
		assertEquals("jiantou_top", Screen.image((ImageView) details.findViewById(R.id.img_jiantou)));
		details.findViewById(R.id.linear_click_down).performClick();
		assertEquals(3, text.getMaxLines());
	}

	@Test
	public void commentsPageInAtTheEndOfTheListUntilNoMoreCome() {
		open("小雨音乐专辑");
		// The first page holds ten comments. Scrolling to the end fetches the eleventh, and a
		// further scroll only yields the no-more toast.
		ListView list = comments(10);
		Screen.scrollToEnd(list);
		Screen.waitFor(() -> list.getCount() == 11);
		Screen.scrollToEnd(list);
		Screen.waitFor(() -> "亲，没有更多的评论了。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getCount());
	}

	@Test
	public void aNewCommentNeedsStarsAndIsListedOnTheReturn() {
		open("星光歌手音乐盒");
		ListView list = comments(2);
		Screen.tap(details, "我要评论");
		PingLunActivity comment = Screen.next(details);
		Screen.tap(comment, "提交");
		// Submitting without choosing stars is refused with a toast and the screen stays open.
		assertEquals("还没评论星级呢。", ShadowToast.getTextOfLatestToast());

		((ViewGroup) comment.findViewById(R.id.linear_starts)).getChildAt(3).performClick();
		((EditText) comment.findViewById(R.id.edit_comment_msg)).setText("现场版很好听");
		Screen.tap(comment, "提交");
		Screen.waitFor(comment::isFinishing);
		// The finished comment screen's result code is handed to the details activity by hand,
		// which makes it reload the comments.
		shadowOf(details).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
		Screen.waitFor(() -> list.getCount() == 3);
		assertTrue(Screen.text(list).startsWith("游客\n现场版很好听\n"));
		// Clicking star index 3 earlier selected four stars, and the new top entry shows that
		// rating.
		assertEquals(4, ((RatingBar) list.getChildAt(0).findViewById(R.id.linear_starts)).getRating(), 0);
	}
}

/*
 * Robolectric tests of search and category browsing. Each test starts the store server, builds the
 * main activity and taps 查找 to reach the search page. Tests type into the search box, fire the IME
 * search action and follow the started SeachActivity. They check the result list and its next
 * page, the saved keyword history, the keyword grid, category lists and each app's installed
 * state. The last test drives listAdapter directly with a fake image loader.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.adapter.listAdapter;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.MyHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SeachActivityTest {

	private MusicDepartmentActivity main;

	@Before
	public void setUp() {
		Screen.start();
		main = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		Screen.tap(main, "查找");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aTypedSearchListsTheMatchesKeepsTheWordAndPagesOnAtTheEnd() {
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.edit_seach);
		// Whitespace counts as empty: a toast asks for a word and nothing is started.
		box.setText("  ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索词。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		box.setText("音乐");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SeachActivity search = Screen.next(main);
		ListView list = (ListView) search.findViewById(R.id.list_seach);
		// The first page holds five results; scrolling to the end must load the next page, making
		// ten.
		Screen.waitFor(() -> list.getCount() == 5);
		assertTrue(Screen.text(search).contains("歌唱大赛音乐盒\n6.2M\n"));
		AutoCompleteTextView history = (AutoCompleteTextView) search.findViewById(R.id.edit_seach);
		// The new page's box offers the searched word from its history.
		assertTrue(((ArrayAdapter<Object>) history.getAdapter()).getPosition("音乐") >= 0);
		Screen.scrollToEnd(list);
		Screen.waitFor(() -> list.getCount() == 10);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aCorruptHistoryStillOpensTheSearchAndAKeywordWithACommaStaysWhole() {
		Data data = Data.getInstance(main, "SEACH");
		// A history value of "[:" cannot be parsed, yet the search must still open.
		data.setString("SEACH", "SEACHKEY", "[:");
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.edit_seach);
		box.setText("音乐");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SeachActivity search = Screen.next(main);
		ListView list = (ListView) search.findViewById(R.id.list_seach);
		Screen.waitFor(() -> list.getCount() == 5);

		// History now holds one entry containing a comma; after the new search it must remain the
		// single entry 歌,曲 beside 音乐, not be split.
		data.setString("SEACH", "SEACHKEY", "[\"歌,曲\"]");
		AutoCompleteTextView again = (AutoCompleteTextView) search.findViewById(R.id.edit_seach);
		again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screen.waitFor(() -> ((ArrayAdapter<Object>) again.getAdapter()).getPosition("音乐") >= 0);
		assertTrue(((ArrayAdapter<Object>) again.getAdapter()).getPosition("歌,曲") >= 0);
	}

	@Test
	public void aKeywordAddedToThePartlyFilledLastRowIsShown() {
		GridLinearLayout grid = (GridLinearLayout) main.findViewById(R.id.grid_labers);
		Screen.waitFor(() -> Screen.text(grid).contains("毕业季"));
		// A seventh keyword goes straight into the grid's adapter and the grid is rebuilt; it
		// lands in the partly filled last row and must show.
		MyHashMap<String, Object> key = new MyHashMap<String, Object>();
		key.put("KEY__ID", "7");
		key.put("KEY__STR", "民谣");
		GridBaseAdapter keys = ReflectionHelpers.getField(grid, "adapter");
		keys.addData(Arrays.asList(key));
		grid.loadView();
		assertEquals("音乐\n歌手\n组合\n演唱会\n综艺\n毕业季\n民谣\n", Screen.text(grid));
	}

	@Test
	public void aKeywordThatMatchesNothingSaysSo() {
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.edit_seach);
		box.setText("无此应用");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SeachActivity search = Screen.next(main);
		// No match gives a toast and an empty list.
		Screen.waitFor(() -> "无搜索结果。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) search.findViewById(R.id.list_seach)).getCount());
	}

	@Test
	public void aCategoryListsItsApps() {
		Screen.tap(main, "男明星");
		SeachActivity kind = Screen.next(main);
		// Waits until both apps are listed and no row still shows the app_ico image, so their
		// logos have arrived.
		Screen.waitFor(() -> Screen.text(kind).contains("阿杰音乐专辑") && !Screen.text(kind).contains("[app_ico]"));
		// f_down is shown for an app that is not installed; the next test expects f_ini once the
		// app is installed.
		assertEquals("[back]\n男明星\n星光歌手音乐盒\n3.2M\n[f_down]\n阿杰音乐专辑\n2.8M\n[f_down]\n", Screen.text(kind));
	}

	@Test
	public void anAppInstalledAfterAListWasShownShowsAsInstalledInTheNext() {
		Screen.tap(main, "男明星");
		SeachActivity first = Screen.next(main);
		Screen.waitFor(() -> Screen.text(first).contains("阿杰音乐专辑\n2.8M\n[f_down]"));
		// The install comes after the first list was shown; the next list for the same category
		// must read the new state.
		Screen.install("com.example.music.ajie", "1.0");
		Screen.tap(main, "男明星");
		SeachActivity next = Screen.next(main);
		Screen.waitFor(() -> Screen.text(next).contains("阿杰音乐专辑\n2.8M\n[f_ini]"));
	}

	@Test
	public void aRowTheListHandsBackTakesNoLateIconOrButtonOfItsLastApp() {
		Screen.install("com.example.music.ajie", "1.0");
		Screen.tap(main, "男明星");
		SeachActivity kind = Screen.next(main);
		Screen.waitFor(() -> Screen.text(kind).contains("[f_ini]") && !Screen.text(kind).contains("[app_ico]"));
		listAdapter adapter = (listAdapter) ((ListView) kind.findViewById(R.id.list_seach)).getAdapter();
		// The fake loader records callbacks and returns no drawable, so each icon arrives only
		// when the test calls back.
		List<AsnycImageLoader.ImageCallback> late = new ArrayList<AsnycImageLoader.ImageCallback>();
		adapter.setAsnycImageLoader(new AsnycImageLoader() {
			public Drawable loadDrawable(String url, ImageCallback cb) {
				late.add(cb);
				return null;
			}
		});
		// The row is built for item 1 and reused for item 0. Item 1's late logo must not reach it,
		// so it keeps app_ico. updatePackNameAll must leave item 0's f_down, not item 1's
		// installed state.
		View row = adapter.getView(1, null, null);
		adapter.getView(0, row, null);
		late.get(0).imageLoaded(new ColorDrawable(), "" + ((Map<?, ?>) adapter.getItem(1)).get("APP__LOGO"));
		assertEquals("app_ico", Screen.image((ImageView) row.findViewById(R.id.img_app_ico)));
		adapter.updatePackNameAll();
		assertEquals("f_down", Screen.image((ImageView) row.findViewById(R.id.img_click)));
	}
}

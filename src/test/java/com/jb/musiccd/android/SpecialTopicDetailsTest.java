/*
 * Walks from the main screen's topic tab into one topic, checks its title and the text of its
 * rows, then taps an app row. The text checks compare Screen.text output, in which each view's
 * text ends in a newline, so a row reads as name, size and blurb in layout order. The tap is
 * checked only through the intent it starts; no details screen is opened.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialTopicDetailsTest {

	@Test
	public void aTopicListsItsAppsWhoseRowsOpenTheirDetails() {
		Screen.start();
		MusicDepartmentActivity main = Robolectric.buildActivity(MusicDepartmentActivity.class).setup().get();
		Screen.tap(main, "专题");
		Screen.waitFor(() -> Screen.text(main).contains("毕业季音乐专题"));
		Screen.tap(main, "毕业季音乐专题");
		SpecialTopicDetails topic = Screen.next(main);
		Screen.waitFor(() -> Screen.text(topic).contains("清新民谣伴你启程"));
		assertEquals("毕业季音乐专题", ((TextView) topic.findViewById(R.id.text_title_name)).getText().toString());
		// The topic's description comes first, followed directly by the first app's row.
		assertTrue(Screen.text(topic).contains("那些陪伴我们走过校园的歌，在毕业季再听一遍。\n毕业季音乐专辑\n3.1M\n毕业歌曲大合集\n"));
		assertTrue(Screen.text(topic).contains("青春组合音乐专辑\n3.9M\n青春的旋律\n"));
		Screen.tap(topic, "青春组合音乐专辑");
		// APP__ID travels as a string extra; the started intent is read from the shadow instead of
		// being launched.
		assertEquals("6", shadowOf(topic).getNextStartedActivity().getStringExtra("APP__ID"));
	}
}

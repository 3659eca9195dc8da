/*
 * Tests of the audio and subtitle choices in tvapp's menu: which tracks are listed, which one is
 * marked, and what a choice changes on the connection. The last test checks that a recreated
 * activity hands out its own SubtitleView.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
	/**
	 * selectItem is the row the adapter marks as the current choice.
	 */
	private static int selected(tvapp app) {
		return ((ListAdapterMenuBar) ((ListView) app.findViewById(R.id.ID_CHANNEL_LIST)).getAdapter()).selectItem;
	}

	@Test
	public void audioLanguageListAndChoice() {
		tvapp app = Tv.watching().get();
		Tv.menu(app, 0);
		// Each row is a track's language and PID, as OnLanguageCallBack reports them.
		assertEquals("[deu-257, eng-258]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		Tv.click(app, R.id.ID_CHANNEL_LIST, 1);
		// Row 1 chooses the second audio track, so the channel's info now reports that track's
		// PID, 258.
		assertEquals(258, tvapp.getConnect().get_channel_info(0).getInt("Audio_pid"));
		Tv.menu(app, 0);
		assertEquals(1, selected(app));
	}

	@Test
	public void subtitleListChoiceAndNone() {
		tvapp app = Tv.watching().get();
		Tv.menu(app, 1);
		// The one subtitle track is followed by a None row, which is marked while no subtitle is
		// shown.
		assertEquals("[deu-259, None]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		assertEquals(1, selected(app));
		Tv.click(app, R.id.ID_CHANNEL_LIST, 0);
		assertTrue(tvapp.getConnect().getsubShow());
		Tv.click(app, R.id.ID_CHANNEL_LIST, 1);
		assertFalse(tvapp.getConnect().getsubShow());
	}

	@Test
	public void aRecreatedScreenDrawsSubtitlesOnItsOwnView() {
		tvapp app = Tv.watching().recreate().get();
		// A recreated tvapp must not keep the SubtitleView of the activity it replaces.
		assertSame(app.findViewById(R.id.SubtitleView), app.getSubtitle());
	}
}

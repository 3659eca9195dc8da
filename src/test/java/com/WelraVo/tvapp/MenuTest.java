/*
 * Covers three main-menu rows: screen type, the greyed state of rows when no channels exist, and
 * the time-shift length.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListView;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void screenTypeMarksFullScreenWithoutTheNodeAndLogsAChoiceAsNotWritten() {
		tvapp app = Tv.watching().get();
		Tv.menu(app, 2);
		assertEquals("[4:3, 16:9, Auto, Full-screen]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		// selectItem 3 marks Full-screen as the current choice.
		assertEquals(3, ((ListAdapterMenuBar) ((ListView) app.findViewById(R.id.ID_CHANNEL_LIST)).getAdapter()).selectItem);
		ShadowLog.clear();
		Tv.click(app, R.id.ID_CHANNEL_LIST, 0);
		// Writing the chosen mode fails with an IOException, so DVBControl logs the node's path.
		// The message proves the write was tried.
		assertEquals("IOException when write /sys/class/video/screen_mode",
				ShadowLog.getLogsForTag("DVBControl").get(0).msg);
	}

	@Test
	public void withNoChannelsTheChannelRowsAreGreyAndDoNothing() {
		tvapp app = Host.start().get();
		ShadowDialog.getLatestDialog().dismiss();
		Tv.key(app, KeyEvent.KEYCODE_MENU);
		ListAdapterMenuBar menu = (ListAdapterMenuBar) ((ListView) app.findViewById(R.id.ID_SETUP_LIST)).getAdapter();
		// One flag per setup row with no channels: 1 means grey, 0 means normal.
		int[] grey = { 0, 0, 1, 0, 1, 0, 1, 1 };
		for (int row = 0; row < grey.length; row++)
			assertEquals("row " + row, grey[row], menu.getGrayItem(row));
		Tv.click(app, R.id.ID_SETUP_LIST, 0);
		assertTrue(Tv.shown(app, R.id.ID_MENU_BK));
		// Clicking row 0 leaves the menu shown and opens no channel list.
		assertFalse(Tv.shown(app, R.id.ID_CHANNEL_LIST_LAYOUT));
	}

	@Test
	public void timeShiftLengthIsStoredAsDuration() {
		tvapp app = Tv.watching().get();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("recFilePath", System.getProperty("java.io.tmpdir")).commit();
		Tv.menu(app, 6);
		assertEquals("[10 Min, 30 Min, 60 Min]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		Tv.click(app, R.id.ID_CHANNEL_LIST, 2);
		// "60 Min" is stored as 3600 seconds.
		assertEquals(3600, app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("duration", 0));
		Tv.next(app, TimeShiftPlayer.class);
	}
}

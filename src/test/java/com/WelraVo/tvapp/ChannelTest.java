/*
 * Checks under Robolectric that every way of changing channel updates the info bar: remote keys,
 * the bar's buttons, horizontal flings and the menu's channel list. The channel list holds three
 * entries, Das Erste, ZDF and arte. Each result is read back as the program number and name joined
 * by a space.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private static String bar(tvapp app) {
		// Joins number and name, for example "2 ZDF".
		return Tv.text(app, R.id.ID_PROGRAM_NO) + " " + Tv.text(app, R.id.txtCHFullText);
	}

	@Test
	public void channelKeysWrapAroundAndShowTheChannelOnTheInfoBar() {
		tvapp app = Tv.watching().get();
		Tv.key(app, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("2 ZDF", bar(app));
		// Two downs from channel 2 reach 1 and then wrap to 3, the last channel.
		Tv.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
		Tv.key(app, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("3 arte", bar(app));
	}

	@Test
	public void infoBarButtonsChangeAndReturnToThePreviousChannel() {
		tvapp app = Tv.watching().get();
		Tv.click(app, R.id.channel_up);
		Tv.click(app, R.id.channel_up);
		assertEquals("3 arte", bar(app));
		Tv.click(app, R.id.channelDown);
		assertEquals("2 ZDF", bar(app));
		// Return goes to the channel tuned before the last change, here back from 2 to 3.
		Tv.click(app, R.id.channel_return);
		assertEquals("3 arte", bar(app));
	}

	@Test
	public void aFlingToTheLeftGoesUpAndToTheRightGoesDown() {
		tvapp app = Tv.watching().get();
		// Moving from x=600 to x=300 is a fling to the left, and it goes up a channel.
		fling(app, 600, 300);
		assertEquals("2 ZDF", bar(app));
		fling(app, 300, 600);
		assertEquals("1 Das Erste", bar(app));
	}

	private static void fling(tvapp app, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// Adds one move event halfway, 20 ms after the down event, so the gesture spans 40 ms in
		// all.
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		Host.idle();
	}

	@Test
	public void theMenusChannelListTunesTheChosenRow() {
		tvapp app = Tv.watching().get();
		Tv.menu(app, 3);
		assertEquals("[Das Erste, ZDF, arte]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		// Row 2 counts from zero, so the device index is 2 and the bar later shows "3 arte".
		Tv.click(app, R.id.ID_CHANNEL_LIST, 2);
		assertEquals(2, tvapp.getConnect().getCurrentChannelIndex());
		Tv.key(app, KeyEvent.KEYCODE_BACK);
		Tv.key(app, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("3 arte", bar(app));
	}
}

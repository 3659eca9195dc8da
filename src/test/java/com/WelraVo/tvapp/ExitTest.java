/*
 * Checks the two exit paths: back closes one open panel per press and exits when none is open, and
 * the home-key broadcast exits too.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import android.view.KeyEvent;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void backClosesOnePanelAndWithNothingOpenExits() {
		tvapp app = Tv.watching().get();
		Tv.key(app, KeyEvent.KEYCODE_MENU);
		Tv.key(app, KeyEvent.KEYCODE_BACK);
		assertFalse(Tv.shown(app, R.id.ID_MENU_BK));
		assertFalse(app.isFinishing());
		Tv.key(app, KeyEvent.KEYCODE_BACK);
		assertTrue(app.isFinishing());
		// Exiting unbinds the service connection.
		assertFalse(shadowOf(app.getApplication()).getUnboundServiceConnections().isEmpty());
		// Exit also sets the status-bar property back to "false".
		assertTrue(SystemProperties.get("sys.hideStatusBar.enable").equals("false"));
	}

	@Test
	public void theHomeKeyBroadcastExits() {
		tvapp app = Tv.watching().get();
		// The action string the player listens for.
		app.sendBroadcast(new Intent("com.amlogic.dvbplayer.homekey"));
		Host.idle();
		assertTrue(app.isFinishing());
	}
}

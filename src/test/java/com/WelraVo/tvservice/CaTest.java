/*
 * Tests tvapp's use of the CI CAM stub: the CAM opened at start receives the PMT PID of each tuned
 * channel, and CAMenu walks the CAM's menu tree and closes the MMI on cancel. ShadowDvbcam's
 * static fields record the last PMT PID and the open menu path.
 */
package com.WelraVo.tvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.WelraVo.tvapp.CAMenu;
import com.WelraVo.tvapp.R;
import com.WelraVo.tvapp.Tv;
import com.WelraVo.tvapp.tvapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CaTest {
	@Test
	public void theCamOpenedAtStartGetsThePmtOfEachTunedChannel() {
		tvapp app = Tv.watching().get();
		// mbCaOK holds only when native_CA_Open succeeded, which needs a cam record in the air.
		assertTrue(tvapp.mbCaOK);
		assertEquals(256, ShadowDvbcam.pmtPid);
		// Channel up tunes the next channel, whose PMT PID 512 is then sent to the CAM.
		Tv.key(app, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(512, ShadowDvbcam.pmtPid);
	}

	@Test
	public void caMenuWalksTheCamsMenuAndCancelClosesTheMmi() {
		Tv.watching();
		ActivityController<CAMenu> controller = Robolectric.buildActivity(CAMenu.class).setup();
		CAMenu menu = controller.get();
		host.Host.idle();
		assertEquals("Demo CAM", Tv.text(menu, R.id.title));
		assertEquals("Main menu", Tv.text(menu, R.id.casubtitle));
		assertEquals("[Smart card, Language]", Tv.rows(menu, R.id.menulist).toString());
		// An entry with its own menu replaces the list with that menu's title, subtitle and
		// entries.
		Tv.click(menu, R.id.menulist, 1);
		assertEquals("Language", Tv.text(menu, R.id.title));
		assertEquals("Menu language", Tv.text(menu, R.id.casubtitle));
		assertEquals("[English, Deutsch]", Tv.rows(menu, R.id.menulist).toString());
		// Stopping and restarting the activity reopens the CAM menu at its main level.
		controller.pause().stop().restart().start().resume();
		host.Host.idle();
		assertEquals("Demo CAM", Tv.text(menu, R.id.title));
		assertEquals("[Smart card, Language]", Tv.rows(menu, R.id.menulist).toString());
		Tv.click(menu, R.id.id_btn_cancel);
		assertTrue(menu.isFinishing());
		// Cancel closes the MMI, which leaves no open menu path.
		assertEquals(null, ShadowDvbcam.menu);
	}
}

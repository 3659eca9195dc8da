/*
 * Robolectric tests of tvapp's start: with no scanned channels it asks for a scan, with a scanned
 * channel list it shows the tuned channel and its now/next events, and with an unreadable air file
 * it reports no device. Each test starts the activity through Host and reads dialogs and views
 * with the Tv helpers.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartWithNoChannelsAsksForAScanAndOpensTheCountryList() {
		tvapp app = Host.start().get();
		// Host.start alone runs no scan, unlike Tv.watching, so the channel list is still empty
		// here.
		assertEquals("Channel list is empty, Please click 'TV setting' to scan channel.", Tv.dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(Tv.shown(app, R.id.ID_CHANNEL_SCAN_LAYOUT));
		// The country rows come from the air's country records in file order, because
		// native_getcountrylist reports each country with its index in that order.
		assertEquals("[Germany, France]", Tv.rows(app, R.id.ID_COUNTRY_LIST).toString());
	}

	@Test
	public void startShowsTheCurrentChannelWithItsNowAndNextEvents() {
		tvapp app = Tv.watching().get();
		assertEquals("1", Tv.text(app, R.id.ID_PROGRAM_NO));
		assertEquals("Das Erste", Tv.text(app, R.id.txtCHFullText));
		assertTrue(Tv.text(app, R.id.id_txtnow_event), Tv.text(app, R.id.id_txtnow_event).endsWith(" Tagesschau"));
		assertTrue(Tv.text(app, R.id.id_txtnext_event).endsWith(" Tatort"));
	}

	@Test
	public void noAirFileMeansNoDeviceAndTheDialogEndsTheApp() {
		// The property is saved so the finally block can restore it; otherwise later tests in the
		// same JVM would read the missing file too.
		String air = System.getProperty("dvb.air");
		// Air.read fails to open this path, so native_Genia_dvb_open returns 3, which the app
		// reports as a missing DVB device.
		System.setProperty("dvb.air", "/nonexistent.air");
		try {
			ActivityController<tvapp> controller = Host.start();
			assertEquals("Can't find DVB device, please check the device connected correctly!", Tv.dialogMessage());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
			assertTrue(controller.get().isFinishing());
		} finally {
			System.setProperty("dvb.air", air);
		}
	}
}

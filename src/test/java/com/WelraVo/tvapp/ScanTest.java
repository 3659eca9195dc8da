/*
 * Checks the scan paths from the main menu. Auto scan of the first country finds three channels
 * and fills the info bar after a pause and resume. Manual scan takes the transponder, modulation,
 * symbol rate and band from the frequency panel. Bad input leaves the panel open, and a cable
 * system first asks for antenna or cable. Each scan starts from a fresh app, with its first dialog
 * dismissed.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private ActivityController<tvapp> fresh() {
		ActivityController<tvapp> controller = Host.start();
		// The startup dialog is dismissed so that menu input reaches the app.
		ShadowDialog.getLatestDialog().dismiss();
		return controller;
	}

	@Test
	public void autoScanFindsTheCountrysServicesAndTheInfoBarShowsTheFirst() {
		ActivityController<tvapp> controller = fresh();
		tvapp app = controller.get();
		Tv.menu(app, 4);
		assertEquals("[Auto Scan, Manual]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
		Tv.click(app, R.id.ID_CHANNEL_LIST, 0);
		Tv.click(app, R.id.ID_COUNTRY_LIST, 0);

		ScanDVBT scan = Tv.next(app, ScanDVBT.class).get();
		assertEquals("Found 3 channels!", Tv.text(scan, R.id.ch_num_txt));
		assertEquals("OK", Tv.text(scan, R.id.Auto_scan));
		Tv.click(scan, R.id.Auto_scan);
		assertTrue(scan.isFinishing());

		// Pause and resume make the app show the scanned channels.
		controller.pause().resume();
		Host.idle();
		assertEquals("1", Tv.text(app, R.id.ID_PROGRAM_NO));
		assertEquals("Das Erste", Tv.text(app, R.id.txtCHFullText));
		// The now and next texts end with the event names after a leading part.
		assertTrue(Tv.text(app, R.id.id_txtnow_event).endsWith(" Tagesschau"));
		assertTrue(Tv.text(app, R.id.id_txtnext_event).endsWith(" Tatort"));
	}

	/** Main menu, Channel scan, Manual, the first country: the frequency panel. */
	private tvapp frequencyPanel() {
		tvapp app = fresh().get();
		Tv.menu(app, 4);
		Tv.click(app, R.id.ID_CHANNEL_LIST, 1);
		Tv.click(app, R.id.ID_COUNTRY_LIST, 0);
		return app;
	}

	@Test
	public void manualScanTakesTheTransponderChosenInTheFrequencyPanel() {
		tvapp app = frequencyPanel();
		assertTrue(Tv.shown(app, R.id.ID_SELECT_FRQ_LAYOUT));
		assertTrue(Tv.shown(app, R.id.ID_SET_DVBT_LAYOUT));
		assertFalse(Tv.shown(app, R.id.ID_SET_DVBC_LAYOUT));
		// With the panel's two entries, 474000 and 522000, two right presses wrap back to the
		// first and one left press wraps to the last.
		assertEquals("474000", Tv.text(app, R.id.id_efreq));
		Tv.click(app, R.id.dvbRightButton);
		Tv.click(app, R.id.dvbRightButton);
		assertEquals("474000", Tv.text(app, R.id.id_efreq));
		Tv.click(app, R.id.dvbLeftButton);
		assertEquals("522000", Tv.text(app, R.id.id_efreq));
		assertEquals("64qam", Tv.text(app, R.id.id_txt_modualiton));
		// Three presses right from 64qam land on 16qam.
		Tv.click(app, R.id.dvbRightQamButton);
		Tv.click(app, R.id.dvbRightQamButton);
		Tv.click(app, R.id.dvbRightQamButton);
		assertEquals("16qam", Tv.text(app, R.id.id_txt_modualiton));
		Tv.click(app, R.id.dvbLeftRateButton);
		assertEquals("5117", Tv.text(app, R.id.id_esrate));
		Tv.click(app, R.id.dvbLeftBandButton);
		assertEquals(" 6 M", Tv.text(app, R.id.id_EidtTxt_Band));

		Tv.click(app, R.id.id_btn_ok);
		assertFalse(Tv.shown(app, R.id.ID_SELECT_FRQ_LAYOUT));
		ScanDVBT scan = Tv.next(app, ScanDVBT.class).get();
		// The chosen frequency reaches the scan screen as the "freq" extra, and scanning it finds
		// only arte.
		assertEquals(522000, scan.getIntent().getIntExtra("freq", 0));
		assertEquals("Found 1 channels!", Tv.text(scan, R.id.ch_num_txt));
		assertEquals("arte", tvapp.getConnect().getChannelName(0));
	}

	@Test
	public void okWithAnEmptyFrequencyOrASymbolRateBeyondIntStartsNothing() {
		tvapp app = frequencyPanel();
		((android.widget.EditText) app.findViewById(R.id.id_efreq)).setText("");
		Tv.click(app, R.id.id_btn_ok);
		assertNull(shadowOf(app).getNextStartedActivity());
		Tv.click(app, R.id.dvbLeftButton);
		((android.widget.EditText) app.findViewById(R.id.id_esrate)).setText("69000000000");
		Tv.click(app, R.id.id_btn_ok);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(Tv.shown(app, R.id.ID_SELECT_FRQ_LAYOUT));
	}

	@Test
	public void aSystemOfAntennaOrCableAsksWhichBeforeTheCountryList() throws Exception {
		// dvb.air names a sample file. A copy with "system 2" changed to "system 1" brings up the
		// antenna or cable choice, and finally puts the property back.
		String sample = System.getProperty("dvb.air");
		File air = File.createTempFile("cable", ".air");
		Files.write(air.toPath(), new String(Files.readAllBytes(Paths.get(sample)))
				.replace("system 2", "system 1").getBytes());
		System.setProperty("dvb.air", air.getPath());
		try {
			tvapp app = fresh().get();
			Tv.menu(app, 4);
			assertEquals("[Antenna TV, Cable TV]", Tv.rows(app, R.id.ID_CHANNEL_LIST).toString());
			Tv.click(app, R.id.ID_CHANNEL_LIST, 1);
			// Picking Cable TV sets scan mode 2 and opens the channel-scan panel.
			assertEquals(2, tvapp.getConnect().get_scan_mode());
			assertTrue(Tv.shown(app, R.id.ID_CHANNEL_SCAN_LAYOUT));
		} finally {
			System.setProperty("dvb.air", sample);
			air.delete();
		}
	}
}

/*
 * Opens each secondary screen on its own and checks that its input reaches the device and comes
 * back. Covered are the channel list, favourite groups, LNB settings, the DVB-S transponder list
 * with its scans, the scan-finished screen and the range picker. Most tests first set up a watched
 * channel list of Das Erste, ZDF and arte. The transponder-scan test instead starts a fresh app
 * and dismisses its dialog.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static <T extends Activity> T open(Class<T> screen) {
		// Runs the screen through create, start and resume, then lets pending work finish before
		// it is returned.
		T activity = Robolectric.buildActivity(screen).setup().get();
		Host.idle();
		return activity;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void channelListTunesARowAndShowsItsPosition() {
		Tv.watching();
		ChannelList list = open(ChannelList.class);
		assertEquals("[Das Erste, ZDF, arte]", Tv.rows(list, R.id.channellistinfo).toString());
		// Shows the current row out of all rows: "1/3" for the first of three.
		assertEquals("1/3", Tv.text(list, R.id.txt_ch_number));
		Tv.click(list, R.id.channellistinfo, 1);
		assertEquals("2/3", Tv.text(list, R.id.txt_ch_number));
		assertEquals(1, tvapp.getConnect().getCurrentChannelIndex());
	}

	@Test
	public void groupWritesFavouritesToTheDeviceAndTunes() {
		Tv.watching();
		Group group = open(Group.class);
		ListView list = (ListView) group.findViewById(R.id.Group_Content);
		// The favourite checkbox in row 2 writes flag 1 for channel index 2.
		list.getAdapter().getView(2, null, list).findViewById(R.id.CheckBox_Favorite).performClick();
		assertEquals(1, tvapp.getConnect().getChannelfavor(2));
		// Each Enter toggles the favourite flag of channel 0: first on, then off.
		group.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, tvapp.getConnect().getChannelfavor(0));
		group.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(0, tvapp.getConnect().getChannelfavor(0));
		Tv.click(group, R.id.Group_Content, 2);
		assertEquals("3/3", Tv.text(group, R.id.txt_ch_number));
	}

	@Test
	public void lnbPresetAndTypedValuesReachTheDeviceAndComeBack() {
		Tv.watching();
		LNBSet lnb = open(LNBSet.class);
		// The preset LOF1 is 9750. Choosing KU_Cir and typing LOF2 saves 10750 and 10600, which a
		// new instance reads back together with switch 0.
		assertEquals("9750", Tv.text(lnb, R.id.EdtLOF1));
		Tv.click(lnb, R.id.KU_Cir);
		type(lnb, R.id.EdtLOF2, "10600");
		Tv.click(lnb, R.id.BtnNext);
		assertTrue(lnb.isFinishing());
		ActivityController<LNBSet> controller = Robolectric.buildActivity(LNBSet.class).setup();
		lnb = controller.get();
		assertEquals("10750", Tv.text(lnb, R.id.EdtLOF1));
		assertEquals("0", Tv.text(lnb, R.id.EdtSwitch));
		assertEquals("10600", Tv.text(lnb, R.id.EdtLOF2));
		// A full stop and restart keeps the spinner at its four entries.
		controller.pause().stop().restart().start().resume();
		assertEquals(4, ((Spinner) lnb.findViewById(R.id.lnb_set_spinner)).getCount());
	}

	@Test
	public void scanDvbsEditsTheTransponderListAndScans() {
		Tv.watching();
		ScanDVBS scan = open(ScanDVBS.class);
		// Starts with 474000 and 522000. Adding 586000 and changing row 0 to 482000 gives three
		// rows, and deleting row 1 removes 522000. Add and modify with an empty frequency change
		// nothing.
		assertEquals("[474000, 522000]", Tv.rows(scan, R.id.Freqlistview).toString());
		type(scan, R.id.EdixFreq, "586000");
		type(scan, R.id.SRate, "6900");
		Tv.click(scan, R.id.btnAdd);
		Tv.click(scan, R.id.Freqlistview, 0);
		type(scan, R.id.EdixFreq, "482000");
		Tv.click(scan, R.id.btnModify);
		Tv.click(scan, R.id.Freqlistview, 1);
		Tv.click(scan, R.id.btnDel);
		type(scan, R.id.EdixFreq, "");
		Tv.click(scan, R.id.btnAdd);
		Tv.click(scan, R.id.btnModify);
		assertEquals("[482000, 586000]", Tv.rows(scan, R.id.Freqlistview).toString());
		scan.finish();

		// A reopened screen shows the edited list again.
		scan = open(ScanDVBS.class);
		assertEquals("[482000, 586000]", Tv.rows(scan, R.id.Freqlistview).toString());
		Tv.click(scan, R.id.scanchannel);
		// Scanning these transponders finds no channels.
		assertEquals(0, tvapp.getConnect().getChannelSize());
		Tv.click(scan, R.id.btn_OK);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void scanDvbsTransponderScanFindsTheChosenRowsServicesAndEndsAtFullProgress() {
		Host.start();
		ShadowDialog.getLatestDialog().dismiss();
		ScanDVBS scan = open(ScanDVBS.class);
		Tv.click(scan, R.id.Freqlistview, 1);
		Tv.click(scan, R.id.scantransponder);
		// Scanning row 1 alone, 522000, finds only arte.
		assertEquals(1, tvapp.getConnect().getChannelSize());
		assertEquals("arte", tvapp.getConnect().getChannelName(0));
		// Afterwards the lock text is hidden and the button shows its label again.
		assertTrue(!Tv.shown(scan, R.id.locktextview));
		assertEquals(scan.getString(R.string.str_scantransport), Tv.text(scan, R.id.scantransponder));
	}

	@Test
	public void scanFinishSaysSoAndCloses() {
		ScanFinish finish = open(ScanFinish.class);
		assertEquals("Channel scan finished", Tv.text(finish, R.id.show_finish));
		Tv.click(finish, R.id.finish);
		assertTrue(finish.isFinishing());
	}

	@Test
	public void scantpReturnsTheChosenRangeSymbolRateAndModulation() {
		Tv.watching();
		scantp range = open(scantp.class);
		// The range starts at 474000 and ends at 522000.
		assertEquals("474000", Tv.text(range, R.id.id_efreq));
		assertEquals("522000", Tv.text(range, R.id.id_txtEndfreq));
		Tv.click(range, R.id.dvbRightButton);
		Tv.click(range, R.id.dvbRightButton);
		// After two right presses the start reads 522000, and one left press on the end still
		// leaves 522000.
		assertEquals("522000", Tv.text(range, R.id.id_efreq));
		Tv.click(range, R.id.dvbLeftEndButton);
		assertEquals("522000", Tv.text(range, R.id.id_txtEndfreq));
		((android.widget.Spinner) range.findViewById(R.id.modulation_spinner)).setSelection(4);
		Host.idle();
		Tv.click(range, R.id.id_btn_ok);
		// The result carries both frequencies, symbol rate 6900 and the modulation position, with
		// RESULT_OK.
		Intent result = shadowOf(range).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());
		assertEquals(522000, result.getIntExtra("freq", 0));
		assertEquals(522000, result.getIntExtra("Endfreq", 0));
		assertEquals(6900, result.getIntExtra("srate", 0));
		assertEquals(4, result.getIntExtra("position", 0));
	}
}

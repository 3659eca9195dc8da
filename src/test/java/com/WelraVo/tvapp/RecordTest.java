/*
 * Checks recording into the storage chosen in DeviceBrowser, the refusal to change channel while
 * recording, and the refusal to record to a path that doesn't exist.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	/**
	 * Lies under DeviceBrowser's root, so it shows up as a grid row named "sdtest".
	 */
	private final File storage = new File("/storage/external_storage/sdtest");

	@After
	public void removeStorage() {
		File[] files = storage.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		storage.delete();
	}

	@Test
	public void recordsIntoTheStorageChosenInDeviceBrowser() {
		// mkdirs returns false when the folder already exists, so isDirectory accepts one left
		// behind.
		assertTrue(storage.mkdirs() || storage.isDirectory());
		tvapp app = Tv.watching().get();
		Tv.menu(app, 7);
		DeviceBrowser browser = Tv.next(app, DeviceBrowser.class).get();
		GridView grid = (GridView) browser.findViewById(R.id.device_gridview);
		int position = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i).toString().contains("name=sdtest"))
				position = i;
		grid.performItemClick(null, position, position);
		assertTrue(browser.isFinishing());
		assertEquals(storage.getPath(), app.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("recFilePath", null));

		Tv.click(app, R.id.channel_record);
		File[] files = storage.listFiles();
		assertEquals(1, files.length);
		// The recording file's name starts with the channel name and a dash.
		assertTrue(files[0].getName(), files[0].getName().startsWith("Das Erste-"));
		assertTrue(Tv.shown(app, R.id.RelativeLayoutTimeshiftIcon));
		Tv.click(app, R.id.channel_up);
		// While recording, a channel change is refused with this toast.
		assertEquals(app.getString(R.string.when_recording), ShadowToast.getTextOfLatestToast());
		Tv.click(app, R.id.channel_record);
		// A second click stops recording and hides the recording icon.
		assertTrue(!Tv.shown(app, R.id.RelativeLayoutTimeshiftIcon));
	}

	@Test
	public void recordRefusesAStorageItCantRead() {
		tvapp app = Tv.watching().get();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("recFilePath", "/storage/absent").commit();
		Tv.click(app, R.id.channel_record);
		// A path that doesn't exist gives this toast and starts no recording.
		assertEquals(app.getString(R.string.check_usb_device), ShadowToast.getTextOfLatestToast());
		assertTrue(!Tv.shown(app, R.id.RelativeLayoutTimeshiftIcon));
	}
}

/*
 * Lists each directory directly under STORAGE_ROOT, sorted by path, as one grid row showing its
 * name with formatted total and usable space. mDevices is filled in the same loop as the adapter
 * rows, so a clicked grid position indexes both the row and its File. The click stores that File's
 * path in preferences and closes the screen. With no directories, or a root that can't be listed,
 * the grid is empty and a short toast asks for a USB device.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the storage folders mounted under /storage/external_storage. The chosen one is saved as
 * "recFilePath" in the "config" preferences, where record and time-shift read it.
 */
public class DeviceBrowser extends Activity {
	private static final String STORAGE_ROOT = "/storage/external_storage";
	private static final String ITEM_NAME = "name";
	private static final String ITEM_TOTAL = "total";
	private static final String ITEM_AVAILABLE = "available";
	/**
	 * Parallel to the adapter rows: plain files are skipped for both, so position N here is always
	 * the Nth row shown.
	 */
	private List<File> mDevices = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_browser);

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// listFiles returns null when the root is missing or unreadable; that case falls through
		// to the empty-list toast.
		File[] files = new File(STORAGE_ROOT).listFiles();
		if (files != null) {
			// Sorting by path gives a stable row order, so positions don't depend on the file
			// system's listing order.
			Arrays.sort(files);
			for (File f : files) {
				if (!f.isDirectory())
					continue;
				mDevices.add(f);
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(ITEM_NAME, f.getName());
				item.put(ITEM_TOTAL, getString(R.string.volume_total,
						Formatter.formatFileSize(this, f.getTotalSpace())));
				item.put(ITEM_AVAILABLE, getString(R.string.volume_available,
						Formatter.formatFileSize(this, f.getUsableSpace())));
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			Toast.makeText(this, R.string.pls_insert_usb, Toast.LENGTH_SHORT).show();
		}

		GridView grid = (GridView) findViewById(R.id.device_gridview);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.device_grid_item,
				new String[] { ITEM_NAME, ITEM_TOTAL, ITEM_AVAILABLE },
				new int[] { R.id.device_grid_item_textview, R.id.device_grid_item_total,
						R.id.device_grid_item_spare }));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes synchronously before finish, so the screen that resumes next
				// already reads the new path.
				SharedPreferences.Editor edit = getSharedPreferences("config", MODE_PRIVATE).edit();
				edit.putString("recFilePath", mDevices.get(position).getPath());
				edit.commit();
				finish();
			}
		});
	}
}

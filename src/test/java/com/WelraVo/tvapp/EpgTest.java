/*
 * Checks that the EPG panel's day buttons list only that day's events for the current channel.
 * Today has "Tagesschau", and the day after tomorrow has "Mittagsmagazin".
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpgTest {
	private static List<String> events(tvapp app, int day) {
		ListView list = (ListView) app.findViewById(R.id.epg_list);
		((RadioButton) app.findViewById(day)).setChecked(true);
		// Waits for the list to have rows after the day button changes, before reading it.
		Tv.waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get(tvapp.ITEM_EPG_CONTENT).toString());
		return names;
	}

	@Test
	public void eachDayButtonListsThatDaysEventsOfTheCurrentChannel() {
		tvapp app = Tv.watching().get();
		Tv.menu(app, 5);
		assertTrue(Tv.shown(app, R.id.id_epg_view));
		List<String> today = events(app, R.id.button_day1);
		assertTrue(today.toString(), today.contains("Tagesschau"));
		assertFalse(today.contains("Mittagsmagazin"));
		assertFalse(today.contains("heute"));
		List<String> dayAfterTomorrow = events(app, R.id.button_day3);
		assertTrue(dayAfterTomorrow.contains("Mittagsmagazin"));
		assertFalse(dayAfterTomorrow.contains("Tagesschau"));
	}
}

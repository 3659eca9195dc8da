package com.WelraVo.tvapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import host.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: the app as a viewer meets it, through its own screens. */
public class Tv {
	/** tvapp started on the sample air, with the services of a first scan in its channel list. */
	public static ActivityController<tvapp> watching() {
		ActivityController<tvapp> controller = Host.start();
		ShadowDialog.getLatestDialog().dismiss();
		tvapp.getConnect().startSearchChannel();
		controller.pause().resume();
		Host.idle();
		return controller;
	}

	public static void key(Activity activity, int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Host.idle();
	}

	/** Opens the main menu and chooses a row of it (0: audio ... 7: PVR storage). */
	public static void menu(tvapp app, int row) {
		key(app, KeyEvent.KEYCODE_MENU);
		click(app, R.id.ID_SETUP_LIST, row);
	}

	public static void click(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.idle();
	}

	public static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		Host.idle();
	}

	/** The texts of a list's rows, as its adapter draws them. */
	public static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.Text01);
			if (text == null)
				text = (TextView) row.findViewById(R.id.guid_name);
			rows.add(text.getText().toString());
		}
		return rows;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The activity that the last startActivity asked for, taken through create, start and resume. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Host.idle();
		return controller;
	}

	/** Lets the main looper run until the condition holds: queries run on a worker thread. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Host.idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	public static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}
}

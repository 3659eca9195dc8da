/*
 * The host's part, which Android does for the app on the set-top box and Robolectric does here:
 * it registers the platform's "system_write" service, creates tvservice and serves its binder to
 * bindService, then takes tvapp through onCreate, onStart and onResume. The start (Launch) and the
 * tests set the app up through it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SystemWriteManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WelraVo.tvapp.tvapp;
import com.WelraVo.tvservice.DVBDataProvider;
import com.WelraVo.tvservice.ShadowDVBDatabase;
import com.WelraVo.tvservice.ShadowDvbcam;
import com.WelraVo.tvservice.ShadowTvplayer;
import com.WelraVo.tvservice.tvservice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public final class Host {
	public static final ComponentName SERVICE =
			new ComponentName("com.WelraVo.tvapp", "com.WelraVo.tvservice.tvservice");

	/**
	 * Clears what an earlier run left in this process, registers "system_write" and serves
	 * tvservice to bindService.
	 */
	public static tvservice boot() {
		while (DVBDataProvider.getDatabase() != null)
			DVBDataProvider.closeDatabase();
		tvapp.mbDVBOK = false;
		tvapp.mbCaOK = false;
		ShadowTvplayer.reset();
		ShadowDvbcam.reset();
		ShadowDVBDatabase.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setSystemService("system_write", new SystemWriteManager());
		tvservice service = Robolectric.buildService(tvservice.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(SERVICE,
				service.onBind(new Intent().setComponent(SERVICE)));
		return service;
	}

	/** Boots, then starts tvapp as the launcher does and lets the main looper run. */
	public static ActivityController<tvapp> start() {
		boot();
		ActivityController<tvapp> controller =
				Robolectric.buildActivity(tvapp.class).create().start().resume().visible();
		idle();
		return controller;
	}

	/** Runs what the main looper has due, then lays the screen out. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The texts the screen shows: the activity's visible views, then an open dialog's. */
	public static String screen(Activity activity) {
		idle();
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			texts(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}

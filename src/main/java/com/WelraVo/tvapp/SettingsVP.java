package com.WelraVo.tvapp;

import android.app.SystemWriteManager;
import android.content.Context;

/**
 * Keeps the platform's system-write service and the context the player set it up with.
 */
public class SettingsVP {
	private static SystemWriteManager sw = null;
	private static Context mContext = null;

	public static void setSystemWrite(SystemWriteManager manager) {
		sw = manager;
	}

	public static void init(Context context) {
		mContext = context;
	}
}

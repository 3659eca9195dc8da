/*
 * Wraps the DVBcamjni native library for a conditional access module: each public CA_ method
 * passes a descriptor and its values to a static native counterpart and returns that int result,
 * while the two on...Message methods only log the text handed to them.
 */
package com.WelraVo.tvservice;

import android.util.Log;

public class dvbcam {

	static {
		System.loadLibrary("DVBcamjni");
	}
	public static final String TAG = "dvbcam";

	public final int AOT_APPLICATION_INFO_ENQ = 0x9F8020;
	public final int AOT_APPLICATION_INFO = 0x9F8021;

	public void onCAMessage(int type, String message) {
		// Only type AOT_APPLICATION_INFO (0x9F8021) is logged; any other type, including
		// AOT_APPLICATION_INFO_ENQ (0x9F8020), is dropped silently.
		if (type == AOT_APPLICATION_INFO)
			Log.d(TAG, message);
	}

	public void onCAM_MMI_Message(int type, String message) {
		Log.d(TAG, message);
	}

	public int CA_Open(int fd, int no) {
		// Unlike the other wrappers, opening also hands this object to the native layer.
		return native_CA_Open(fd, no, this);
	}

	public int CA_Close(int fd) {
		return native_CA_Close(fd);
	}

	public int CA_EnterMainMenu(int fd) {
		return native_CA_EnterMainMenu(fd);
	}

	public int CA_EnterSubMenu(int fd, int i_choice) {
		return native_CA_EnterSubMenu(fd, i_choice);
	}

	public int CA_CloseMMI(int fd) {
		return native_CA_CloseMMI(fd);
	}

	public int CA_SetPMT(int fd, int pmtPid) {
		Log.d(TAG, "########: CA_SetPMT: " + pmtPid);
		return native_CA_SetPMT(fd, pmtPid);
	}

	public static native int native_CA_Open(int fd, int no, Object weak_this);

	public static native int native_CA_Close(int fd);

	public static native int native_CA_EnterMainMenu(int fd);

	public static native int native_CA_EnterSubMenu(int fd,
			int i_choice);

	public static native int native_CA_CloseMMI(int fd);

	public static native int native_CA_SetPMT(int fd, int pmtPid);

}

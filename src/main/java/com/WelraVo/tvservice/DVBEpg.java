/*
 * Thin wrapper over native EPG calls in the Epgjni library. Open and close ignore the native
 * result and always return 0, while the UTC time call passes its value through.
 */
package com.WelraVo.tvservice;

public class DVBEpg  {
	private static final String TAG = "##dvbEpg:";


	static {
		System.loadLibrary("Epgjni");
	}
	
	public DVBEpg() {
	}
	
	public int epg_open(int devno,int hdb) {
		native_EPG_Open(devno,hdb);
		return 0;
	}
	
	public int epg_close() {
		native_EPG_Close();
		return 0;
	}

	public int epg_get_utc_time() {
		 return native_EPG_Get_UTC_Time();
	}

	public static native int native_EPG_Open(int devno,int hdb);
	public static native int native_EPG_Close();
	public static native int native_EPG_Get_UTC_Time();
	}

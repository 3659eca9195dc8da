/*
 * Stand-in for libDVBcamjni, the CI CAM that dvbcam drives: a Robolectric shadow that answers from
 * the air's CAM (Air): its name when opened, and its menu tree through MMI messages of the MENU
 * kind (3): title, subtitle, then the entries.
 */
package com.WelraVo.tvservice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(dvbcam.class)
public class ShadowDvbcam {
	static final int AOT_CA_INFO = 0x9f8031;
	static final int MMI_MENU = 3;
	static dvbcam cam;
	/** The open menu's path, null while no MMI is open. */
	static String menu;
	static int pmtPid;

	public static void reset() {
		cam = null;
		menu = null;
		pmtPid = 0;
	}

	@Implementation
	public static int native_CA_Open(int fd, int no, Object weak_this) {
		if (ShadowTvplayer.air == null || ShadowTvplayer.air.cam == null)
			return -1;
		cam = (dvbcam) weak_this;
		cam.onCAMessage(AOT_CA_INFO, ShadowTvplayer.air.cam);
		return 0;
	}

	@Implementation
	public static int native_CA_Close(int fd) {
		cam = null;
		menu = null;
		return 0;
	}

	static int send(String path) {
		String[] texts = ShadowTvplayer.air.menus.get(path);
		if (cam == null || texts == null)
			return -1;
		menu = path;
		for (String text : texts)
			cam.onCAM_MMI_Message(MMI_MENU, text);
		return 0;
	}

	@Implementation
	public static int native_CA_EnterMainMenu(int fd) {
		return send("main");
	}

	/** Opens entry i_choice (from 1) of the open menu; an entry with no menu shows the same one. */
	@Implementation
	public static int native_CA_EnterSubMenu(int fd, int i_choice) {
		if (menu == null)
			return -1;
		String path = menu + "/" + i_choice;
		return send(ShadowTvplayer.air.menus.containsKey(path) ? path : menu);
	}

	@Implementation
	public static int native_CA_CloseMMI(int fd) {
		menu = null;
		return 0;
	}

	@Implementation
	public static int native_CA_SetPMT(int fd, int pmtPid) {
		ShadowDvbcam.pmtPid = pmtPid;
		return 0;
	}
}

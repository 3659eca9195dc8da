/*
 * Stand-in for libDVBSub2, SubtitleView's DVB subtitle and teletext renderer: a Robolectric shadow
 * whose subtitles start and draw nothing.
 */
package com.WelraVo.tvapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

@Implements(SubtitleView.class)
public class ShadowSubtitleView extends ShadowView {

	@Implementation
	protected int native_subtitle_init() {
		return 0;
	}

	@Implementation
	protected int native_start_subtitle(int devNo, int pid, int pageId, int ancPageId) {
		return 0;
	}

	@Implementation
	protected int native_stop_subtitle() {
		return 0;
	}
}

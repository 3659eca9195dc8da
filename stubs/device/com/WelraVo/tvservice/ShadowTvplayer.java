/*
 * Stand-in for libDVBPlayerjni, the tuner, demux, player and recorder that tvplayer drives on the
 * set-top box: a Robolectric shadow of tvplayer's natives doing that device's work on the air
 * (Air). Callbacks reach the tvplayer inside the native call, as the device's do; time-shift
 * reports its time each second on the main looper.
 */
package com.WelraVo.tvservice;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all device state in static fields, so every tvplayer instance shares it and reset must run
 * between tests. The first native_Genia_dvb_open reads the air once and copies each country's
 * transponders into editable lists. Scans then tune those frequencies and add each found service
 * to channels, and tuning moves current and previous within that list. Until stopShift runs,
 * time-shift re-posts shiftTick on the main looper, so a test advances it by idling the looper.
 */
@Implements(tvplayer.class)
public class ShadowTvplayer {
	/** A channel of the list that scans build: a service and the transponder that carries it. */
	static class Channel {
		Air.Service service;
		Air.Transponder tp;
		int favor, audio, subtitle;
	}

	static Air air;
	/** Seconds of the wall clock when the device opened; event starts count from it. */
	static long openedAt;
	static int countryIndex, scanMode = 1;
	/** The editable transponder list of each country: frequency, symbol rate, polarisation. */
	static List<List<int[]>> transponders = new ArrayList<List<int[]>>();
	static List<Channel> channels = new ArrayList<Channel>();
	static int current = 0, previous = -1;
	static boolean playing;
	static Map<Integer, int[]> lnbs = new HashMap<Integer, int[]>();
	static String recordPath;
	static File recordFile;
	static OutputStream recording;
	static File shiftFile;
	static int shiftMax, shiftBuffered, shiftPos, shiftSpeed;
	static boolean shiftPaused;
	static tvplayer shiftPlayer;
	static Handler shiftTicks;

	/** Forgets the device: the next open reads the air again. */
	public static void reset() {
		stopShift();
		closeRecording();
		air = null;
		transponders.clear();
		channels.clear();
		lnbs.clear();
		current = 0;
		previous = -1;
		countryIndex = 0;
		scanMode = 1;
		playing = false;
		recordPath = null;
	}

	/** The channel at a list index, or null. */
	static Channel channel(int index) {
		return index >= 0 && index < channels.size() ? channels.get(index) : null;
	}

	static Channel tuned() {
		return channel(current);
	}

	/** The air's transponder at a frequency of the current country, or null. */
	static Air.Transponder onAir(int freq) {
		for (Air.Transponder tp : air.countries.get(countryIndex).transponders)
			if (tp.freq == freq)
				return tp;
		return null;
	}

	/** The services of the tuned transponder, which the EPG reader reads. */
	static List<Air.Service> tunedServices() {
		Channel ch = tuned();
		if (ch == null || !playing)
			return new ArrayList<Air.Service>();
		return ch.tp.services;
	}

	static List<int[]> list() {
		return transponders.get(countryIndex);
	}

	@Implementation
	public static int native_Genia_dvb_open(Object weak_this) {
		if (air == null) {
			try {
				air = Air.read(System.getProperty("dvb.air", ""));
			} catch (IOException e) {
				return 3;
			}
			openedAt = new Date().getTime() / 1000;
			for (Air.Country c : air.countries) {
				List<int[]> l = new ArrayList<int[]>();
				for (Air.Transponder tp : c.transponders)
					l.add(new int[] { tp.freq, tp.srate, tp.pol });
				transponders.add(l);
			}
		}
		return 0;
	}

	@Implementation
	public static int native_getcountrylist(Object weak_this) {
		for (int i = 0; i < air.countries.size(); i++)
			((tvplayer) weak_this).onCountryMessage(air.countries.get(i).name, i);
		return 0;
	}

	@Implementation
	public static int native_Genia_get_country_index() {
		return countryIndex;
	}

	@Implementation
	public static int native_Genia_set_country_index(int nIndex) {
		if (nIndex < 0 || nIndex >= air.countries.size())
			return -1;
		countryIndex = nIndex;
		return 0;
	}

	@Implementation
	public static int native_Genia_get_dvb_info() {
		return air == null ? 0 : air.system;
	}

	@Implementation
	public static int native_Genia_get_transponder_list(Object weak_this, int sFrequency) {
		List<int[]> l = list();
		for (int i = 0; i < l.size(); i++)
			((tvplayer) weak_this).Get_Transponder_List(i, l.get(i)[0], l.get(i)[1], l.get(i)[2]);
		return l.size();
	}

	@Implementation
	public static int native_Genia_add_tranponder(int freq, int srate, int pol) {
		list().add(new int[] { freq, srate, pol });
		return 0;
	}

	@Implementation
	public static int native_Genia_set_tranponder(int index, int freq, int srate, int pol) {
		if (index < 0 || index >= list().size())
			return -1;
		list().set(index, new int[] { freq, srate, pol });
		return 0;
	}

	@Implementation
	public static int native_Genia_remove_tranponder(int index) {
		if (index < 0 || index >= list().size())
			return -1;
		list().remove(index);
		return 0;
	}

	/**
	 * Tunes each frequency in turn, reporting its progress and the services found; found services
	 * not yet in the channel list are added. 101 marks the end.
	 */
	static void scan(tvplayer player, List<Integer> freqs) {
		String last = "";
		for (int i = 0; i < freqs.size(); i++) {
			Air.Transponder tp = onAir(freqs.get(i));
			last = String.valueOf(freqs.get(i));
			player.UpdateScanProgress(tp == null ? 0 : tp.strength, (i + 1) * 100 / freqs.size(), last);
			if (tp == null)
				continue;
			for (Air.Service s : tp.services) {
				int position = 0;
				while (position < channels.size() && channels.get(position).service != s)
					position++;
				if (position == channels.size()) {
					Channel ch = new Channel();
					ch.service = s;
					ch.tp = tp;
					channels.add(ch);
				}
				player.onFoundChannel(position, s.name);
			}
		}
		player.UpdateScanProgress(0, 101, last);
	}

	@Implementation
	public static int native_Genia_start_channel_search(Object weak_this) {
		channels.clear();
		current = 0;
		previous = -1;
		List<Integer> freqs = new ArrayList<Integer>();
		for (int[] t : list())
			freqs.add(t[0]);
		scan((tvplayer) weak_this, freqs);
		return 0;
	}

	@Implementation
	public static int native_Genia_manual_search(int channel_index, Object weak_this) {
		if (channel_index < 0 || channel_index >= list().size())
			return -1;
		List<Integer> freqs = new ArrayList<Integer>();
		freqs.add(list().get(channel_index)[0]);
		scan((tvplayer) weak_this, freqs);
		return 0;
	}

	@Implementation
	public static int native_Genia_scan_transponder(int frequency, int bandwidth, int satpos,
			int polarity, Object weak_this) {
		List<Integer> freqs = new ArrayList<Integer>();
		freqs.add(frequency);
		scan((tvplayer) weak_this, freqs);
		return 0;
	}

	@Implementation
	public static int native_Genia_stop_channel_search() {
		return 0;
	}

	@Implementation
	public static int native_Genia_set_scan_mode(int mode) {
		scanMode = mode;
		return 0;
	}

	@Implementation
	public static int native_Genia_get_scan_mode() {
		return scanMode;
	}

	static int tune(int index) {
		if (channel(index) == null)
			return -1;
		if (index != current) {
			previous = current;
			current = index;
		}
		playing = true;
		return 0;
	}

	@Implementation
	public static int native_startcmd(String outputFile, int timeout) {
		try {
			return tune(Integer.parseInt(outputFile));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Implementation
	public static int native_sendcmd(String cmd, int chxsize) {
		if (cmd.equals("quit")) {
			playing = false;
			stopShift();
		}
		return 0;
	}

	@Implementation
	public static int native_Genia_set_channel_up() {
		return channels.isEmpty() ? -1 : tune((current + 1) % channels.size());
	}

	@Implementation
	public static int native_Genia_set_channel_down() {
		return channels.isEmpty() ? -1 : tune((current + channels.size() - 1) % channels.size());
	}

	@Implementation
	public static int native_Genia_set_channel_back() {
		return tune(previous);
	}

	@Implementation
	public static int native_Genia_get_channel_index() {
		return current;
	}

	@Implementation
	public static String native_Genia_get_channel_name(int index) {
		return channel(index) == null ? "" : channel(index).service.name;
	}

	@Implementation
	public static int native_Genia_get_channel_list_size() {
		return channels.size();
	}

	@Implementation
	public static int native_Genia_get_channel_favor(int index) {
		return channel(index) == null ? 0 : channel(index).favor;
	}

	@Implementation
	public static int native_Genia_set_channel_favor(int index, int favor) {
		if (channel(index) == null)
			return -1;
		channel(index).favor = favor;
		return 0;
	}

	@Implementation
	public static int native_Genia_get_channel_serviceId(int index) {
		return channel(index) == null ? 0 : channel(index).service.sid;
	}

	@Implementation
	public static int native_Genia_getPmtPid() {
		Channel ch = tuned();
		return ch == null ? 0 : ch.service.pmt;
	}

	@Implementation
	public static int native_Genia_getDev_no() {
		return 0;
	}

	@Implementation
	public static ChannelInfo native_Genia_get_channel_info(int index) {
		Channel ch = channel(index);
		if (ch == null)
			return null;
		ChannelInfo info = new ChannelInfo();
		info.ServiceId = ch.service.sid;
		info.PmtId = ch.service.pmt;
		info.LCN = ch.service.lcn;
		if (ch.audio < ch.service.audio.size())
			info.Audio_pid = ch.service.audio.get(ch.audio).pid;
		if (ch.subtitle < ch.service.subtitles.size()) {
			Air.Track t = ch.service.subtitles.get(ch.subtitle);
			info.sub_pid = t.pid;
			info.composition_page_id = t.composition;
			info.ancillary_page_id = t.ancillary;
		}
		return info;
	}

	@Implementation
	public static int native_Genia_get_strength() {
		Channel ch = tuned();
		return ch == null ? 0 : ch.tp.strength;
	}

	@Implementation
	public static int native_Genia_get_quality() {
		Channel ch = tuned();
		return ch == null ? 0 : ch.tp.quality;
	}

	@Implementation
	public static int native_Genia_get_channel_audiolist(Object weak_this, int index) {
		Channel ch = channel(index);
		if (ch == null)
			return -1;
		for (Air.Track t : ch.service.audio)
			((tvplayer) weak_this).OnLanguageCallBack(ch.audio, ch.service.audio.size(), t.lang,
					String.valueOf(t.pid));
		return ch.service.audio.size();
	}

	@Implementation
	public static int native_Genia_set_channel_audiolist(int index) {
		Channel ch = tuned();
		if (ch == null || index < 0 || index >= ch.service.audio.size())
			return -1;
		ch.audio = index;
		return 0;
	}

	@Implementation
	public static int native_Genia_get_channel_subtitlelist(Object weak_this, int index) {
		Channel ch = channel(index);
		if (ch == null)
			return -1;
		try {
			// OnSubCallBack is the service's own callback, so it is found by name as JNI finds it.
			Method m = weak_this.getClass().getMethod("OnSubCallBack", int.class, int.class,
					String.class, String.class);
			m.setAccessible(true);
			for (Air.Track t : ch.service.subtitles)
				m.invoke(weak_this, ch.subtitle, ch.service.subtitles.size(), t.lang, String.valueOf(t.pid));
		} catch (ReflectiveOperationException e) {
			return -1;
		}
		return ch.service.subtitles.size();
	}

	@Implementation
	public static int native_Genia_set_channel_subtitlelist(int index) {
		Channel ch = tuned();
		if (ch == null || index < 0 || index >= ch.service.subtitles.size())
			return -1;
		ch.subtitle = index;
		return 0;
	}

	@Implementation
	public static void native_Genia_set_LNB(int satIndex, int lnb_type, int lnb_lo_low,
			int lnb_lo_low2, int lnb_lo_hi) {
		lnbs.put(satIndex, new int[] { lnb_type, lnb_lo_low, lnb_lo_low2, lnb_lo_hi });
	}

	@Implementation
	public static int native_Genia_get_LNB(Object weak_this, int index) {
		int[] v = lnbs.containsKey(index) ? lnbs.get(index) : new int[] { 0, 11700, 9750, 10600 };
		((tvplayer) weak_this).Get_SatLNB(index, v[0], v[1], v[2], v[3]);
		return 0;
	}

	@Implementation
	public static void native_Genia_set_record_path(String path) {
		recordPath = path;
	}

	/** Writes the tuned channel's stream, here one MPEG-TS null packet, into a file of the path. */
	@Implementation
	public static int native_Genia_start_record() {
		Channel ch = tuned();
		if (ch == null || recordPath == null || recording != null)
			return -1;
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		recordFile = new File(recordPath, ch.service.name + "-" + stamp + ".ts");
		try {
			recording = new FileOutputStream(recordFile);
			recording.write(nullPacket());
		} catch (IOException e) {
			closeRecording();
			return -1;
		}
		return 0;
	}

	static byte[] nullPacket() {
		byte[] packet = new byte[188];
		packet[0] = 0x47;
		packet[1] = 0x1f;
		packet[2] = (byte) 0xff;
		packet[3] = 0x10;
		return packet;
	}

	@Implementation
	public static int native_Genia_stop_record() {
		return closeRecording() ? 0 : -1;
	}

	static boolean closeRecording() {
		if (recording == null)
			return false;
		try {
			recording.close();
		} catch (IOException e) {
		}
		recording = null;
		return true;
	}

	@Implementation
	public static int native_Genia_start_timeshifting(Object weak_this, int maxsize, String szfilename) {
		stopShift();
		shiftFile = new File(szfilename, "timeshift.ts");
		try {
			new FileOutputStream(shiftFile).close();
		} catch (IOException e) {
			shiftFile = null;
			return -1;
		}
		shiftPlayer = (tvplayer) weak_this;
		shiftMax = maxsize;
		shiftBuffered = shiftPos = 0;
		shiftSpeed = 1;
		shiftPaused = false;
		shiftPlayer.onTimeShiftingReady();
		reportShift();
		shiftTicks = new Handler(Looper.getMainLooper());
		shiftTicks.postDelayed(shiftTick, 1000);
		return 0;
	}

	/** Each second the buffer grows up to its length and the position moves at the speed. */
	static final Runnable shiftTick = new Runnable() {
		public void run() {
			shiftBuffered = Math.min(shiftMax, shiftBuffered + 1);
			if (!shiftPaused)
				shiftPos += shiftSpeed;
			reportShift();
			shiftTicks.postDelayed(this, 1000);
		}
	};

	static int reportShift() {
		if (shiftPlayer == null)
			return -1;
		shiftPos = Math.max(0, Math.min(shiftBuffered, shiftPos));
		shiftPlayer.onUpdateTimeShiftingTime(shiftPos, shiftBuffered);
		return 0;
	}

	static void stopShift() {
		if (shiftTicks != null)
			shiftTicks.removeCallbacks(shiftTick);
		shiftTicks = null;
		shiftPlayer = null;
		if (shiftFile != null)
			shiftFile.delete();
		shiftFile = null;
	}

	@Implementation
	public static int native_Genia_stop_timeshifting() {
		boolean active = shiftPlayer != null;
		stopShift();
		return active ? 0 : -1;
	}

	@Implementation
	public static int native_Genia_play_timeshift() {
		shiftSpeed = 1;
		shiftPaused = false;
		return reportShift();
	}

	@Implementation
	public static int native_Genia_pause_timeshift() {
		shiftPaused = true;
		return reportShift();
	}

	@Implementation
	public static int native_Genia_resumeTimeshift() {
		shiftPaused = false;
		return reportShift();
	}

	@Implementation
	public static int native_Genia_FastForwardTimeshift(int i_seek) {
		shiftSpeed = i_seek;
		shiftPaused = false;
		return reportShift();
	}

	@Implementation
	public static int native_Genia_FastBackwardTimeshift(int i_seek) {
		shiftSpeed = -i_seek;
		shiftPaused = false;
		return reportShift();
	}

	/** seekfrom 0 seeks from the buffer's start, any other from the current position. */
	@Implementation
	public static int native_Genia_SeekTimeshift(int playtime, int seekfrom) {
		shiftPos = seekfrom == 0 ? playtime : shiftPos + playtime;
		return reportShift();
	}
}

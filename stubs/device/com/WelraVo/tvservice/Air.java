/*
 * Part of the DVB device stand-in: the air, what a tuner of the set-top box would receive. It is
 * read from a plain text file whose path the system property "dvb.air" gives; stubs/air/sample.air
 * is one. One record a line, its fields split by '|':
 *   system N                                  the delivery system getdvbInfo reports
 *   country NAME
 *   transponder FREQ|SRATE|POL|STRENGTH|QUALITY  of the country above
 *   service NAME|SID|PMT|LCN                  of the transponder above
 *   audio LANG|PID                            of the service above
 *   subtitle LANG|PID|COMPOSITION|ANCILLARY   of the service above
 *   event START|LENGTH|NAME                   of the service above, in minutes, START counted
 *                                             from the wall clock when the device opens
 *   cam NAME                                  a CI CAM is inserted
 *   menu PATH|TITLE|SUBTITLE|ENTRY...         the CAM's menu at PATH: main, main/1, main/1/2...
 * Lines starting with '#' are comments.
 */
package com.WelraVo.tvservice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Air {
	static class Track {
		String lang;
		int pid, composition, ancillary;
	}

	static class Event {
		int start, length;
		String name;
	}

	static class Service {
		String name;
		int sid, pmt, lcn;
		List<Track> audio = new ArrayList<Track>();
		List<Track> subtitles = new ArrayList<Track>();
		List<Event> events = new ArrayList<Event>();
	}

	static class Transponder {
		int freq, srate, pol, strength, quality;
		List<Service> services = new ArrayList<Service>();
	}

	static class Country {
		String name;
		List<Transponder> transponders = new ArrayList<Transponder>();
	}

	int system;
	List<Country> countries = new ArrayList<Country>();
	String cam;
	Map<String, String[]> menus = new HashMap<String, String[]>();

	/** Reads the air from the file; throws IOException when it can't be read. */
	static Air read(String path) throws IOException {
		Air air = new Air();
		Country country = null;
		Transponder tp = null;
		Service service = null;
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int space = line.indexOf(' ');
				String key = space < 0 ? line : line.substring(0, space);
				String[] f = space < 0 ? new String[0] : line.substring(space + 1).trim().split("\\|");
				if (key.equals("system")) {
					air.system = Integer.parseInt(f[0]);
				} else if (key.equals("country")) {
					country = new Country();
					country.name = f[0];
					air.countries.add(country);
				} else if (key.equals("transponder")) {
					tp = new Transponder();
					tp.freq = Integer.parseInt(f[0]);
					tp.srate = Integer.parseInt(f[1]);
					tp.pol = Integer.parseInt(f[2]);
					tp.strength = Integer.parseInt(f[3]);
					tp.quality = Integer.parseInt(f[4]);
					country.transponders.add(tp);
				} else if (key.equals("service")) {
					service = new Service();
					service.name = f[0];
					service.sid = Integer.parseInt(f[1]);
					service.pmt = Integer.parseInt(f[2]);
					service.lcn = Integer.parseInt(f[3]);
					tp.services.add(service);
				} else if (key.equals("audio") || key.equals("subtitle")) {
					Track t = new Track();
					t.lang = f[0];
					t.pid = Integer.parseInt(f[1]);
					if (key.equals("audio")) {
						service.audio.add(t);
					} else {
						t.composition = Integer.parseInt(f[2]);
						t.ancillary = Integer.parseInt(f[3]);
						service.subtitles.add(t);
					}
				} else if (key.equals("event")) {
					Event e = new Event();
					e.start = Integer.parseInt(f[0]);
					e.length = Integer.parseInt(f[1]);
					e.name = f[2];
					service.events.add(e);
				} else if (key.equals("cam")) {
					air.cam = f[0];
				} else if (key.equals("menu")) {
					String[] menu = new String[f.length - 1];
					System.arraycopy(f, 1, menu, 0, menu.length);
					air.menus.put(f[0], menu);
				} else {
					throw new IOException("unknown record in " + path + ": " + line);
				}
			}
		} finally {
			in.close();
		}
		return air;
	}
}

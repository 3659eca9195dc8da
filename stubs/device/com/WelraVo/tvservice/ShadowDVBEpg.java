/*
 * Stand-in for libEpgjni, DVBEpg's EIT reader: a Robolectric shadow that writes the events of the
 * tuned transponder's services, from the air (Air), into evt_table of the DVBDatabase that handed
 * out the handle. Its clock is the wall clock, as the broadcast's time tables give it.
 */
package com.WelraVo.tvservice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

@Implements(DVBEpg.class)
public class ShadowDVBEpg {

	@Implementation
	public static int native_EPG_Open(int devno, int hdb) {
		DVBDatabase database = ShadowDVBDatabase.byHandle(hdb);
		if (database == null)
			return -1;
		SQLiteDatabase db = database.getWritableDatabase();
		for (Air.Service s : ShadowTvplayer.tunedServices()) {
			db.delete("evt_table", "db_srv_id=?", new String[] { String.valueOf(s.sid) });
			for (int i = 0; i < s.events.size(); i++) {
				Air.Event e = s.events.get(i);
				long start = ShadowTvplayer.openedAt + e.start * 60L;
				ContentValues row = new ContentValues();
				row.put("db_id", s.sid * 1000 + i + 1);
				row.put("db_srv_id", s.sid);
				row.put("start", start);
				row.put("end", start + e.length * 60L);
				row.put("name", e.name);
				row.put("sub_flag", 0);
				db.insert("evt_table", null, row);
			}
		}
		return 0;
	}

	@Implementation
	public static int native_EPG_Close() {
		return 0;
	}

	@Implementation
	public static int native_EPG_Get_UTC_Time() {
		return (int) (new Date().getTime() / 1000);
	}
}

/*
 * Tests DVBDataProvider's evt_table: the provider's insert, update, query and delete, the copy of
 * chosen rows into the attached file database by syncDatabase, and the write-back on the last
 * close that the next open reads again. Rows are built by event and read back as names joined by
 * ';'.
 */
package com.WelraVo.tvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.WelraVo.tvapp.DVBClient;
import com.WelraVo.tvapp.Tv;
import com.WelraVo.tvapp.tvapp;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	/**
	 * Selection argument for db_srv_id; every row built by event belongs to service 99.
	 */
	private static final String[] SERVICE = { "99" };

	private static ContentValues event(int dbId, String name, int subFlag) {
		ContentValues row = new ContentValues();
		row.put("db_id", dbId);
		row.put("db_srv_id", 99);
		row.put("start", 1000);
		row.put("end", 2000);
		row.put("name", name);
		row.put("sub_flag", subFlag);
		return row;
	}

	private static String names(Cursor cursor) {
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext())
			names.append(cursor.getString(cursor.getColumnIndex("name"))).append(';');
		// The cursor is closed here, so each cursor passed in is used once only.
		cursor.close();
		return names.toString();
	}

	@Test
	public void queryInsertUpdateAndDeleteOnEvtTable() {
		// Host.boot gives a provider without starting tvapp or scanning.
		Host.boot();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri table = DVBClient.TABLE_EVENT;
		resolver.insert(table, event(1, "News", 0));
		resolver.insert(table, event(2, "Film", 0));
		// update returns the number of rows changed, one for db_id 2.
		assertEquals(1, resolver.update(table, event(2, "Late film", 0), "db_id=?", new String[] { "2" }));
		// Ordering by db_id keeps the result fixed: 1 "News", then 2 "Late film".
		assertEquals("News;Late film;", names(resolver.query(table, null, "db_srv_id=?", SERVICE, "db_id ASC")));
		assertEquals(1, resolver.delete(table, "db_id=?", new String[] { "1" }));
		assertEquals("Late film;", names(resolver.query(table, null, "db_srv_id=?", SERVICE, null)));
		// A table the provider does not serve fails with IllegalArgumentException rather than an
		// empty cursor.
		try {
			resolver.query(Uri.parse("content://com.WelraVo.tvservice.DVBDataProvider/srv_table"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("Unkown URI: content://com.WelraVo.tvservice.DVBDataProvider/srv_table", expected.getMessage());
		}
	}

	@Test
	public void syncDatabaseCopiesEvtTableIntoTheFileDatabase() {
		Tv.watching();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(DVBClient.TABLE_EVENT, event(7, "Booked", 1));
		resolver.insert(DVBClient.TABLE_EVENT, event(8, "Seen", 0));
		// With 8 the file database ends up holding only the row whose db_id is 8, not the booked
		// row.
		tvapp.getConnect().syncDatabase(DVBClient.TABLE_EVENT, 8);
		String file = "select name from filedb.evt_table where db_srv_id=? order by db_id";
		assertEquals("Seen;", names(DVBDataProvider.getDatabase().getReadableDatabase().rawQuery(file, SERVICE)));
		// With -1 the file database ends up holding only the row with sub_flag 1.
		tvapp.getConnect().syncDatabase(DVBClient.TABLE_EVENT, -1);
		assertEquals("Booked;", names(DVBDataProvider.getDatabase().getReadableDatabase().rawQuery(file, SERVICE)));
	}

	@Test
	public void theLastCloseWritesEvtTableBackAndTheNextOpenLoadsIt() {
		Tv.watching();
		RuntimeEnvironment.getApplication().getContentResolver().insert(DVBClient.TABLE_EVENT, event(5, "Kept", 0));
		// Closing repeats until no database is left, since the test needs the last close, which
		// writes evt_table back.
		while (DVBDataProvider.getDatabase() != null)
			DVBDataProvider.closeDatabase();
		// The reopened database must load evt_table from the file, so "Kept" survives the close.
		DVBDataProvider.openDatabase(RuntimeEnvironment.getApplication());
		assertEquals("Kept;", names(DVBDataProvider.getDatabase().getReadableDatabase()
				.rawQuery("select name from evt_table where db_srv_id=?", SERVICE)));
	}
}

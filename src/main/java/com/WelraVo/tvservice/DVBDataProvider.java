/*
 * Serves evt_table through a ContentProvider backed by a shared, reference-counted pair of
 * databases: the file database dvb.db and a working database opened with a null name. The first
 * openDatabase call attaches the file as filedb and copies its evt_table into the working
 * database. Every query, insert, update and delete then goes to that working copy. When the last
 * closeDatabase call arrives, evt_table is written back to the file and the file is detached.
 */
package com.WelraVo.tvservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DVBDataProvider extends ContentProvider {
	
	private static final String TAG = "DVBDataProvider";

	
	private static final String DB_NAME = "dvb.db";
	private static final int DB_VERSION = 6; 
	
	/**
	 * True while filedb is attached to mDB; it blocks a second attach and is cleared after detach.
	 */
	private static boolean isAttached = false;
	
	private static final String DB_VERSION_FIELD = "DATABASEVERSION";
	
	private static final String AUTHORITY =
	        "com.WelraVo.tvservice.DVBDataProvider";

	private static final Uri CONTENT_URI = 
			Uri.parse("content://" + AUTHORITY);
	
	private static final int NET = 1;
	private static final int NET_ID = 2;
	private static final int TS = 3;
	private static final int TS_ID = 4;
	private static final int SRV = 5;
	private static final int SRV_ID = 6;
	private static final int EVT = 7;
	private static final int EVT_ID = 8;
	private static final int BOUQ = 9;
	private static final int BOUQ_ID = 10;
	private static final int REC = 11;
	private static final int REC_ID = 12;
	private static final int GRP = 13;
	private static final int GRP_ID = 14;
	private static final int GRP_MAP=15;
	private static final int GRP_MAP_ID=16;
	private static final int SUBTITLE=17;
	private static final int SUBTITLE_ID=18;
	private static final int TELETEXT=19;
	private static final int TELETEXT_ID=20;
	private static final int RAW_SQL=21;
	private static final int DIMENSION=22;
	private static final int DIMENSION_ID=23;
	private static final int SAT_PARA=24;
	private static final int SAT_PARA_ID=25;
	private static final int EXEC_SQL=26;
	/**
	 * Only EVT and EVT_ID are registered below. Every other URI matches NO_MATCH, for which
	 * getTableName returns null.
	 */
	private static final UriMatcher URI_MATCHER;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "evt_table", EVT);
		URI_MATCHER.addURI(AUTHORITY, "evt_table/#", EVT_ID);
	}
	static {
		System.loadLibrary("dvbdatabasejni");
	}

	/**
	 * Counts openDatabase calls not yet balanced by closeDatabase; setup runs on the step from 0
	 * to 1, and write-back on the step from 1 to 0.
	 */
	private static int openCount = 0;
	private static String mFileDBPath = null;
	private static DVBDatabase mDB = null;

	private static SharedPreferences mSharedPref = null;
	
	/**
	 * Synchronized on the class, so two concurrent opens cannot both see openCount == 0 and build
	 * two databases.
	 */
	public static synchronized void openDatabase(Context context) {
		if (openCount == 0) {
			// Opened only to learn the file's path and then closed; the attach statement needs
			// that path.
			DVBDatabase fileDB = new DVBDatabase(context, DB_NAME);
			mFileDBPath = new String(fileDB.getReadableDatabase().getPath());
			fileDB.close();
			// The working database; every provider operation uses this instance, not fileDB.
			mDB = new DVBDatabase(context, null);
			if (!isAttached) {
				isAttached = true;
				Log.d(TAG, "attach database.........." + mFileDBPath);
				// The path is spliced into the SQL text inside single quotes. loadDBFromFile and
				// closeDatabase refer to the schema name filedb.
				mDB.getWritableDatabase().
					execSQL("attach database '" 
							+ mFileDBPath
							+ "'" + " as " + "filedb");
				Log.d(TAG, "load data from file to memory..........");
			    // Must run after the attach, because it reads filedb.evt_table.
			    loadDBFromFile();				
			}
		
		}
		openCount++;
	}

		
	
	public static synchronized void closeDatabase() {
		// Write-back happens only when the last open is released; earlier closes just decrement.
		if (openCount == 1) {
			
		   // Used only for logging: it counts evt_table rows and closes the cursor at once.
		   Cursor cur = mDB.getReadableDatabase().rawQuery(
				  "select * from " + "evt_table", null);
				if(cur != null){
					 Log.d(TAG,"###### closeDatabase cur is cur.getCount() " + cur.getCount());
					 cur.close();
				}
				else{
					Log.d(TAG,"######  cur is null == 0 ");
			}
		   Log.d("########","##### closeDatabase#####");
			//save data from memory to file
			mDB.getWritableDatabase().execSQL("drop table if exists filedb.evt_table");
			mDB.getWritableDatabase().execSQL("create table filedb.evt_table as select * from evt_table");
			mDB.getWritableDatabase().execSQL("detach database filedb");
				
			isAttached = false;
			mDB.close();
			mDB = null;
		}
		openCount--;
		// Clamps the count, so a close with no matching open leaves it at 0 and skips write-back,
		// since the count was not 1.
		if (openCount < 0) {
			openCount = 0;
		}
	}
	
	/**
	 * Returns null before the first open and after the last close.
	 */
	public static DVBDatabase getDatabase() {
		return mDB;
	}
	
	public static String getFileDBPath() {
		return mFileDBPath;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	
	@Override
	public boolean onCreate() {
		Log.d(TAG, "DVBDataProvider onCreate");
		openDatabase(getContext());
		// Reports success only if the shared database exists after the open.
		return mDB != null;
	}

	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (mDB == null) {
			return null;
		}
		int match = URI_MATCHER.match(uri);
		String table = getTableName(match);
		// RAW_SQL and EXEC_SQL have no table of their own, so they pass this check. Other codes
		// without a table, including EVT_ID and NO_MATCH, throw.
		if (table == null && match != RAW_SQL && match != EXEC_SQL) {
			throw new IllegalArgumentException("Unkown URI: " + uri);
		}
		 Cursor cur = mDB.getReadableDatabase().rawQuery(
				  "select * from " + "evt_table", null);
				if(cur != null){
					 Log.d(TAG,"###### query cur is cur.getCount() " + cur.getCount());
					 cur.close();
				}
				else{
					Log.d(TAG,"######  cur is null == 0 ");
				  }
		
		Cursor cursor = null;
		// RAW_SQL runs selection as a full SQL query and returns its cursor without a notification
		// URI. EXEC_SQL runs it as a statement and returns null.
		if (match == RAW_SQL) {
			cursor = mDB.getReadableDatabase().rawQuery(selection, null);
		} else if (match == EXEC_SQL) {
			Log.d(TAG, "DVBDataProvider excute raw sql");
			mDB.getWritableDatabase().execSQL(selection);
		} else {
			Log.d(TAG, "DVBDataProvider excute sql:##" + selection);
			cursor = mDB.getReadableDatabase().query(
					  table, projection, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null) {
				// Ties the cursor to the request URI so that later change notifications can prompt
				// observers to requery.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return cursor;
	}

	
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		if (mDB == null) {
			return null;
		}
		String table = getTableName(URI_MATCHER.match(uri));
		if (table == null) {
			throw new IllegalArgumentException("Unkown URI: " + uri);
		}
                
		long rowId = mDB.getWritableDatabase().insert(
				table, "", initialValues);

		// The returned URI is the authority root with the row id appended; for example, row 7
		// gives a path ending in /7 rather than a path under evt_table.
		Uri rowUri = Uri.withAppendedPath(CONTENT_URI, "" + rowId);
		// Insert, delete and update all announce changes on the authority root rather than on the
		// table URI.
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return rowUri;
	}

	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (mDB == null) {
			return 0;
		}
		String table = getTableName(URI_MATCHER.match(uri));
		if (table == null) {
			throw new IllegalArgumentException("Unkown URI: " + uri);
		}
		int count = mDB.getWritableDatabase().delete(
				table, where, whereArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, 
						String where, String[] whereArgs) {
		if (mDB == null) {
			return 0;
		}
		String table = getTableName(URI_MATCHER.match(uri));
		if (table == null) {
			throw new IllegalArgumentException("Unkown URI: " + uri);
		}
		int count = mDB.getWritableDatabase().update(
				table, values, where, whereArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	/**
	 * Maps a matcher code to a table name. ID codes and unlisted codes give null, which insert,
	 * delete and update turn into IllegalArgumentException; query lets RAW_SQL and EXEC_SQL
	 * through.
	 */
	private String getTableName(int match) {
		String table = null;
		switch (match) {
		case NET:
			table = "net_table";
			break;
		case TS:
			table = "ts_table";
			break;
		case SRV:
			table = "srv_table";
			break;
		case EVT:
			table = "evt_table";
			break;
		case BOUQ:
			table = "bouq_table";
			break;
		case REC:
			table = "rec_table";
			break;
		case GRP:
			table = "grp_table";
			break;
		case GRP_MAP:
			table = "grp_map_table";
			break;
		case SUBTITLE:
			table = "subtitle_table";
			break;
		case TELETEXT:
			table = "teletext_table";
			break;
		case DIMENSION:
			table = "dimension_table";
			break;
		case SAT_PARA:
			table = "sat_para_table";
			break;
		}
		return table;
	}

	
	/**
	 * Replaces the working evt_table rows with those of filedb.evt_table, and does nothing if mDB
	 * is null. The select * needs both tables to have the same columns in the same order.
	 */
	private static void loadDBFromFile() {
		Log.d(TAG, "Loading database from file " + 
				getFileDBPath() + " to memory...");
		if (getDatabase() != null) {
			getDatabase().getWritableDatabase().execSQL(
					"delete from evt_table");
		    getDatabase().getWritableDatabase().execSQL(
			  		 "insert into evt_table select * from filedb.evt_table");
		     		
    		 Log.d(TAG, "Loading Done!");
		}
	}
}

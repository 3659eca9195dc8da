package com.WelraVo.tvservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind DVBDataProvider. A null name gives an in-memory database.
 */
public class DVBDatabase extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public DVBDatabase(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists evt_table (db_id integer, db_srv_id integer, "
				+ "start integer, end integer, name text, sub_flag integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The handle the EPG reader writes this database's events through.
	 */
	public native int getNativeHandle();
}

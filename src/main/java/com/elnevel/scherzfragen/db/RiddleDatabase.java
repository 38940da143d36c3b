package com.elnevel.scherzfragen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Creates and upgrades the requested database. */
public class RiddleDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "riddle.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table on existing installs,
	 * discarding every stored riddle and favorite.
	 */
	private static final int DATABASE_VERSION = 13;

	public RiddleDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Simply creates the riddle database table.
	 * Mainly needed on first <code>open()</code> call.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RiddleTbl.SQL_CREATE);
	}	

	/**
	 * Deletes existing riddle tables and creates a new (i.e. updated) version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come first, or the CREATE TABLE in onCreate would fail on the existing
		// table.
		db.execSQL(RiddleTbl.SQL_DROP);
		onCreate(db);
	}
}

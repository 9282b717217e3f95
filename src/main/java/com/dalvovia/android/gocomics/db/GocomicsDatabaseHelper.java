/*
 * Creates and versions the local SQLite database holding two tables: fetched feed content, and
 * comic feature metadata whose column names come from FeedsTable and FeaturesTable.
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the stored version is below DATABASE_VERSION. The upgrade drops both tables and rebuilds them
 * empty, so any schema change here must come with a bump of the version number.
 */
package com.dalvovia.android.gocomics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvovia.android.gocomics.db.table.FeaturesTable;
import com.dalvovia.android.gocomics.db.table.FeedsTable;

public class GocomicsDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "GocomicsDatabaseHelper";
	private static final String DATABASE_NAME = "gocomics";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on installs that hold an older
	 * version, which wipes both tables.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Feed rows keep the raw fetched content as a BLOB next to its content type; last_update is
	 * filled by SQLite whenever an insert leaves it out.
	 */
	private static final String DATABASE_CREATE_TABLE_FEEDS = "CREATE TABLE " + FeedsTable.TABLE_NAME + " ("
			+ FeedsTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FeedsTable.NAME + " TEXT NOT NULL, "
			+ FeedsTable.URL + " TEXT NOT NULL, " + FeedsTable.CONTENT_TYPE + " TEXT NOT NULL, "
			+ FeedsTable.CONTENT + " BLOB NOT NULL, " + FeedsTable.LAST_UPDATE
			+ " DATETIME DEFAULT CURRENT_TIMESTAMP);";

	/**
	 * Only the id, feature id, author, title and feature code are required; the other descriptive
	 * columns may be NULL.
	 */
	private static final String DATABASE_CREATE_TABLE_FEATURES = "create table " + FeaturesTable.TABLE_NAME + " ("
			+ FeaturesTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FeaturesTable.FEATURE_ID
			+ " INTEGER NOT NULL, " + FeaturesTable.AUTHOR + " TEXT NOT NULL, " + FeaturesTable.TITLE
			+ " TEXT NOT NULL, " + FeaturesTable.FEATURE_CODE + " TEXT NOT NULL, " + FeaturesTable.SORT_TITLE
			+ " TEXT, " + FeaturesTable.CATEGORY + " TEXT, " + FeaturesTable.LANGUAGE + " TEXT, "
			+ FeaturesTable.PERMALINK_TITLE + " TEXT, " + FeaturesTable.GOCOMICS_LINK + " TEXT, "
			+ FeaturesTable.ICON_URL + " TEXT, " + FeaturesTable.START_DATE + " TEXT, "
			+ FeaturesTable.POLITICAL_SLANT + " TEXT, " + FeaturesTable.LAST_UPDATE
			+ " DATETIME DEFAULT CURRENT_TIMESTAMP);";

	public GocomicsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_TABLE_FEEDS);
		db.execSQL(DATABASE_CREATE_TABLE_FEATURES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// IF EXISTS keeps the upgrade from failing when a table was never created. Both drops must
		// come before onCreate, because the CREATE TABLE statements lack IF NOT EXISTS and would
		// fail on a table that is still there.
		db.execSQL("DROP TABLE IF EXISTS " + FeedsTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FeaturesTable.TABLE_NAME);
		onCreate(db);
	}
}

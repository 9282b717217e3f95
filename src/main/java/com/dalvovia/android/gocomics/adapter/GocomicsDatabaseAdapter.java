package com.dalvovia.android.gocomics.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the local SQLite cache of feeds and features. open must be called before any other method,
 * since mDb is null until then.
 */
public class GocomicsDatabaseAdapter {

	private static final String DATABASE_NAME = "gocomics";
	/**
	 * Raising this runs onUpgrade, which drops both tables and every cached row.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String TAG = "GocomicsDatabaseAdapter";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	// Database creation sql statements
	private static final String DATABASE_CREATE_TABLE_FEEDS = "CREATE TABLE feeds (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT NOT NULL, "
			+ "url TEXT NOT NULL, "
			+ "content_type TEXT NOT NULL, "
			+ "content BLOB NOT NULL, "
			+ "last_update DATETIME DEFAULT CURRENT_TIMESTAMP"
			+ ");";

	/**
	 * feature_id, author, title and feature_code are required; the other columns may be null.
	 */
	private static final String DATABASE_CREATE_TABLE_FEATURES = "create table features (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "feature_id INTEGER NOT NULL, "
			+ "author TEXT NOT NULL, "
			+ "title TEXT NOT NULL, "
			+ "feature_code TEXT NOT NULL, "
			+ "sort_title TEXT, "
			+ "category TEXT, "
			+ "language TEXT, "
			+ "permalink_title TEXT, "
			+ "gocomics_link TEXT, "
			+ "icon_url TEXT, "
			+ "start_date TEXT, "
			+ "political_slant TEXT, "
			+ "last_update DATETIME DEFAULT CURRENT_TIMESTAMP"
			+ ");";


	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE_TABLE_FEEDS);
			db.execSQL(DATABASE_CREATE_TABLE_FEATURES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			// There is no migration: an upgrade discards all data and recreates the schema.
			db.execSQL("DROP TABLE IF EXISTS feeds");
			db.execSQL("DROP TABLE IF EXISTS features");

			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public GocomicsDatabaseAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the gocomics database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public GocomicsDatabaseAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// getWritableDatabase creates the file and runs onCreate or onUpgrade when first needed.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// mDbHelper is set only in open, so this fails if open was never called.
		mDbHelper.close();
	}

	/**
	 * Create a new gocomics feed.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createFeed(String name, String url, String contentType,
			String content) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", name);
		initialValues.put("url", url);
		initialValues.put("content_type", contentType);
		// content is stored as text in the BLOB-typed column, since SQLite keeps each value's own
		// type.
		initialValues.put("content", content);

		// last_update is left to its CURRENT_TIMESTAMP default, which is UTC.
		return mDb.insert("feeds", null, initialValues);
	}

	/**
	 * Delete the feed with the given rowId
	 * 
	 * @param rowId
	 *            id of feed to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteFeed(long rowId) {

		return mDb.delete("feeds", "_id=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all feeds in the database
	 * 
	 * @return Cursor over all feeds
	 */
	public Cursor fetchAllFeeds() {

		return mDb
				.query("feeds", new String[] { "_id", "name", "url",
						"content_type", "content", "last_update" }, null, null,
						null, null, null);
	}

	/**
	 * Return a Cursor positioned at the feed that matches the given rowId
	 * 
	 * @param rowId
	 *            id of feed to retrieve
	 * @return Cursor positioned to matching feed, if found
	 * @throws SQLException
	 *             if feed could not be retrieved
	 */
	public Cursor fetchFeed(long rowId) throws SQLException {

		Cursor mCursor = mDb.query(true, "feeds", new String[] { "_id", "name",
				"url", "content_type", "content", "last_update" }, "_id="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			// With no matching row the cursor is empty and moveToFirst returns false, so callers
			// must check before reading.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the feed using the details provided. The feed to be updated is
	 * specified using the rowId, and it is altered to use the values passed in
	 * 
	 * @param rowId
	 *            id of feed to update
	 * @return true if the feed was successfully updated, false otherwise
	 */
	public boolean updateFeed(long rowId, String name, String url,
			String contentType, String content, String date) {
		ContentValues args = new ContentValues();
		args.put("name", name);
		args.put("url", url);
		args.put("content_type", contentType);
		args.put("content", content);
		// Unlike insert, last_update here is the caller's string, stored as given.
		args.put("last_update", date);

		return mDb.update("feeds", args, "_id=" + rowId, null) > 0;
	}

	public boolean feedExists(String name, String content_type) {
		boolean feedExists = false;
		// Any query failure is reported as the feed not existing.
		try {
	       Cursor cursor = mDb.query("feeds", new String[] {"_id"}, "name=? and content_type=?", new String[] {name, content_type}, null, null, null, null);
	       // More than one matching row still gives true.
	       if(cursor.getCount() > 0) {
	           feedExists = true;
	       }
	       cursor.close();
	   }
	   catch(Exception e) {
	       feedExists = false;
	   }

		return feedExists;
	}

	public Cursor findFeedByNameAndContentType(String name, String contentType) {
		Cursor mCursor;
		
		mCursor = mDb.query("feeds", new String[] { "content"
				}, "name=? and content_type=?", new String[] { name, contentType }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public boolean deleteFeedByNameAndContentType(String name, String contentType) {

		return mDb.delete("feeds", "name=? and content_type=?", new String[] { name, contentType }) > 0;
	}
}

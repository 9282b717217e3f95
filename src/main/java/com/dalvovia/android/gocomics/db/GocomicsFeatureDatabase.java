package com.dalvovia.android.gocomics.db;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dalvovia.android.gocomics.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Full-text index of feature names used for search suggestions. It lives in its own database,
 * separate from GocomicsDatabaseHelper.
 */
public class GocomicsFeatureDatabase {

	// The columns we'll include in the dictionary table
	public static final String KEY_FEATURE_NAME = SearchManager.SUGGEST_COLUMN_TEXT_1;
	/**
	 * The columns are named after SearchManager suggestion columns, so query cursors can be handed
	 * straight to the search UI.
	 */
	public static final String KEY_FEATURE_ID = SearchManager.SUGGEST_COLUMN_TEXT_2;

	private static final String TAG = "GocomicsFeatureDatabase";

	private static final String DATABASE_NAME = "gocomics_feature_dictionary";
	private static final String FTS_VIRTUAL_TABLE = "FTSdictionary";
	private static final int DATABASE_VERSION = 2;

	private final GocomicsFeatureDictionaryOpenHelper mDatabaseOpenHelper;
	private static final HashMap<String, String> mColumnMap = buildColumnMap();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The Context within which to work, used to create the DB
	 */
	public GocomicsFeatureDatabase(Context context) {
		mDatabaseOpenHelper = new GocomicsFeatureDictionaryOpenHelper(context);
	}

	/**
	 * Builds a map for all columns that may be requested, which will be given
	 * to the SQLiteQueryBuilder. This is a good way to define aliases for
	 * column names, but must include all columns, even if the value is the key.
	 */
	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(KEY_FEATURE_NAME, KEY_FEATURE_NAME);
		map.put(KEY_FEATURE_ID, KEY_FEATURE_ID);
		// An fts3 table has no _id column. Its implicit rowid is aliased to each id column the
		// suggestion framework may request.
		map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
		map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		return map;
	}

	/**
	 * Returns a Cursor positioned at the feature specified by rowId
	 * 
	 * @param rowId
	 *            id of feature to retrieve
	 * @param columns
	 *            The columns to include, if null then all are included
	 * @return Cursor positioned to matching feature, or null if not found.
	 */
	public Cursor getFeature(String rowId, String[] columns) {
		// rowId is bound as an argument and is never spliced into the SQL.
		String selection = "rowid = ?";
		String[] selectionArgs = new String[] { rowId };
		return query(selection, selectionArgs, columns);
	}

	/**
	 * Returns a Cursor over all features that match the given query
	 * 
	 * @param query
	 *            The string to search for
	 * @param columns
	 *            The columns to include, if null then all are included
	 * @return Cursor over all features that match, or null if none found.
	 */
	public Cursor getFeatureMatches(String query, String[] columns) {
		String selection = KEY_FEATURE_NAME + " MATCH ?";
		// The trailing "*" turns this into a prefix search on the name column, so "gar" matches
		// any name with a word starting "gar".
		String[] selectionArgs = new String[] { query + "*" };

		return query(selection, selectionArgs, columns);
	}

	private Cursor query(String selection, String[] selectionArgs, String[] columns) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(FTS_VIRTUAL_TABLE);
		// Only keys of mColumnMap can be requested. With columns null, every mapped column is
		// returned.
		builder.setProjectionMap(mColumnMap);
		Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(), columns, selection, selectionArgs,
				null, null, null);

		// Callers get either null or a cursor already on its first row. An empty result is closed
		// here, so a null check replaces a count check.
		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * This creates/opens the database.
	 */
	private static class GocomicsFeatureDictionaryOpenHelper extends SQLiteOpenHelper {

		private final Context mHelperContext;
		private SQLiteDatabase mDatabase;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            to use to open or create the database
		 */
		GocomicsFeatureDictionaryOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Kept so that addFeature can insert into the database that is still being created.
			mDatabase = db;
			mDatabase.execSQL(FTS_TABLE_CREATE);
			loadFeatureDictionary();
		}

		/**
		 * Starts a thread to load the database table with features
		 */
		private void loadFeatureDictionary() {
			// The rows are inserted on a separate thread, so onCreate returns while the index is
			// still filling.
			new Thread(new Runnable() {
				public void run() {
					try {
						loadFeatures();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}).start();
		}

		private void loadFeatures() throws IOException {
			InputStream is = mHelperContext.getResources().openRawResource(R.raw.features_search);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line holds tab-separated fields. Lines with fewer than three fields are
					// skipped. Only the first two, name then id, are stored, trimmed.
					String[] strings = TextUtils.split(line, "\t");
					if (strings.length < 3)
						continue;
					addFeature(strings[0].trim(), strings[1].trim());
				}
			} finally {
				reader.close();
			}

		}
		
		public long addFeature(String featureName, String featureId) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_FEATURE_NAME, featureName);
			initialValues.put(KEY_FEATURE_ID, featureId);

			return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade rebuilds the whole index from the raw resource.
			db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
			onCreate(db);
		}

		/**
		 * Columns in an fts3 virtual table have no types, and rows are keyed only by the implicit
		 * rowid.
		 */
		private static final String FTS_TABLE_CREATE = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE
				+ " USING fts3 (" + KEY_FEATURE_NAME + ", " + KEY_FEATURE_ID + ");";

	}
}

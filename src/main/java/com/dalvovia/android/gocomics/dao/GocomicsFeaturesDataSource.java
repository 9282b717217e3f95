/*
 * Reads rows of the SQLite "features" table through a GocomicsDatabaseHelper and builds a
 * GocomicsFeature for each row. Callers must call open(), which sets the database field, before
 * getAllGocomicsFeatures(), and call close() when finished.
 */
package com.dalvovia.android.gocomics.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.db.GocomicsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GocomicsFeaturesDataSource {
	private SQLiteDatabase database;
	private GocomicsDatabaseHelper dbHelper;
	/**
	 * Projection passed to the query; its order fixes the column indexes the returned cursor
	 * reports.
	 */
	private String[] allColumns = { "_id",
			"feature_id", "author", "title", "feature_code", "sort_title", "category", 
					"language", "permalink_title", "gocomics_link", "icon_url", "start_date","political_slant", "last_update" };

	public GocomicsFeaturesDataSource(Context context) {
		dbHelper = new GocomicsDatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public List<GocomicsFeature> getAllGocomicsFeatures() {
		List<GocomicsFeature> features = new ArrayList<GocomicsFeature>();

		// Selects every row with no filter, grouping or ordering, so the list follows SQLite's row
		// order. On an empty table moveToFirst leaves the cursor after the last row, the loop
		// never runs, and an empty list is returned.
		Cursor cursor = database.query("features",
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			GocomicsFeature feature = cursorToGocomicsFeature(cursor);
			features.add(feature);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return features;
	}

	private GocomicsFeature cursorToGocomicsFeature(Cursor cursor) {
		GocomicsFeature feature = new GocomicsFeature();
		return feature;
	}
}

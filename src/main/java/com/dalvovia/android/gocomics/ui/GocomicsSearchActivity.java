/*
 * handleIntent serves both the first intent and any later one delivered to onNewIntent. A
 * suggestion intent queries its data URI, opens that feature and finishes. A search intent queries
 * GocomicsFeatureProvider with the text, shows the rows as a list and opens a feature on click.
 * openFeature reads the id from SUGGEST_COLUMN_TEXT_2 and starts GocomicsFeatureItemActivity.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.provider.GocomicsFeatureProvider;

/**
 * Searchable activity. ACTION_SEARCH lists the comics whose names match the query; ACTION_VIEW
 * comes from a chosen suggestion. Either way a chosen comic opens in the strip viewer.
 */
public class GocomicsSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gocomics_search);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() matches the search now shown.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// The suggestion's data is the feature URI with its row id.
			Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
			if (cursor != null) {
				openFeature(cursor);
				cursor.close();
			}
			// Finishes even when the query returned nothing, so this screen never stays open for a
			// suggestion.
			finish();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			setTitle(query);
			// The query text is the only selection argument; the selection itself is null.
			final Cursor cursor = getContentResolver().query(GocomicsFeatureProvider.CONTENT_URI, null, null,
					new String[] { query }, null);
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setEmptyView(findViewById(android.R.id.empty));
			if (cursor == null) {
				// No match: drop the list of an earlier search so that the empty view shows.
				listView.setAdapter(null);
				return;
			}
			listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
					new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { android.R.id.text1 }, 0));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cursor is shared with the adapter, so it is moved to the clicked row
					// before reading.
					cursor.moveToPosition(position);
					openFeature(cursor);
				}
			});
		}
	}

	/** Opens the strip viewer for the feature id (SUGGEST_COLUMN_TEXT_2) of the cursor's row. */
	private void openFeature(Cursor cursor) {
		String featureId = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
		Intent i = new Intent(this, GocomicsFeatureItemActivity.class);
		// The id column must hold a decimal integer; any other text makes parseInt throw.
		i.putExtra("gocomicsFeatureId", Integer.parseInt(featureId));
		startActivity(i);
	}
}

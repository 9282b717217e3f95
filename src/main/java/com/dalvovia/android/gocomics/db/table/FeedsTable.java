/*
 * Table and column names for the feeds table that GocomicsDatabaseHelper creates, holding fetched
 * content with its URL and type.
 */
package com.dalvovia.android.gocomics.db.table;

public class FeedsTable {

	public static final String TABLE_NAME = "feeds";

	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String CONTENT_TYPE = "content_type";
	public static final String CONTENT = "content";
	public static final String LAST_UPDATE = "last_update";
}

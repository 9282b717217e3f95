/*
 * Serves feature rows from GocomicsFeatureDatabase through a content URI, both for in-app search
 * and for the system search dialog's suggestions and shortcut refreshes. A static UriMatcher turns
 * each incoming URI into one of four codes. query dispatches on that code to a helper, which picks
 * a column set and calls getFeatureMatches for a text search or getFeature for a single row id.
 * getType maps the same codes to MIME types. The database helper is created in onCreate, so every
 * query depends on that having run.
 */
package com.dalvovia.android.gocomics.provider;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dalvovia.android.gocomics.db.GocomicsFeatureDatabase;

public class GocomicsFeatureProvider extends ContentProvider {

	private static final String TAG = "GocomicsFeatureProvider";
	
    // UriMatcher stuff
    private static final int SEARCH_FEATURES = 0;
    /**
     * Match codes returned by sURIMatcher.match. Both query and getType switch on them, so a new
     * code needs a case in each or it falls into their default and throws.
     */
    private static final int GET_FEATURE = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;
    
	/**
	 * Read only while the class initialises, to build CONTENT_URI and the matcher, so assigning a
	 * new value later changes neither of them.
	 */
	public static String AUTHORITY = "com.dalvovia.android.gocomics.provider.GocomicsFeatureProvider";
	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feature");
    
    /**
     * Static initialisers run top to bottom and AUTHORITY is not a compile-time constant, so this
     * line must stay below AUTHORITY or the matcher would register a null authority.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    
    /**
     * Set in onCreate and used by all four query helpers.
     */
    private GocomicsFeatureDatabase mGocomicsFeatureDB;
    
    /**     
    * MIME type for lists of features.
    */
    public static final String MULTIPLE_FEATURES_MIME_TYPE = 
        ContentResolver.CURSOR_DIR_BASE_TYPE
        + "/vnd.gocomics.android.mfeature";
    
    /**     
     * MIME type for a single feature
	 */	
    public static final String SINGLE_FEATURE_MIME_TYPE = 
        ContentResolver.CURSOR_ITEM_BASE_TYPE
        + "/vnd.gocomics.android.feature";
    
    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "feature", SEARCH_FEATURES);
        // '#' matches a single numeric segment, so feature/12 maps to GET_FEATURE while
        // feature/abc matches nothing.
        matcher.addURI(AUTHORITY, "feature/#", GET_FEATURE);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        // to refresh shortcuts...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }	
	
	@Override
	public boolean onCreate() {
		 mGocomicsFeatureDB = new GocomicsFeatureDatabase(getContext());
         return true;
	}    	

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        Cursor cursor;		        
                      
        // Any URI without a registered pattern reaches default and throws.
        switch (sURIMatcher.match(uri)) {
        case SEARCH_SUGGEST:
            // Only selectionArgs[0] is read, so callers must pass a non-null array with at least
            // one element holding the search term.
            if (selectionArgs == null) {
              throw new IllegalArgumentException(
                  "selectionArgs must be provided for the Uri: " + uri);
            }
            cursor = getSuggestions(selectionArgs[0]);
            break;
        case SEARCH_FEATURES:
        	if (selectionArgs == null) {
        		throw new IllegalArgumentException(
        				"selectionArgs must be provided for the Uri: " + uri);
        	}		        	
        	cursor = search(selectionArgs[0]);
        	break;
        case GET_FEATURE:
        	// Single-row lookups take their id from the URI path instead of selectionArgs.
        	cursor = getFeature(uri);
        	break;		                
        case REFRESH_SHORTCUT:
        	cursor = refreshShortcut(uri);
        	break;       
		 default:
        	throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;      	
    }

    
    @SuppressLint("DefaultLocale")
	private Cursor getSuggestions(String query) {
    	// Lowercased with the device's default locale (the lint check this annotation silences)
    	// before matching.
    	query = query.toLowerCase();
    	// _ID, display text and intent data id are the columns the search dialog uses to list a
    	// suggestion and build the intent when one is picked.
    	String[] columns = new String[] {
    			BaseColumns._ID,
    			SearchManager.SUGGEST_COLUMN_TEXT_1,			
    			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    	return mGocomicsFeatureDB
    			.getFeatureMatches(query, columns);	 

    }
   
    
    @SuppressLint("DefaultLocale")
	private Cursor search(String query) {
    	query = query.toLowerCase();
    	// Same matching as getSuggestions, but the third column is a second line of text instead
    	// of an intent data id, suiting an in-app result list.
    	String[] columns = new String[] {				
    			BaseColumns._ID,
    			SearchManager.SUGGEST_COLUMN_TEXT_1,
    			SearchManager.SUGGEST_COLUMN_TEXT_2};    	

    	return mGocomicsFeatureDB
    			.getFeatureMatches(query, columns);	    	
    }
    
    private Cursor getFeature(Uri uri) {
    	String rowId = uri.getLastPathSegment();
    	// No _ID column is requested here, unlike the other three helpers.
    	String[] columns = new String[] {				

    			SearchManager.SUGGEST_COLUMN_TEXT_1,
    			SearchManager.SUGGEST_COLUMN_TEXT_2};

    	return mGocomicsFeatureDB
    			.getFeature(rowId, columns);	 	    	
    }
    
    
    private Cursor refreshShortcut(Uri uri) {
    	String rowId = uri.getLastPathSegment();
    	// Returns the single row with both text lines, shortcut id and intent data id, so a saved
    	// search shortcut can be redrawn and still launch.
    	String[] columns = new String[] { BaseColumns._ID, 				
    			SearchManager.SUGGEST_COLUMN_TEXT_1,
    			SearchManager.SUGGEST_COLUMN_TEXT_2,
    			SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
    			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    	return mGocomicsFeatureDB
    			.getFeature(rowId, columns);	 	    	
    }  
    /** Return the MIME types for the given content URL */	
	@Override
	public String getType(Uri uri) {
		
        String contentType;
        // Switches on the same codes as query, so the type always matches the URI that query would
        // accept.
        switch (sURIMatcher.match(uri)) {
        case SEARCH_FEATURES:
            contentType = MULTIPLE_FEATURES_MIME_TYPE;			
            break;			            
        case GET_FEATURE:
            contentType = SINGLE_FEATURE_MIME_TYPE;
            break;
        // The following are unique to the SearchManager. We handle them so we
        // can provide suggestions both from within our app and from the system.
        case SEARCH_SUGGEST:
            contentType = SearchManager.SUGGEST_MIME_TYPE;
            break;
        case REFRESH_SHORTCUT:
            contentType = SearchManager.SHORTCUT_MIME_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return contentType;	    
	}

	/** GocomicsFeatureProvider is read-only */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
	}

	/** GocomicsFeatureProvider is read-only */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
	}

	/** GocomicsFeatureProvider is read-only */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
	}	
}

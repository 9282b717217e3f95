package com.dalvovia.android.gocomics.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalvovia.android.gocomics.ui.GocomicsLoginActivity;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps one SharedPreferences file holding the signed-in user's session. Every instance opened on
 * the same file sees the same data.
 */
public class GocomicsSessionManager {
	
    // Shared Preferences
    SharedPreferences pref;
     
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
     
    // Context
    Context _context;
     
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
     
    // Shared preferences file name
    private static final String PREF_NAME = "my_account_pref";
     
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * IS_LOGIN and IS_PRO are stored as booleans. KEY_PRO holds the same pro state as the string
     * "true" or "false".
     */
    private static final String IS_PRO = "IsPro";
     
    // User token (make variable public to access from outside)
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TOKEN_EXPIRES = "token_expires";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PRO = "pro";
    public static final String KEY_PRO_EXPIRES = "pro_expires";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_AVATAR_LARGE = "avatar_large";
    public static final String KEY_MEMBER_SINCE = "member_since";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_FAVORITES = "favorites";
    public static final String KEY_MY_COMICS_PAGE_FEATURES = "my_comics_page_features";
     
    // Constructor
    public GocomicsSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // createLoginSession and logoutUser reuse this editor. The other setters replace it with a
        // fresh one.
        editor = pref.edit();
    }
     
    /**
     * Create login session
     * */
    @SuppressLint("CommitPrefEdits")
    public void createLoginSession(String token, String tokenExpires,
                                    String username, String displayName,
                                    String email, boolean pro,
                                    String proExpires, String avatar, 
                                    String avatarLarge,
                                    String memberSince,
                                    String description){
        // Storing login value as TRUE
    	editor.putBoolean(IS_LOGIN, true);
         
        // Storing pro value as true or false
        editor.putBoolean(IS_PRO, pro);
        
        // Storing user details in pref
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_TOKEN_EXPIRES, tokenExpires);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_DISPLAY_NAME, displayName);
        editor.putString(KEY_EMAIL, email);
        
        // KEY_PRO mirrors IS_PRO as text, so getUserDetails, which returns only strings, can
        // report it.
        if (pro){
        	editor.putString(KEY_PRO, "true");
        }
        else{
        	editor.putString(KEY_PRO, "false");
        }
        editor.putString(KEY_PRO_EXPIRES, proExpires);
        editor.putString(KEY_AVATAR, avatar);
        editor.putString(KEY_AVATAR_LARGE, avatarLarge);
        editor.putString(KEY_MEMBER_SINCE, memberSince);
        editor.putString(KEY_DESCRIPTION, description);
        // A new login resets favorites and my comics page features to empty strings.
        editor.putString(KEY_FAVORITES, "");
        editor.putString(KEY_MY_COMICS_PAGE_FEATURES, "");

        // commit writes before returning, and the lint warning about it is suppressed on this
        // method.
        editor.commit();
    }   
     
    /**
     * Check login method will check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    public boolean checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, GocomicsLoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             
            // Staring Login Activity
            _context.startActivity(i);
            
            // False means the login screen has already been started.
            return false;
        }
        return true;
    }

    /**
     * Check login method will check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    public boolean checkLogin(int callingActivity){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, GocomicsLoginActivity.class);
            // Sending calling activity id to Login Activity
            i.putExtra("calling-activity", callingActivity);
             
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             
            // Staring Login Activity
            _context.startActivity(i);
            
            // Same as checkLogin(), but also passes callingActivity to the login screen as the
            // "calling-activity" extra.
            return false;
        }
        return true;
        
    }
     
     
    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // A key that was never stored maps to null. Token expiry and display name are not
        // included.
        HashMap<String, String> user = new HashMap<String, String>();

        // user token
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));

        // user pro
        user.put(KEY_PRO, pref.getString(KEY_PRO, null));

        // user username
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
         
        // user email
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        
        // user pro
        user.put(KEY_PRO, pref.getString(KEY_PRO, null));

        // user pro expires
        user.put(KEY_PRO_EXPIRES, pref.getString(KEY_PRO_EXPIRES, null));

        // user avatar
        user.put(KEY_AVATAR, pref.getString(KEY_AVATAR, null));

        // user large avatar
        user.put(KEY_AVATAR_LARGE, pref.getString(KEY_AVATAR_LARGE, null));

        // user member since
        user.put(KEY_MEMBER_SINCE, pref.getString(KEY_MEMBER_SINCE, null));

        // user description
        user.put(KEY_DESCRIPTION, pref.getString(KEY_DESCRIPTION, null));
        
        // user favorites
        user.put(KEY_FAVORITES, pref.getString(KEY_FAVORITES, null));

        // user my comics page features
        user.put(KEY_MY_COMICS_PAGE_FEATURES, pref.getString(KEY_MY_COMICS_PAGE_FEATURES, null));

        return user;
    }

    /**
     * Get user's Favorites
     * */
    @SuppressWarnings("unchecked")
	public ArrayList<String> getFavorites(){
    	// This empty list is returned only if deserialize throws IOException; otherwise its result
    	// replaces it.
    	ArrayList<String> favoritesArr = new ArrayList<String>();
    	try {
    		String favoritesStr = pref.getString(KEY_FAVORITES, null);
    		// The stored string must be the ObjectSerializer form of an ArrayList<String>, and the
    		// cast is unchecked.
    		favoritesArr = (ArrayList<String>) ObjectSerializer.deserialize(favoritesStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    	return favoritesArr;
    }

    /**
     * Set user's pro flag
     * */
    public void setIsPro(Boolean isPro) {
        // pref.edit() gives a fresh editor, so uncommitted edits on the shared one are not written
        // here.
        editor = pref.edit();
    	// A null isPro throws NullPointerException when it is unboxed.
    	if (isPro.booleanValue()) {
	        // Storing is pro value as true
	        editor.putBoolean(IS_PRO, true);

	        // Storing pro string value as true
	        editor.putString(KEY_PRO, "true");
	        
    	} else {
	        // Storing is pro value as false
	        editor.putBoolean(IS_PRO, false);

	        // Storing pro string value as false
	        editor.putString(KEY_PRO, "false");
    	}
    	
        editor.commit();
    }

    /**
     * Set user's Favorites
     * */
    public void setFavorites(String favorites) {
        // favorites is stored as given, but getFavorites reads it back through ObjectSerializer.
        editor = pref.edit();
	
		// storing new favorites list
		editor.putString(KEY_FAVORITES, favorites);
			
		editor.commit();
	}

    /**
     * Get user's my comics page features
     * */
    @SuppressWarnings("unchecked")
	public ArrayList<String> getMyComicsPageFeatures(){
    	ArrayList<String> myComicsPageFeatureArr = new ArrayList<String>();
    	try {
    		String myComicsPageFeaturesStr = pref.getString(KEY_MY_COMICS_PAGE_FEATURES, null);
    		// Same rule as getFavorites: the string must be an ObjectSerializer form of an
    		// ArrayList<String>.
    		myComicsPageFeatureArr = (ArrayList<String>) ObjectSerializer.deserialize(myComicsPageFeaturesStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    	return myComicsPageFeatureArr;
    }

    /**
     * Set user's my comics page features list
     * */
    public void setMyComicsPageFeatures(String features) {
        // features is stored as given, and getMyComicsPageFeatures deserializes it.
        editor = pref.edit();
	
		// storing new my comics page features list
		editor.putString(KEY_MY_COMICS_PAGE_FEATURES, features);
			
		editor.commit();
	}

    /**
     * Get pro flag value
     * */
    public boolean isPro(){
        // False when no session has been stored.
        return pref.getBoolean(IS_PRO, false);
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key in this file, including favorites and page features, before the
        // login screen opens.
        editor.commit();
         
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, GocomicsLoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         
        // Staring Login Activity
        _context.startActivity(i);
    }
     
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // False until createLoginSession runs, and false again after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }
}

/*
 * Shows help content loaded from a preferences XML resource, alongside the shared sliding menu,
 * and puts a logged-in user's name in the text_view_reg_login view. Home closes the screen, the
 * settings and help items start their screens, and back hides an open menu first. onStart and
 * onStop report the screen's start and stop to EasyTracker.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

public class GocomicsHelpActivity extends BasePreferenceActivity {
	
	SlidingMenu slidingMenu;
	Menu menu;
	GocomicsSessionManager session;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        session = new GocomicsSessionManager(getApplicationContext());
        
        slidingMenu = getSlidingMenu(this);
        if (session.isLoggedIn()) {
			String name = session.getUserDetails().get("username");
			TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
			textView.setText(name);
		}

        addPreferencesFromResource(R.xml.gocomics_help_preferences);
        
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this); 
	 }
	 
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this); 
	}
	
	@Override
	public void onBackPressed() {
		// Back first hides a showing menu and leaves the screen only once the menu is hidden.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent i;

	    switch (item.getItemId()) {

	    case android.R.id.home:
	        // app icon in Action Bar clicked; close this screen
	    	finish();
	        break;

	    case R.id.menu_settings:
	    	i = new Intent(this, GocomicsPreferencesActivity.class);
	    	startActivity(i);
	        break;
	        
	    case R.id.menu_help_about:
	    	// Picking help here starts a further copy of this same screen on top of the current
	    	// one.
	    	i = new Intent(this, GocomicsHelpActivity.class);
	    	startActivity(i);
	        break;
	        
	    default:
	    	finish();
	        return super.onOptionsItemSelected(item);
	        
	    }

	    return true;
	}

}

/*
 * Settings screen built on BaseFragmentActivity that hosts a PreferenceListFragment, with the
 * shared sliding menu and, for a logged-in user, their name in the header. The inherited session
 * field is assigned here before it is used, and slidingMenu is set in onCreate so that the back
 * button can close the menu first. Its home item closes the screen instead of toggling the menu.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.fragment.PreferenceListFragment;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

public class GocomicsPreferencesActivity extends BaseFragmentActivity implements PreferenceListFragment.OnPreferenceAttachedListener  {
	
	SlidingMenu slidingMenu;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_gocomics_preferences);
        
        // session is inherited, and it must be assigned before the isLoggedIn check below.
        session = new GocomicsSessionManager(getApplicationContext());
        
        // onBackPressed reads slidingMenu, so it has to be set during onCreate.
        slidingMenu = getSlidingMenu(this);

		
	    if(session.isLoggedIn()){
	    	String name = session.getUserDetails().get("username");
	    	TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
	    	
	    	textView.setText(name);
	    }
	    
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // Get an Analytics tracker to report app starts and uncaught exceptions etc.
        EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onPreferenceAttached(PreferenceScreen root, int xmlId) {
    }
    
    public void onBackPressed() {
	   if(slidingMenu.isMenuShowing()) {
		   slidingMenu.showContent(true);
	   } else {
		   super.onBackPressed();
	   }
	}
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Intent intent;
        boolean itemClicked = true;
        
        switch (item.getItemId()) {

	        case android.R.id.home:
	            // Home finishes this screen and returns to the previous one, instead of opening
	            // the sliding menu.
	            finish();
	            break;
	        case R.id.menu_settings:
	            // Selecting settings from here starts another instance of this same activity.
	            intent = new Intent(GocomicsPreferencesActivity.this, GocomicsPreferencesActivity.class);
	            startActivity(intent);
	
	            break;
	        case R.id.menu_help_about:
	            intent = new Intent(GocomicsPreferencesActivity.this, GocomicsHelpActivity.class);
	            startActivity(intent);
	
	            break;

	        default:
	            finish();
	            itemClicked = super.onOptionsItemSelected(item);

        }
        
        return itemClicked;

    }
}

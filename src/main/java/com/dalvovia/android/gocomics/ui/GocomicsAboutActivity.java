package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.customview.GocomicsPreference;
import com.dalvovia.android.gocomics.customview.GocomicsPreferenceStyle;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class GocomicsAboutActivity extends BasePreferenceActivity {

    private GocomicsPreference pref1;
    private GocomicsPreference pref2;
    private GocomicsPreference pref3;
    private GocomicsPreference pref4;
    private GocomicsPreference pref5;
    GocomicsSessionManager session;
    Menu menu;
    SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session Manager
        session = new GocomicsSessionManager(getApplicationContext());

        addPreferencesFromResource(R.xml.gocomics_about_preferences);

        pref1 = (GocomicsPreference) findPreference("about");
        pref1.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        pref2 = (GocomicsPreference) findPreference("advertising");
        pref2.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        pref3 = (GocomicsPreference) findPreference("contact_us");
        pref3.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        pref4 = (GocomicsPreference) findPreference("privacy_policy");
        pref4.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        pref5 = (GocomicsPreference) findPreference("terms_conditions");
        pref5.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        slidingMenu = getSlidingMenu(this);
        
        if (session.isLoggedIn()) {
            // get user data from session
            HashMap<String, String> user = session.getUserDetails();

            // name
            String name = user.get("username");

            TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
            textView.setText(name);
        } 
    } // end of onCreate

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
    public void onBackPressed()  {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate(R.menu.base_menu, menu);

      return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
      switch (item.getItemId()) {
      case android.R.id.home:
          finish();
          break;

      case R.id.menu_settings:
          Intent settingsIntent = new Intent(this, GocomicsPreferencesActivity.class);
          startActivity(settingsIntent);
          break;

      case R.id.menu_help_about:
          Intent helpIntent = new Intent(this, GocomicsHelpActivity.class);
          startActivity(helpIntent);
          break;

      default:
          finish();
          result = super.onOptionsItemSelected(item);
          break;
      }
      return result;
  }
}

/*
 * About screen built from a preferences XML resource. Its five entries (about, advertising,
 * contact us, privacy policy, terms) are custom preferences restyled as normal rows. After loading
 * them, onCreate attaches the shared slide-out menu and, for a logged-in user, shows the username
 * in the menu's login row. Analytics tracking wraps the visible lifetime in onStart and onStop,
 * and back first closes an open menu before leaving.
 */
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

    private GocomicsPreference aboutPreference;
    private GocomicsPreference advertisingPreference;
    private GocomicsPreference contactUsPreference;
    private GocomicsPreference privacyPolicyPreference;
    private GocomicsPreference termsConditionsPreference;
    /**
     * This field hides the protected session field of the base class. Code in this class uses this
     * instance, while getSlidingMenu in the base still reads the inherited one.
     */
    GocomicsSessionManager session;
    Menu menu;
    SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session Manager
        session = new GocomicsSessionManager(getApplicationContext());

        // This must run before the findPreference calls, which look up entries by key. Each cast
        // assumes the XML declares that key with the GocomicsPreference type.
        addPreferencesFromResource(R.xml.gocomics_about_preferences);

        aboutPreference = (GocomicsPreference) findPreference("about");
        aboutPreference.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        advertisingPreference = (GocomicsPreference) findPreference("advertising");
        advertisingPreference.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        contactUsPreference = (GocomicsPreference) findPreference("contact_us");
        contactUsPreference.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        privacyPolicyPreference = (GocomicsPreference) findPreference("privacy_policy");
        privacyPolicyPreference.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        termsConditionsPreference = (GocomicsPreference) findPreference("terms_conditions");
        termsConditionsPreference.setStyle(GocomicsPreferenceStyle.STYLE_NORMAL);

        // This runs after super.onCreate, which sets the application and session fields that
        // getSlidingMenu reads.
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
        // With the menu open, back only slides the menu shut; a second back leaves the screen.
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
    // Home and any unlisted item finish the screen. Settings and help open on top of it and leave
    // it in place.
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

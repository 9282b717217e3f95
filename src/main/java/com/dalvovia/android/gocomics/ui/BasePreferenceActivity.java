/*
 * Base class for the app's preference screens. onCreate sets the application object and a session
 * manager, enables the action bar's home/up button and, from Honeycomb on, tries to set the
 * bundled Lato font on the system action bar title. Subclasses call getSlidingMenu after onCreate
 * to attach a left slide-out menu whose PRO buttons follow the login and PRO status. Clicks on the
 * menu's rows go to onButtonClick, which gets the target activity from
 * getSlideMenuButtonClickIntent, starts it and finishes this screen.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class BasePreferenceActivity extends SherlockPreferenceActivity {

    /**
     * Created in onCreate from the application context. getSlidingMenu reads login state from this
     * field but reads PRO status from the application's own session.
     */
    protected GocomicsSessionManager session;
    protected GocomicsApplication gocomics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast assumes the application class is GocomicsApplication. getSlidingMenu and
        // onButtonClick need this field, so they only work after onCreate has run.
        gocomics = (GocomicsApplication) getApplication();

        // Session Manager
        session = new GocomicsSessionManager(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The title is found through the platform's internal id "action_bar_title". If that id or
        // the font is missing, the exception is swallowed and the default title font stays.
        try {
            // Set Lato font for actionbar title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
                Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
                TextView titleView = (TextView) getWindow().findViewById(actionBarTitle);
                titleView.setTypeface(titleFont);

            }
        } catch (Exception e) {
        }

        if (!GocomicsUtils.checkInternetConnectivity(this)) {
        }
    } // end of onCreate.

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches finish this screen, so home/up acts like back. Any other item is also
        // passed to the superclass, and its answer becomes the result; home always reports true.
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home: {
            finish();
            break;
        }
        default: {
            finish();
            result = super.onOptionsItemSelected(item);
            break;
        }
        }
        return result;

    }

    /**
     * set up the slide menu, return slide menu
     * 
     * @return slide menu
     */
    public SlidingMenu getSlidingMenu(Activity activity) {
        SlidingMenu slidingMenu;
        slidingMenu = new SlidingMenu(activity);

        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
        // with the content. TOUCHMODE_MARGIN lets a swipe open the menu only from the screen edge.
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);

         // The buttons below are looked up only after the menu layout is set. The null check
         // leaves them untouched if either one isn't found.
         slidingMenu.setMenu(R.layout.behind_left_menu);
        
        // Set status of PRO
        boolean isPro = gocomics.getSession().isPro();
        Button btnUpgradePro = (Button) findViewById(R.id.btnUpgradePro);
        Button btnBadgePro = (Button) findViewById(R.id.btnBadgePro);
        if (btnUpgradePro != null && btnBadgePro != null) {
            // There are three states: logged in without PRO shows the upgrade button, logged in
            // with PRO shows the badge, and logged out hides both.
            if (session.isLoggedIn() && !isPro) {
                btnUpgradePro.setVisibility(View.VISIBLE);
                btnBadgePro.setVisibility(View.GONE);
                // GO PRO
                btnUpgradePro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // get the userId for passing it as a parameter in the
                        // url
                        HashMap<String, String> user = session.getUserDetails();

                        // The stored token serves as the user id. With no token the click does
                        // nothing; otherwise the web page activity gets the sign-up URL plus the
                        // id and adds the upgrade query itself.
                        String userId = user.get("token");
                        if (userId != null) {
                            Intent in = new Intent(BasePreferenceActivity.this, GocomicsDisplayWebPageActivity.class);
                            in.putExtra("page_url", " http://www.comics-site.example/profiles/sign-up/premium");
                            in.putExtra("user_id", userId);
                            startActivity(in);
                        }
                    }
                });
            } else if (session.isLoggedIn() && isPro) {
                btnUpgradePro.setVisibility(View.GONE);
                btnBadgePro.setVisibility(View.VISIBLE);
            } else {
                btnUpgradePro.setVisibility(View.GONE);
                btnBadgePro.setVisibility(View.GONE);
            }
        }

        return slidingMenu;
    }

    /**
     * event handler for each button in the slide menu
     * 
     * @param v
     */
    public void onButtonClick(View v) {
        // The chosen screen is started and this one is finished, so menu clicks don't pile up
        // entries on the back stack.
        int id = v.getId();

        Intent intent = getSlideMenuButtonClickIntent(this, id, gocomics.getSession());
        startActivity(intent);
        finish();
    }

    /**
     * get Intent for each button in the slide menu
     * 
     * @param context
     * @param buttonId
     * @return startIntent
     */
    private Intent getSlideMenuButtonClickIntent(Context context, int buttonId, GocomicsSessionManager session) {
        // The intent stays null for any id not listed below. The login row depends on state: a
        // logged-in user gets the profile screen, everyone else the login screen. The three
        // feature-list rows share one activity and differ only in the comicType extra, e.g. the
        // editorial row sends "editorial".
        Intent intent = null;
        switch (buttonId) {
        case R.id.rel_layout_home:
            intent = new Intent(context, GocomicsHomeActivity.class);
            break;
        case R.id.rel_layout_reg_login:

            if (session.isLoggedIn()) {
                intent = new Intent(context, GocomicsProfileActivity.class);
            } else {
                intent = new Intent(context, GocomicsLoginActivity.class);
            }
            break;
        case R.id.rel_layout_my_comics_page:
            intent = new Intent(context, GocomicsPageListActivity.class);
            break;
        case R.id.rel_layout_favorites:
            intent = new Intent(context, GocomicsFavoriteListActivity.class);
            break;
        case R.id.rel_layout_comic:
            intent = new Intent(context, GocomicsFeatureListActivity.class);

            intent.putExtra("comicType", "comic");
            break;

        case R.id.rel_layout_editorial:
            intent = new Intent(context, GocomicsFeatureListActivity.class);

            intent.putExtra("comicType", "editorial");
            break;

        case R.id.rel_layout_espanol:
            intent = new Intent(context, GocomicsFeatureListActivity.class);

            intent.putExtra("comicType", "espanol");
            break;
        default:
            break;
        }
        return intent;
    }

}

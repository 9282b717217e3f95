/*
 * Builds the home screen when the connectivity check passes: a custom action bar, an ad, a
 * featured ViewPager that a Timer advances every ten seconds, and two horizontal lists of
 * "featured" and "newest" comics that open the feature item screen on tap. A My Comics area
 * depends on login: logged out, it shows the featured list with sign-in and join buttons; logged
 * in, it starts a background task with the session token to fill its list. The timer thread only
 * changes currentViewPagerItem and posts the page move through uiHandler, and onDestroy cancels
 * the timer. Offline, slidingMenu stays null, so back and home check it before use.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.adapter.GocomicsCustomFragmentAdapter;
import com.dalvovia.android.gocomics.adapter.GocomicsFeatureAdapter;
import com.dalvovia.android.gocomics.asynctask.GocomicsHomeMyComicsHorizontalListFeedTask;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsFeatureListModel;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.devsmart.android.ui.HorizontalListView;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class GocomicsHomeActivity extends BaseFragmentActivity {

    /**
     * Refers to this activity and is handed to the fragment adapter.
     */
    GocomicsHomeActivity gha;
    GocomicsApplication gocomics;
    int resId;
    View view;
    LinearLayout layout;
    GocomicsSessionManager session;
    HorizontalListView gocomicsFeatureListView;
    GocomicsFeatureListModel gocomicsFeatureListModel;
    GocomicsFeatureAdapter gocomicsFeatureAdapter;
    HorizontalListView gocomicsNewFeatureListView;
    GocomicsFeatureListModel gocomicsNewFeatureListModel;
    GocomicsFeatureAdapter gocomicsNewFeatureAdapter;
    /**
     * A Boolean that stays null when the intent carries no extras, and onCreate then sets it to
     * false; getBoolean itself yields false for a missing key.
     */
    Boolean proWelcome;
    GocomicsProgressDialog gpd1;
    String comicTitle;
    Bitmap bimage;

    Menu optionsMenu;

    SlidingMenu slidingMenu;

    /**
     * Created while the activity is constructed, so it is bound to the UI thread's looper and the
     * runnables the timer posts run there.
     */
    final Handler uiHandler = new Handler();
    Timer myTimer;
    TimerTask myTimerTask;

    /**
     * Checked before each timed page move; while it is true, the pager is left where it is.
     */
    private boolean pagerMoved = false;

    // 10000ms, or 10 seconds
    private static final long ANIM_VIEWPAGER_DELAY = 10000;

    ImageView featuredComicImageImageView;
    TextView featuredComicTitleTextView;

    ViewPager mPager;
    GocomicsCustomFragmentAdapter mAdapter;
    PageIndicator mIndicator;

    /**
     * Index the timer steps through, kept in 0 to 4 by the wrap in the timer task.
     */
    private int currentViewPagerItem = 0;

    /**
     * Called when activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gocomics_home);

        gha = this;

        // The application object holds gocomicsHomeFeaturedFeatures, whose size bounds the timed
        // page moves.
        gocomics = (GocomicsApplication) getApplicationContext();

        if (GocomicsUtils.checkInternetConnectivity(this)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                proWelcome = getIntent().getExtras().getBoolean("proWelcome");
            }
            if (proWelcome == null) {
                proWelcome = false;
            }

            ActionBar actionBar = getSupportActionBar();
            // Home stays clickable so the app icon can toggle the sliding menu in
            // onOptionsItemSelected, while the up arrow stays hidden.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(R.drawable.ic_ab_som);
            actionBar.setCustomView(R.layout.actionbar_custom_view_home);
            // Hide the native Actionbar text
            actionBar.setDisplayShowTitleEnabled(false);
            // Enable the use of a custom view
            actionBar.setDisplayShowCustomEnabled(true);

            session = new GocomicsSessionManager(getApplicationContext());

            mPager = (ViewPager) findViewById(R.id.pager);

            mAdapter = new GocomicsCustomFragmentAdapter(getSupportFragmentManager(), gha);
            mPager.setAdapter(mAdapter);
            // Watch for page changes.
            mPager.setOnPageChangeListener(mAdapter);

            // Auto-advances the featured ViewPager
            myTimer = new Timer();
            myTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it only moves the index; the views are
                    // touched only from the UI thread through uiHandler.
                    setCurrentViewPagerItem(getCurrentViewPagerItem() + 1);

                    // Wrap back to the first item after the fifth
                    if (getCurrentViewPagerItem() >= 5) {
                        // Example: at 4 the step makes 5, which becomes 0, so the index cycles 1,
                        // 2, 3, 4, 0.
                        setCurrentViewPagerItem(0);
                    }

                    // Tell the main thread to update the page.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!pagerMoved) {
                                GocomicsApplication gocomics = (GocomicsApplication) getApplicationContext();
                                // Skips indices past the application's featured list; with 3
                                // entries, ticks to 1 and 2 move the page, ticks to 3 and 4 leave
                                // it alone, and the tick to 0 moves back to the first page.
                                if (getCurrentViewPagerItem() < gocomics.gocomicsHomeFeaturedFeatures.size()) {
                                    // Passing false jumps straight to the page without the scroll
                                    // animation.
                                    mPager.setCurrentItem(getCurrentViewPagerItem(), false);
                                }
                            }
                        }
                    });
                }
            };
            // The first tick comes after ten seconds, then one every ten seconds until the timer
            // is cancelled.
            myTimer.schedule(myTimerTask, ANIM_VIEWPAGER_DELAY, ANIM_VIEWPAGER_DELAY);

            // get reference to the circle page indicator view added in the
            // xml file
            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            // Set the Pager reference for this indicator
            mIndicator.setViewPager(mPager);
            ((CirclePageIndicator) mIndicator).setSnap(true);

            showAd(this, "home", R.id.gocomicsHomeFrameLayout, "frame");

            // Featured comics for the upper list; the adapter is given the model's featured list,
            // the row layout, and the id of the name view in each row.
            gocomicsFeatureListModel = new GocomicsFeatureListModel(this, "comic", "featured");
            gocomicsFeatureAdapter = new GocomicsFeatureAdapter(this,
                    gocomicsFeatureListModel.getGocomicsFeaturedFeatures(),
                    R.layout.home_feature_row, R.id.webComicName);



            gocomicsFeatureListView = (HorizontalListView) findViewById(R.id.popular_listview);
            // findViewById returns null when the layout lacks this id, so the list is wired only
            // when it is present; the other guarded views below work the same way.
            if (null != gocomicsFeatureListView) {
                gocomicsFeatureListView.setAdapter(gocomicsFeatureAdapter);
                gocomicsFeatureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        GocomicsFeature selectedFeature = (GocomicsFeature) parent
                                .getAdapter().getItem(position);
                        Intent i = new Intent(GocomicsHomeActivity.this,
                                GocomicsFeatureItemActivity.class);
                        // Integer.parseInt throws NumberFormatException if the feature id is not a
                        // plain decimal number, so ids must be numeric strings.
                        i.putExtra("gocomicsFeatureId",
                                Integer.parseInt(selectedFeature.getId()));
                        i.putExtra("comicType", "comic");
                        i.putExtra("listType", "featured");
                        i.putExtra("filterType", "featured");
                        GocomicsHomeActivity.this.startActivity(i);

                    }

                });

            }


            gocomicsNewFeatureListModel = new GocomicsFeatureListModel(this, "comic", "newest");
            gocomicsNewFeatureAdapter = new GocomicsFeatureAdapter(this,
                    gocomicsNewFeatureListModel.getGocomicsFeaturedFeatures(),
                    R.layout.home_feature_row, R.id.webComicName);



            gocomicsNewFeatureListView = (HorizontalListView) findViewById(R.id.new_listview);
            if (null != gocomicsNewFeatureListView) {
                gocomicsNewFeatureListView.setAdapter(gocomicsNewFeatureAdapter);
                gocomicsNewFeatureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        GocomicsFeature selectedFeature = (GocomicsFeature) parent
                                .getAdapter().getItem(position);
                        Intent i = new Intent(GocomicsHomeActivity.this,
                                GocomicsFeatureItemActivity.class);
                        i.putExtra("gocomicsFeatureId",
                                Integer.parseInt(selectedFeature.getId()));
                        i.putExtra("comicType", "comic");
                        // Same as the featured list's handler, except that the list and filter
                        // types are "newest".
                        i.putExtra("listType", "newest");
                        i.putExtra("filterType", "newest");
                        GocomicsHomeActivity.this.startActivity(i);
                    }

                });

            }

            RelativeLayout homeCalloutWrapper = (RelativeLayout) findViewById(R.id.homeCalloutWrapper);
            RelativeLayout homeMyComicsWrapper = (RelativeLayout) findViewById(R.id.homeMyComicsWrapper);

            // Check if user is logged in, hide Callout wrapper.
            if (!session.isLoggedIn()) {

                // Show Popular list
                gocomicsFeatureListModel = new GocomicsFeatureListModel(this, "comic", "featured");
                // This reassigns the featured model, adapter and list view fields to the
                // logged-out My Comics list; popular_listview keeps the adapter it got earlier,
                // but from here on the field refers to my_comics_listview_logged_out.
                gocomicsFeatureAdapter = new GocomicsFeatureAdapter(this,
                        gocomicsFeatureListModel.getGocomicsFeaturedFeatures(),
                        R.layout.home_feature_row, R.id.webComicName);



                gocomicsFeatureListView = (HorizontalListView) findViewById(R.id.my_comics_listview_logged_out);
                if (null != gocomicsFeatureListView) {
                    gocomicsFeatureListView.setAdapter(gocomicsFeatureAdapter);
                    gocomicsFeatureListView.setVisibility(View.VISIBLE);
                }

                // The sign-in and join buttons are used without a null check, so the layout must
                // provide both.
                Button signInScreen = (Button) findViewById(R.id.btnSignIn);
                signInScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is built from the application context, but it is started
                        // through this activity.
                        Intent i = new Intent(GocomicsHomeActivity.this.getApplicationContext(),
                                GocomicsLoginActivity.class);
                        GocomicsHomeActivity.this.startActivity(i);

                    }
                });

                Button joinFreeScreen = (Button) findViewById(R.id.btnJoinFree);
                joinFreeScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(GocomicsHomeActivity.this.getApplicationContext(),
                                GocomicsRegisterActivity.class);
                        GocomicsHomeActivity.this.startActivity(i);

                    }
                });

                //Show click to join for "My Comics"
                if (homeCalloutWrapper != null) {
                    homeCalloutWrapper.setVisibility(View.VISIBLE);
                }

                if (homeMyComicsWrapper != null) {
                    homeMyComicsWrapper.setVisibility(View.GONE);
                }

            } else {
                // "Hide click to join in "My Comics"
                if (homeCalloutWrapper != null) {
                    homeCalloutWrapper.setVisibility(View.GONE);
                }

                // Populate with "My Comics"
                if (homeMyComicsWrapper != null) {
                    homeMyComicsWrapper.setVisibility(View.VISIBLE);
                }

                // The session's "token" value is what the My Comics task receives as its user id.
                String userId = session.getUserDetails().get("token");

                // In this branch the field ends up on the logged-in My Comics list, which the task
                // then fills.
                gocomicsFeatureListView = (HorizontalListView) findViewById(R.id.my_comics_listview_logged_in);

                if (null != gocomicsFeatureListView) {

                    gocomicsFeatureListView.setVisibility(View.VISIBLE);
                    // The task gets this activity, the token and the list view to fill; onCreate
                    // goes on without waiting for it.
                    GocomicsHomeMyComicsHorizontalListFeedTask gocomicsHomeMyComicsListFeedTask = new GocomicsHomeMyComicsHorizontalListFeedTask(
                            this, userId, gocomicsFeatureListView);

                    gocomicsHomeMyComicsListFeedTask.executeAsync();
                }
            }
            slidingMenu = getSlidingMenu(this);
            // Ignored views keep their own horizontal swipes from being taken as sliding menu
            // gestures; gocomicsFeatureListView here is whichever My Comics list was chosen above,
            // not popular_listview.
            slidingMenu.addIgnoredView(mPager);
            slidingMenu.addIgnoredView(gocomicsFeatureListView);
            slidingMenu.addIgnoredView(gocomicsNewFeatureListView);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

            if (session.isLoggedIn()) {
                String name = session.getUserDetails().get("username");
                TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
                textView.setText(name);
            }

        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GocomicsUtils.checkInternetConnectivity(this)) {
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open sliding menu first, and it leaves the screen only when the menu is
        // hidden or, without a connection, was never made.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in Action Bar clicked; toggle the sliding menu, if there is one
                if (slidingMenu == null)
                    break;
                // Toggle opens a hidden menu or closes a showing one; unlike the feature list
                // screen, this screen does not change the title here.
                slidingMenu.toggle();
                break;

            case R.id.search_item:
                onSearchRequested();
                break;

            case R.id.menu_settings:
                i = new Intent(this, GocomicsPreferencesActivity.class);
                startActivity(i);
                break;

            case R.id.menu_help_about:
                i = new Intent(this, GocomicsHelpActivity.class);
                startActivity(i);
                break;

            default:
                finish();
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auto-advance ends with the screen.
        if (myTimer != null) {
            // cancel stops later ticks but does not remove a Runnable already posted to uiHandler,
            // which can still run once.
            myTimer.cancel();
        }
    }

    /**
     * Written by the timer thread, and read both there and by the runnable it posts to the UI
     * thread.
     */
    public int getCurrentViewPagerItem() {
        return currentViewPagerItem;
    }

    public void setCurrentViewPagerItem(int currentViewPagerItem) {
        this.currentViewPagerItem = currentViewPagerItem;
    }

}

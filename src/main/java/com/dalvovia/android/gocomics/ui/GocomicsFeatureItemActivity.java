/*
 * Shows one comic strip with its title, creator and date, and lets the user move through strips.
 * Swipes up and down jump to another feature in the list the screen was opened from, swipes left
 * and right follow the current strip's previous and next links, and a date picker fetches a strip
 * by date. Each fetch starts in getFeatureItem or getFeatureItemArchive, which dim the image, show
 * a progress dialog and run an AsyncTask from a plain thread that waits on it with the
 * application's feed timeout. The task's background step sets currentFeatureItem and bimage, and
 * its onPostExecute fills the views; those fields, featureIdString and the three date strings
 * decide what the next fetch asks for. Touches toggle a bar of share, My Comics and favorite
 * buttons that a Handler hides five seconds after the last touch, and non-pro sessions get a
 * banner ad that is rebuilt whenever a configuration change replaces the layout.
 */
package com.dalvovia.android.gocomics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiFeatureItem;
import com.dalvovia.android.gocomics.asynctask.GocomicsUpdateFavoritesTask;
import com.dalvovia.android.gocomics.asynctask.GocomicsUpdateMyComicsTask;
import com.dalvovia.android.gocomics.customview.GocomicsTextView;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.library.imagezoom.ImageViewTouch;
import com.dalvovia.android.gocomics.manager.GocomicsManager;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.dalvovia.android.gocomics.utils.SimpleGestureFilter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Activity class for content viewing
 * 
 */
public class GocomicsFeatureItemActivity extends SherlockActivity implements SimpleGestureFilter.SimpleGestureListener {
    
    // init global
    protected GocomicsApplication gocomics;
    /**
     * Zoomable view holding the strip; it is looked up again whenever the layout is set or a fetch
     * starts, because onConfigurationChanged replaces the whole view tree and old references would
     * point at detached views.
     */
    ImageViewTouch mImage;
    /**
     * Header views for title, creator and date, reassigned from the current layout each time a
     * strip loads or the layout is replaced.
     */
    GocomicsTextView featureTitleTextView;
    GocomicsTextView featureCreatorTextView;
    TextView titleDateTextView;
    /**
     * Action bar views handed to the toggle calls and update tasks; onCreate and
     * onConfigurationChanged both rebind them so they always belong to the layout on screen.
     */
    LinearLayout actionFavoriteWrapper;
    ImageView actionFavoriteIcon;
    GocomicsTextView actionFavoriteTextView;
    LinearLayout actionMyComicsWrapper;
    ImageView actionMyComicsIcon;
    GocomicsTextView actionMyComicsTextView;
    ShareActionProvider mShareActionProvider;
    /**
     * Bitmap of the last loaded strip, written on a background thread by the download tasks and
     * read on the UI thread; onConfigurationChanged reuses it so a rotation needs no new download.
     */
    Bitmap bimage;
    ImageView comic;
    Menu menu;
    private GocomicsProgressDialog gpd;
    /**
     * Feature id as text. onCreate sets it from an int extra, where a missing extra gives "0",
     * which is treated as no feature; DownloadTask parses it with Integer.parseInt, and getFeature
     * and DownloadTaskFeatureItem replace it.
     */
    private String featureIdString;
    private String comicType;
    private String listType;
    private String filterType;
    /**
     * Set only by the date picker listener. Once yearString is non-null, an empty-link fetch in
     * DownloadTask looks the strip up by this date instead of loading the newest one.
     */
    private String dayString;
    private String monthString;
    private String yearString;
    DatePicker datePicker;
    TextView calendarTitle;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Item currently shown; the download tasks write it on their worker thread, and swiping,
     * sharing and the favorite and My Comics actions read it. Until the first load it is null and
     * those actions that check it do nothing.
     */
    private GocomicsFeatureItem currentFeatureItem;
    /**
     * Item matched by publish date in DownloadTask; only its id is used, to fetch the full item in
     * a second request.
     */
    private GocomicsFeatureItem minCurrentFeatureItem;
    Activity activity;
    /**
     * Set true by a fetch thread when waiting for a task times out, so that the task's late
     * onPostExecute finishes the screen instead of filling views. It is only set back to false in
     * onCreate.
     */
    Boolean timeout;
    /**
     * Title, creator and display date of the current strip, kept so onConfigurationChanged can
     * refill the new layout's text views.
     */
    String mFeatureTitle;
    String mFeatureCreator;
    String mTitleDate;
    /**
     * Gesture filter that sees every touch via dispatchTouchEvent and calls back onSwipe.
     */
    private SimpleGestureFilter detector;
    private Tracker trackerInstance;
    /**
     * Task started by getFeatureItemArchive; an AsyncTask runs only once, so a new one is created
     * for each archive fetch.
     */
    private DownloadTaskFeatureItem mDownloadTaskFeatureItem;
    
    // update favorites method variables
    String updateFavoritesMethod = "";
    String updateFavoritesMethodAdd = "add";
    String updateFavoritesMethodRemove = "remove";
    /**
     * Container the banner ad is added to; null when the current layout has no ad_container, and
     * then no ad is loaded.
     */
    private LinearLayout layout;
    private AdView adView;
    
    /**
     * Handler on the UI thread that runs menu_hide_thread. Every counted touch or button press
     * removes the pending run and posts a new one 5000 ms later, so the bar hides five seconds
     * after the last interaction.
     */
    final Handler menu_handler = new Handler();
    /**
     * Whether the action bar is shown; it starts true, and onConfigurationChanged reads it to hide
     * the bar again in a freshly inflated layout.
     */
    boolean menu_visible = true;
    /**
     * Set by the action button listeners; the next call to onTouchEvent only clears it, so a
     * button press does not also toggle the bar.
     */
    boolean button_clicked = false;
    /**
     * Reads the orientation when it runs rather than when it is posted, since the device may
     * rotate during the five-second delay.
     */
    Runnable menu_hide_thread = new Runnable() {
        public void run() {
            hideMenu(getScreenOrientation());
        }
    };

    // Session Manager Class
    private GocomicsSessionManager session;

    // user
    private HashMap<String, String> user;

    /**
     * Reads the launch extras, binds the action views, starts the first fetch, sets up the ad and
     * schedules the first hide of the bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gocomics = (GocomicsApplication) this.getApplication();
        activity = this;
        timeout = false;
        // Tracker used by both download tasks to send one view, named "title, date", for each
        // loaded strip.
        this.trackerInstance = GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID");
        Bundle extras = getIntent().getExtras();

        // getExtras is used without a null check, so the launching intent has to carry extras.
        // getInt returns 0 when the feature id is missing, which the check below treats as no
        // feature.
        int featureId = extras.getInt("gocomicsFeatureId");
        comicType = extras.getString("comicType");
        listType = extras.getString("listType");
        filterType = extras.getString("filterType");
        featureIdString = Integer.toString(featureId);
        String featureItemIdString = extras.getString("gocomicsFeatureItemId");

        setContentView(R.layout.activity_gocomics_feature_item);
        actionFavoriteWrapper = (LinearLayout) this.findViewById(R.id.action_favorite_wrapper);
        actionFavoriteIcon = (ImageView) this.findViewById(R.id.action_favorite_icon);
        actionFavoriteTextView = (GocomicsTextView) this.findViewById(R.id.action_favorite);
        actionMyComicsWrapper = (LinearLayout) this.findViewById(R.id.action_add_my_comics_wrapper);
        actionMyComicsIcon = (ImageView) this.findViewById(R.id.action_add_my_comics_icon);
        actionMyComicsTextView = (GocomicsTextView) this.findViewById(R.id.action_add_my_comics);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setPageTitle(comicType, listType);
        detector = new SimpleGestureFilter(this, this);

        // Session class instance
        session = new GocomicsSessionManager(getApplicationContext());
        // user stays null when not logged in; updateMyComics and updateFavorites check isLoggedIn
        // again before handing it to a task.
        if (session.isLoggedIn()) {
            // get user data from session
            user = session.getUserDetails();
        }

        // A real feature id loads that feature's newest strip (empty link, no date picked yet);
        // otherwise an item id from the extras loads that exact strip. With neither, nothing is
        // fetched and the screen stays empty.
        if (featureIdString != null && !featureIdString.equals("0")) {
            this.getFeatureItem("");
        } else if (featureItemIdString != null) {
            this.getFeatureItemArchive(featureItemIdString);
        }
        mImage = (ImageViewTouch) this.findViewById(R.id.image);

        this.addListenerOnCalendarTitle();
        boolean isPro = gocomics.getSession().isPro();

        // ADS
        if (!isPro) {
            // The ad unit gets a suffix chosen by comicType: "comic" adds "/comic", "editorial"
            // adds "/editorial" and "espanol" adds "/spanish"; a null or other type keeps the base
            // unit.
            String adUnitId = "YOUR_AD_UNIT_ID";
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);

            if (comicType != null) {
                if (comicType.equalsIgnoreCase("comic")) {
                    adUnitId = adUnitId + "/comic";
                } else if (comicType.equalsIgnoreCase("editorial")) {
                    adUnitId = adUnitId + "/editorial";
                } else if (comicType.equalsIgnoreCase("espanol")) {
                    adUnitId = adUnitId + "/spanish";
                }
            }
            adView.setAdUnitId(adUnitId);
            layout = (LinearLayout) this.findViewById(R.id.ad_container);
            // Layouts without an ad_container get no ad request; adView still exists in that case
            // and is released in onDestroy.
            if (layout != null) {
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        // The two branches of addButtonListeners bind the same listeners, so the orientation
        // passed only picks which branch runs.
        this.addButtonListeners(this.getScreenOrientation());

        // menu_visible starts true, so this always schedules the first hide five seconds after
        // creation.
        if (menu_visible) {
            menu_handler.postDelayed(menu_hide_thread, 5000);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad before the activity goes away; adView is null for pro sessions.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // Inflates the search menu; the items it holds are dispatched in onOptionsItemSelected.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Handled items report true; anything else is passed to the superclass and its answer
        // returned.
        boolean result = true;

        switch (item.getItemId()) {

        // Up in the action bar only closes this screen, returning to whatever launched it.
        case android.R.id.home:
            finish();
            break;

        case R.id.search_item:
            onSearchRequested();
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
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    /**
     * function to hide/show header/footer
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A button press sets button_clicked; the next touch reaching here clears the flag and
        // leaves the bar as it is.
        if (button_clicked) {
            button_clicked = false;
        } else {
            // Acts only while the shared touch flag in GocomicsManager is set, and clears it at
            // once so a single gesture toggles the bar at most once.
            if (GocomicsManager.getIsTouchEvent()) {
                GocomicsManager.setIsTouchEvent(false);

                // The bar toggles on finger lift, but the hide timer restarts for any action seen
                // while the flag was set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!menu_visible) {
                        displayMenu(this.getScreenOrientation());
                    } else {
                        hideMenu(this.getScreenOrientation());
                    }
                }
                menu_handler.removeCallbacks(menu_hide_thread);
                menu_handler.postDelayed(menu_hide_thread, 5000);
            }
        }
        // Reports every touch as consumed.
        return true;
    }

    /**
     * Slides the action bar out with an orientation-specific animation; in portrait the small
     * title/date strip is hidden as well, while in landscape it is left alone.
     */
    private void hideMenu(int orientation) {
        Animation animation;
        if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.hide_menu_landscape);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.hide_menu_portrait);
            
            Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_title_menu_portrait);
            titleAnimation.reset();
            LinearLayout titleDateWrapper = (LinearLayout) this.findViewById(R.id.title_date_wrapper_small);
            if (titleDateWrapper != null) {
                titleDateWrapper.clearAnimation();
                titleDateWrapper.startAnimation(titleAnimation);
                titleDateWrapper.setVisibility(View.GONE);
            }
        }

        // reset and clearAnimation make the new animation start from its first frame even if a
        // previous show or hide animation is still running.
        animation.reset();
        LinearLayout linLay = (LinearLayout) this.findViewById(R.id.feature_item_actions);
        // feature_item_actions is expected in every layout; unlike the title strip it is not
        // null-checked.
        linLay.clearAnimation();
        linLay.startAnimation(animation);
        linLay.setVisibility(View.GONE);

        // Recorded so the next lifted touch shows the bar and a rotation re-hides it.
        menu_visible = false;
    }

    /**
     * Mirror of hideMenu: slides the action bar in, and in portrait also brings back the small
     * title/date strip.
     */
    private void displayMenu(int orientation) {
        Animation animation;
        if ((orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.show_menu_landscape);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.show_menu_portrait);
            Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.show_title_menu_portrait);
            titleAnimation.reset();
            LinearLayout titleDateWrapper = (LinearLayout) this.findViewById(R.id.title_date_wrapper_small);
            if (titleDateWrapper != null) {
                titleDateWrapper.clearAnimation();
                titleDateWrapper.startAnimation(titleAnimation);
                titleDateWrapper.setVisibility(View.VISIBLE);
            }
        }

        animation.reset();
        LinearLayout linLay = (LinearLayout) this.findViewById(R.id.feature_item_actions);
        linLay.clearAnimation();
        linLay.startAnimation(animation);
        linLay.setVisibility(View.VISIBLE);

        // Recorded so the next lifted touch hides the bar.
        menu_visible = true;
    }

    /* Calendar Method */
    public void addListenerOnCalendarTitle() {
        // A layout holds either the large or the small title/date wrapper; the large one is
        // preferred, and tapping either opens the date picker. It is called again after each
        // setContentView because listeners leave with the old views.
        LinearLayout calendarWrapper = (LinearLayout) this.findViewById(R.id.title_date_wrapper);
        LinearLayout calendarWrapperSmall = (LinearLayout) this.findViewById(R.id.title_date_wrapper_small);
        if (calendarWrapper != null) {
            calendarWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendar();
                }
            });
        } else if (calendarWrapperSmall != null) {
            calendarWrapperSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendar();
                }
            });
        }
    }

    /**
     * onCreateDialog runs only the first time this id is shown; later calls reuse that managed
     * dialog.
     */
    private void showCalendar() {
        this.showDialog(DATE_DIALOG_ID);
    }

    @SuppressLint("NewApi")
    @Override
    protected Dialog onCreateDialog(int id) {

        // The picker opens on today's date; Calendar months are zero-based, which is what
        // DatePickerDialog expects.
        Calendar c = Calendar.getInstance();
        int cyear = c.get(Calendar.YEAR);
        int cmonth = c.get(Calendar.MONTH);
        int cday = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd;

        switch (id) {
        case DATE_DIALOG_ID:
            dpd = new DatePickerDialog(this, mDateSetListener, cyear, cmonth, cday);
            // setMaxDate exists from Honeycomb on, so only those releases stop future dates from
            // being picked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dpd.getDatePicker().setMaxDate(new Date().getTime());
            }
            // Relabels the positive button; passing dpd as its click listener keeps the dialog's
            // own handling, which reports the chosen date to mDateSetListener.
            dpd.setButton(AlertDialog.BUTTON_POSITIVE, "Select", dpd);
            return dpd;
        }
        // Any other id has no dialog.
        return null;
    }

    /**
     * Stores the picked date as strings and refetches with an empty link, which DownloadTask turns
     * into a by-date lookup because yearString is now set. Month arrives zero-based, so it is
     * shifted by one and zero-padded: month index 2 and day 5 become "03" and "05".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Toast.makeText(getBaseContext(), "Searching for : " + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year, Toast.LENGTH_SHORT).show();
            yearString = String.valueOf(year);
            monthString = String.format("%02d", monthOfYear + 1);
            dayString = String.format("%02d", dayOfMonth);
            if (featureIdString != null && yearString != null && monthString != null && dayString != null) {
                getFeatureItem("");
            }

        }
    };

    /**
     * Every touch passes the gesture filter first, so swipes are seen even over child views that
     * consume touches, and then goes through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detect touch gestures
        this.detector.onTouchEvent(ev);

        // Pass on other touch gestures
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Direction codes other than the four handled here are ignored.
     */
    @Override
    public void onSwipe(int direction) {
        // direction codes as reported by SimpleGestureFilter
        switch (direction) {
        // Up and down move to another feature in the current list. Left and right step through
        // the current feature's own archive.
        case SimpleGestureFilter.SWIPE_UP:
            this.getFeature("next");
            break;
        case SimpleGestureFilter.SWIPE_DOWN:
            this.getFeature("prev");
            break;
        case SimpleGestureFilter.SWIPE_LEFT:
            this.getFeatureArchiveItem("next");
            break;
        case SimpleGestureFilter.SWIPE_RIGHT:
            this.getFeatureArchiveItem("prev");
            break;
        }

    }

    /**
     * Loads the neighbouring feature in the list this screen came from, wrapping around at both
     * ends. The list comes from GocomicsManager, chosen by comicType and filterType, or by
     * listType when there is no comicType.
     */
    private void getFeature(String forwardOrBackward) {
        
        // A missing filter means A-to-Z order; the value is stored, so later swipes keep it.
        if (filterType == null) {
            filterType = "aToZ";
        }
        
        // Nothing happens until an item has loaded.
        if (currentFeatureItem != null) {
            String currentFeatureId = currentFeatureItem.getFeatureId();
            String currentFeatureItemId = currentFeatureItem.getId();
            ArrayList<String> orderedListFeatureIds = new ArrayList<String>();
            
            if (comicType != null) {
            
                if (comicType.equalsIgnoreCase("comic")) {
                    
                    // For comics, a filter other than aToZ or featured falls back to listType, and
                    // only "newest" gives a list; otherwise the list stays empty and the size
                    // check below stops the swipe.
                    if (filterType.equalsIgnoreCase("aToZ")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedComicListFeatureIds();
                    } else if (filterType.equalsIgnoreCase("featured")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedComicListFeaturedFeatureIds();
                    } else if (listType.equalsIgnoreCase("newest")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedNewComicListFeatureIds();
                    }
                } else if (comicType.equalsIgnoreCase("editorial")) {
                    // Editorial has A-to-Z and featured lists; any other filter leaves the list
                    // empty. Español below has a single list and ignores the filter.
                    if (filterType.equalsIgnoreCase("aToZ")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedEditorialListFeatureIds();
                    } else if (filterType.equalsIgnoreCase("featured")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedEditorialListFeaturedFeatureIds();
                    } 
                } else if (comicType.equalsIgnoreCase("espanol")) {
                    orderedListFeatureIds = GocomicsManager.getOrderedEspanolListFeatureIds();
                }
            } else {
                // Without a comicType, the list named by listType is used; "home" or an unknown
                // value gives no list.
                if (listType != null) {
                    if (listType.equalsIgnoreCase("page")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedMyComicsListFeatureIds();
                    } else if (listType.equalsIgnoreCase("favorite")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedFavoritesListFeatureItemIds();
                    } else if (listType.equalsIgnoreCase("newest")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedNewComicListFeatureIds();
                    } else if (listType.equalsIgnoreCase("featured")) {
                        orderedListFeatureIds = GocomicsManager.getOrderedComicListFeaturedFeatureIds();
                    }
                }
            }
            
            if (comicType != null || listType != null) {
                // A null or empty list leaves the screen unchanged.
                if (orderedListFeatureIds != null && orderedListFeatureIds.size() >= 1) {
                    if (listType != null) {
                        // The favorites list holds item ids, so the current item's own id is
                        // searched for instead of its feature id.
                        if (listType.equalsIgnoreCase("favorite")) {
                            currentFeatureId = currentFeatureItemId;
                        }
                    }
                    
                    // With ids [a, b, c] and current b (index 1), next gives c and prev gives a;
                    // from c next wraps to a, and from a prev wraps to c. An id not in the list
                    // (index -1) goes to the last element for prev and to index 0 for next.
                    int lastIdx = orderedListFeatureIds.size() - 1;    
                    int currentFeatureIdx = orderedListFeatureIds.indexOf(currentFeatureId);
                    try {
                        String newFeatureId;
                        if (forwardOrBackward.equalsIgnoreCase("prev")) {
                            int prevFeatureIdx;
                            // Not in the list (-1) counts as the start as well.
                            if (currentFeatureIdx <= 0) {
                                prevFeatureIdx = lastIdx;
                            } else {
                                prevFeatureIdx = currentFeatureIdx - 1;
                            }
                            newFeatureId = orderedListFeatureIds.get(prevFeatureIdx);
                        } else {
                            int nextFeatureIdx;
                            if (currentFeatureIdx >= lastIdx) {
                                nextFeatureIdx = 0;
                            } else {
                                nextFeatureIdx = currentFeatureIdx + 1;
                            }
                            newFeatureId = orderedListFeatureIds.get(nextFeatureIdx);
                        }

                        // Feature lists replace featureIdString and fetch with the "page" link,
                        // which makes DownloadTask load that feature's newest strip even if a date
                        // was picked earlier. Favorites load the exact item by id. Other lists
                        // without a comicType match neither branch and load nothing.
                        if (comicType != null || (listType != null && listType.equalsIgnoreCase("page"))) {
                            featureIdString = newFeatureId;
                            getFeatureItem("page");
                        } else if (listType != null) {
                            if (listType.equalsIgnoreCase("favorite")) {
                                getFeatureItemArchive(newFeatureId);
                            }
                        }

                    } catch (Exception e) {
                        // Failures while picking or starting the load are printed, and the screen
                        // keeps its strip.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Follows the current item's previous or next link. An empty link means there is nothing in
     * that direction; a toast says so and nothing is fetched.
     */
    private void getFeatureArchiveItem(String forwardOrBackward) {
        if (currentFeatureItem != null) {
            String featureItemLink;

            if (forwardOrBackward.equals("prev")) {
                // get previous
                featureItemLink = currentFeatureItem.getPreviousLink();
                if (featureItemLink.equals("")) {
                    Toast.makeText(this, "Archive does not go back this far", Toast.LENGTH_SHORT).show();
                }
            } else {
                // get next
                featureItemLink = currentFeatureItem.getNextLink();
                if (featureItemLink.equals("")) {
                    Toast.makeText(this, "Cannot select future dates", Toast.LENGTH_SHORT).show();
                }
            }

            if (!featureItemLink.equals("")) {
                // The link gets the XML suffix and client code, and DownloadTask fetches it as a
                // link.
                featureItemLink = featureItemLink + ".xml?client_code=YOUR_CLIENT_CODE";
                this.getFeatureItem(featureItemLink);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs instead of a restart for the changes the activity handles itself. The layout
        // is inflated again so orientation-specific resources apply, and everything shown is
        // restored from fields.
        super.onConfigurationChanged(newConfig);

        // Replacing the content view drops every view reference and listener, so each one below is
        // looked up and bound again.
        setContentView(R.layout.activity_gocomics_feature_item);

        if (gocomics == null) {
            gocomics = (GocomicsApplication) this.getApplication();
        }

        this.addListenerOnCalendarTitle();

        featureTitleTextView = (GocomicsTextView) this.findViewById(R.id.webComicName);
        featureTitleTextView.setText(mFeatureTitle);
        featureCreatorTextView = (GocomicsTextView) this.findViewById(R.id.webComicCreator);
        featureCreatorTextView.setText("by " + mFeatureCreator);
        featureCreatorTextView.setSelected(true);
        titleDateTextView = (TextView) this.findViewById(R.id.title_date);
        titleDateTextView.setText(mTitleDate);

        mImage = (ImageViewTouch) this.findViewById(R.id.image);
        // The cached bitmap is reused, so a rotation needs no network fetch; with no bitmap yet,
        // the toast reports the failure.
        if (bimage != null) {
            mImage.setImageBitmap(bimage);
            mImage.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_SHORT).show();
        }
        // Clears the shared zoom flag to match the fresh image view.
        GocomicsManager.setIsZoomed(false);

        // add button listeners
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.addButtonListeners(Configuration.ORIENTATION_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.addButtonListeners(Configuration.ORIENTATION_LANDSCAPE);
        }

        // Rebound so the toggle calls below and later update tasks change the views now on screen.
        actionFavoriteWrapper = (LinearLayout) this.findViewById(R.id.action_favorite_wrapper);
        actionFavoriteIcon = (ImageView) this.findViewById(R.id.action_favorite_icon);
        actionFavoriteTextView = (GocomicsTextView) this.findViewById(R.id.action_favorite);
        actionMyComicsWrapper = (LinearLayout) this.findViewById(R.id.action_add_my_comics_wrapper);
        actionMyComicsIcon = (ImageView) this.findViewById(R.id.action_add_my_comics_icon);
        actionMyComicsTextView = (GocomicsTextView) this.findViewById(R.id.action_add_my_comics);

        // The current item and the new views are handed to toggleFavorite and toggleMyComics so
        // the new layout's icons and labels match the item.
        if (currentFeatureItem != null) {
            gocomics.toggleFavorite(currentFeatureItem, actionFavoriteTextView, actionFavoriteIcon);
        }
        if (currentFeatureItem != null) {
            gocomics.toggleMyComics(currentFeatureItem, actionMyComicsTextView, actionMyComicsIcon);
        }

        // A fresh layout shows the bar, so it is hidden again if it was hidden before the change.
        if (!menu_visible) {
            this.hideMenu(this.getScreenOrientation());
        }

        boolean isPro = gocomics.getSession().isPro();

        // The old ad view went with the old layout, so it is destroyed and a new one is created
        // and loaded.
        if (!isPro) {
            if (adView != null) {
                adView.destroy();
            }
            // Unlike onCreate, the ad unit here gets no comic-type suffix.
            String adUnitId = "YOUR_AD_UNIT_ID";
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            // As in onCreate, a layout without an ad_container gets no ad request.
            layout = (LinearLayout) this.findViewById(R.id.ad_container);
            if (layout != null) {
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
    
    /**
     * Binds share, My Comics and favorite to their actions; each press restarts the five-second
     * hide timer and sets button_clicked. Both branches bind the same three listeners, and any
     * wrapper missing from the layout is skipped.
     */
    public void addButtonListeners(int orientation) {
        if (orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            LinearLayout action_share = (LinearLayout) this.findViewById(R.id.action_share_wrapper);
            if (action_share != null) {
                action_share.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        shareIt();
                        menu_handler.removeCallbacks(menu_hide_thread);
                        menu_handler.postDelayed(menu_hide_thread, 5000);
                        button_clicked = true;
                    }
                });
            }
            
            LinearLayout action_my_comics = (LinearLayout) this.findViewById(R.id.action_add_my_comics_wrapper);
            if (action_my_comics != null) {
                action_my_comics.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        updateMyComics();
                        menu_handler.removeCallbacks(menu_hide_thread);
                        menu_handler.postDelayed(menu_hide_thread, 5000);
                        button_clicked = true;
                    }
                });
            }
            
            LinearLayout action_favorite = (LinearLayout) this.findViewById(R.id.action_favorite_wrapper);
            if (action_favorite != null) {
                action_favorite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        updateFavorites();
                        menu_handler.removeCallbacks(menu_hide_thread);
                        menu_handler.postDelayed(menu_hide_thread, 5000);
                        button_clicked = true;
                    }
                });
            }
       } else {
           LinearLayout action_share = (LinearLayout) this.findViewById(R.id.action_share_wrapper);
           if (action_share != null) {
               action_share.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       shareIt();
                       menu_handler.removeCallbacks(menu_hide_thread);
                       menu_handler.postDelayed(menu_hide_thread, 5000);
                       button_clicked = true;
                   }
               });
           }
           
           LinearLayout action_my_comics = (LinearLayout) this.findViewById(R.id.action_add_my_comics_wrapper);
           if (action_my_comics != null) {
               action_my_comics.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       updateMyComics();
                       menu_handler.removeCallbacks(menu_hide_thread);
                       menu_handler.postDelayed(menu_hide_thread, 5000);
                       button_clicked = true;
                   }
               });
           }
           
           LinearLayout action_favorite = (LinearLayout) this.findViewById(R.id.action_favorite_wrapper);
           if (action_favorite != null) {
               action_favorite.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       updateFavorites();
                       menu_handler.removeCallbacks(menu_hide_thread);
                       menu_handler.postDelayed(menu_hide_thread, 5000);
                       button_clicked = true;
                   }
               });
           }
        
       }
    }
    
    /**
     * Logged-in users run the update task with the current item, the session and the views it
     * updates; everyone else is sent to the login screen instead.
     */
    private void updateMyComics() {
        if (session.isLoggedIn()) {
            new GocomicsUpdateMyComicsTask(this, this, user, currentFeatureItem, session, actionMyComicsIcon, actionMyComicsTextView).executeAsync();
        } else {
            // user not logged in show login
            Intent intent = new Intent(this, GocomicsLoginActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * Same flow as updateMyComics, also passing updateFavoritesMethod as it stands.
     */
    private void updateFavorites() {
        if (session.isLoggedIn()) {
            new GocomicsUpdateFavoritesTask(this, this, user, currentFeatureItem, updateFavoritesMethod, session, actionFavoriteIcon, actionFavoriteTextView).executeAsync();
        } else {
            // user not logged in show login
            Intent intent = new Intent(this, GocomicsLoginActivity.class);
            startActivity(intent);
        }
    }
    
    private void shareIt() {
    // Shares plain text with the item's title and link through the system chooser. Until an item
    // has loaded there is nothing to share.
    if (currentFeatureItem == null) {
        return;
    }
    // Plain text goes through the system chooser, so any app that accepts text can receive it.
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    // The subject names the strip's title and the body carries its web link.
    String shareSubject = "Someone has sent you a " + currentFeatureItem.getTitle() + " comic";
    String shareBody = "Read the comic here\n" + currentFeatureItem.getGocomicsLink();
    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
    startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * comicType picks the title only when listType is null; any non-null listType decides instead,
     * and unknown values leave the title unchanged. Example: comicType "comic" with listType
     * "favorite" gives "Favorites".
     */
    void setPageTitle(String comicType, String listType) {
        if (comicType != null && listType == null) {
            if (comicType.equalsIgnoreCase("comic")) {
                this.setTitle("Comics");
            } else if (comicType.equalsIgnoreCase("editorial")) {
                this.setTitle("Editorial");
            } else if (comicType.equalsIgnoreCase("espanol")) {
                this.setTitle("Espa\u00f1ol");
            }
        } else if (listType != null) {
            if (listType.equalsIgnoreCase("page")) {
                this.setTitle("My Comics");
            } else if (listType.equalsIgnoreCase("favorite")) {
                this.setTitle("Favorites");
            } else if (listType.equalsIgnoreCase("featured")) {
                this.setTitle("Popular");
            } else if (listType.equalsIgnoreCase("newest")) {
                this.setTitle("New");
            } else if (listType.equalsIgnoreCase("home")) {
                this.setTitle("Home");
            }
        }
    }

    /**
     * Turns the display rotation into an ActivityInfo orientation constant, taking into account
     * whether the device is naturally portrait or landscape, since rotation 0 means different
     * things on each.
     */
    @SuppressLint("InlinedApi")
    private int getScreenOrientation() {
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                break;
                case Surface.ROTATION_90:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    // The reverse constants exist from Gingerbread on; older releases fall back to
                    // the plain ones.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    } else {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    }
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    } else {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    }
                default:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
        } else {
            // Example: a device measuring 1280x800 at ROTATION_0 gives LANDSCAPE, and at
            // ROTATION_270 gives REVERSE_PORTRAIT on Gingerbread or later.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                break;
                case Surface.ROTATION_90:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    } else {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    }
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    } else {
                        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    }
                default:
                    orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
    
    /**
     * Starts a fetch by link: "" for newest-or-by-date, "page" for the newest strip of
     * featureIdString, or an XML link. DownloadTask runs from a new thread so that waiting for its
     * result does not block the UI thread.
     */
    private void getFeatureItem(final String featureItemLink ) {
        mImage = (ImageViewTouch) this.findViewById(R.id.image);
        // Dims the image to about half opacity while loading; onPostExecute restores 255.
        mImage.setAlpha(128);
        
        // A dialog still showing from an earlier fetch is reused, so only one is up at a time.
        if (gpd == null || !gpd.isShowing()) {
            gpd = new GocomicsProgressDialog(this);
            gpd.show(this, "", "");
        }

        new Thread(new Runnable() {
            public void run() {

                try {
                    // get blocks this worker thread for up to FEED_TIMEOUT milliseconds. The
                    // result is not used here, because the task's own onPostExecute updates the
                    // views.
                    new DownloadTask().execute(featureItemLink).get(gocomics.FEED_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    // The task keeps running after a timeout; setting timeout makes its
                    // onPostExecute finish the screen instead of filling views, and the screen is
                    // closed here as well.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error: Connection timed out.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    
                    timeout = true;
                    stopThread(this);
                    if (gpd != null && gpd.isShowing()) {
                        gpd.dismiss();
                    }
                    activity.finish();
                }
            }
        }).start();
    }
    
    /**
     * Same flow as getFeatureItem, but loads one item by its id through DownloadTaskFeatureItem,
     * which is kept in a field.
     */
    private void getFeatureItemArchive(final String featureItemId ) {
        mImage = (ImageViewTouch) this.findViewById(R.id.image);
        mImage.setAlpha(128);
        
        if (gpd == null || !gpd.isShowing()) {
            gpd = new GocomicsProgressDialog(this);
            gpd.show(this, "", "");
        }
        
        mDownloadTaskFeatureItem = new DownloadTaskFeatureItem();
        
        new Thread(new Runnable() {
            public void run() {

                try {
                    // As in getFeatureItem, this waits up to FEED_TIMEOUT milliseconds, and on
                    // timeout the screen is closed.
                    mDownloadTaskFeatureItem.execute(featureItemId).get(gocomics.FEED_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error: Connection timed out.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    
                    timeout = true;
                    stopThread(this);
                    if (gpd != null && gpd.isShowing()) {
                        gpd.dismiss();
                    }
                    activity.finish();
                    
                }
            }
        }).start();
    }
    
    private synchronized void stopThread(Runnable theTask) {

    }
    
    /**
     * Fetches one item by id, keeping only the first result, and downloads its image in the
     * background; onPostExecute then fills the views on the UI thread.
     */
    private class DownloadTaskFeatureItem  extends AsyncTask<String, Void, Object> {
    
        @Override
        protected Object doInBackground(String... arg0) {
            String featureItemIdString = arg0[0];
            GocomicsFeatureItem comicFeatureItem = null;
            
            try {
                // Only the first element is taken; an empty result leaves comicFeatureItem null,
                // which onPostExecute reports as not available.
                Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItemById(featureItemIdString);

                for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                    GocomicsFeatureItem featureItem = iterator.next();
                    comicFeatureItem = featureItem;
                    // currentFeatureItem is written here on the worker thread, before
                    // onPostExecute runs.
                    currentFeatureItem = featureItem;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (comicFeatureItem != null) {
                // When no item was found, bimage keeps its earlier bitmap.
                bimage = GocomicsUtils.getBitmapFromURL(comicFeatureItem.getImageLink());
            }
            
            return comicFeatureItem;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            
            // After a timeout the late result is dropped and the screen is finished instead.
            if (!timeout) {
                if (gpd != null && gpd.isShowing()) {
                    gpd.dismiss();
                }
                mImage.setAlpha(255);
                if (result != null) {
                    GocomicsFeatureItem comicFeatureItem = (GocomicsFeatureItem) result;
                    // featureIdString follows the loaded item so later swipes and date picks use
                    // its feature.
                    featureIdString = comicFeatureItem.getFeatureId();
                    setTitle(comicFeatureItem.getTitle());
                    mFeatureTitle = comicFeatureItem.getTitle();
                    mFeatureCreator = comicFeatureItem.getAuthor();
                    mTitleDate = comicFeatureItem.getDisplayDate();
                    String trackerTitle = mFeatureTitle + ", " + mTitleDate;
                    // Sends one view per loaded strip, named "title, date".
                    trackerInstance.sendView(trackerTitle);

                    // set title and image
                    featureTitleTextView = (GocomicsTextView) findViewById(R.id.webComicName);
                    featureTitleTextView.setText(mFeatureTitle);
                    featureCreatorTextView = (GocomicsTextView) findViewById(R.id.webComicCreator);
                    featureCreatorTextView.setText("by " + mFeatureCreator);
                    featureCreatorTextView.setSelected(true);
                    titleDateTextView = (TextView) findViewById(R.id.title_date);
                    titleDateTextView.setText(mTitleDate);
                    // The action views are updated to match the newly loaded item.
                    gocomics.toggleMyComics(comicFeatureItem, actionMyComicsTextView, actionMyComicsIcon);
                    gocomics.toggleFavorite(comicFeatureItem, actionFavoriteTextView, actionFavoriteIcon);
                    mImage.setImageBitmap(bimage);
                    // just in case image is not loading
                    if (bimage != null) {
                        mImage.setImageBitmap(bimage);
                    } else {
                        Toast.makeText(GocomicsFeatureItemActivity.this, "Failed to load the image", Toast.LENGTH_LONG).show();
                    }
                    gocomics.getSession().isPro();

                } else {
                    /** Show error **/
                    Toast.makeText(GocomicsFeatureItemActivity.this, "Comic not available for selected date", Toast.LENGTH_LONG).show();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Decides how to fetch from its one argument and the shared fields: "page" loads the newest
     * item of featureIdString; any other non-empty string is fetched as a link; "" loads the
     * newest item when no date was picked, otherwise the item published on the picked date.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... arg0) {
            String featureItemLink = null;
            
            // An empty argument becomes null so the cases below can tell it apart from a link.
            if (!arg0[0].equals("")) {
                featureItemLink = arg0[0];
            }
            
            GocomicsFeatureItem comicFeatureItem = null;
            
            // "page" is matched before general links, so it is never fetched as a URL.
            if (featureItemLink != null && featureItemLink.equalsIgnoreCase("page")) {
                try {
                    // A non-numeric featureIdString throws here; the catch prints it and the
                    // result stays null.
                    int featureId = Integer.parseInt(featureIdString);
                    Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItem(featureId);

                    for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                        GocomicsFeatureItem featureItem = iterator.next();
                        comicFeatureItem = featureItem;
                        currentFeatureItem = featureItem;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (comicFeatureItem != null) {
                    bimage = GocomicsUtils.getBitmapFromURL(comicFeatureItem.getImageLink());
                }
            } else if (featureItemLink != null) {
                        
                try {
                    Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItemByLink(featureItemLink);
                    for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                        GocomicsFeatureItem featureItem = iterator.next();
                        comicFeatureItem = featureItem;
                        currentFeatureItem = featureItem;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (comicFeatureItem != null) {
                    bimage = GocomicsUtils.getBitmapFromURL(comicFeatureItem.getImageLink());
                }
            } else if (yearString == null) {
                try {
                    int featureId = Integer.parseInt(featureIdString);
                    Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItem(featureId);

                    for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                        GocomicsFeatureItem featureItem = iterator.next();
                        comicFeatureItem = featureItem;
                        currentFeatureItem = featureItem;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (comicFeatureItem != null) {
                    bimage = GocomicsUtils.getBitmapFromURL(comicFeatureItem.getImageLink());
                }
            } else if (yearString != null && monthString != null && dayString != null) {
                // By date takes two requests: the first returns items for the picked date and
                // keeps the one whose publish date equals the "year-month-day" string built from
                // the picked parts (month "03" and day "05" give a string ending "-03-05"); the
                // second fetches that item in full by its id.
                boolean featureItemFound = false;
                try {
                    String requestedDate = yearString + "-" + monthString + "-" + dayString;
                    int featureId = Integer.parseInt(featureIdString);
                    Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItemByDate(featureId, yearString, monthString, dayString);
                    for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                        GocomicsFeatureItem featureItem = iterator.next();
                        if (featureItem.getPublishDate().equals(requestedDate)) {
                            featureItemFound = true;
                            minCurrentFeatureItem = featureItem;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no exact match, comicFeatureItem stays null, so the strip and
                // currentFeatureItem stay as they were and the "not available" toast is shown.
                if (featureItemFound) {
                    try {
                        Vector<GocomicsFeatureItem> newGocomicsFeatureItems = new GocomicsApiFeatureItem().getGocomicsFeatureItemById(minCurrentFeatureItem.getId());
                        for (Iterator<GocomicsFeatureItem> iterator = newGocomicsFeatureItems.iterator(); iterator.hasNext();) {
                            GocomicsFeatureItem featureItem = iterator.next();
                            comicFeatureItem = featureItem;
                            currentFeatureItem = featureItem;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (comicFeatureItem != null) {
                        bimage = GocomicsUtils.getBitmapFromURL(comicFeatureItem.getImageLink());
                    }
                }
            }

            return comicFeatureItem;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            
            if (!timeout) {
                try {
                    // gpd may already be null or dismissed, and any error here is ignored; setting
                    // it to null lets the next fetch create a fresh dialog.
                    gpd.dismiss();
                    gpd = null;
                } catch (Exception e) {
                }
                mImage.setAlpha(255);
                if (result != null) {
                    GocomicsFeatureItem comicFeatureItem = (GocomicsFeatureItem) result;
                    if (mFeatureTitle != null) {
                        if (comicFeatureItem.getTitle() != mFeatureTitle) {
                        }
                    }

                    // Kept in fields so onConfigurationChanged can refill the views after a
                    // rotation.
                    mFeatureTitle = comicFeatureItem.getTitle();
                    mFeatureCreator = comicFeatureItem.getAuthor();
                    mTitleDate = comicFeatureItem.getDisplayDate();
                    String trackerTitle = mFeatureTitle + ", " + mTitleDate;
                    trackerInstance.sendView(trackerTitle);

                    // set title and image
                    featureTitleTextView = (GocomicsTextView) GocomicsFeatureItemActivity.this.findViewById(R.id.webComicName);
                    featureTitleTextView.setText(mFeatureTitle);
                    featureCreatorTextView = (GocomicsTextView) GocomicsFeatureItemActivity.this.findViewById(R.id.webComicCreator);
                    featureCreatorTextView.setText("by " + mFeatureCreator);
                    featureCreatorTextView.setSelected(true);
                    titleDateTextView = (TextView) GocomicsFeatureItemActivity.this.findViewById(R.id.title_date);
                    titleDateTextView.setText(mTitleDate);
                    gocomics.toggleMyComics(comicFeatureItem, actionMyComicsTextView, actionMyComicsIcon);
                    gocomics.toggleFavorite(comicFeatureItem, actionFavoriteTextView, actionFavoriteIcon);

                    // A null bimage clears the image, and the toast below reports it.
                    mImage.setImageBitmap(bimage);

                    // just in case image is not loading
                    if (bimage != null) {
                        mImage.setImageBitmap(bimage);
                    } else {
                        Toast.makeText(GocomicsFeatureItemActivity.this, "Failed to load the image", Toast.LENGTH_SHORT).show();
                    }

                    boolean isPro = gocomics.getSession().isPro();

                    // Each loaded strip reloads the banner. When the item carries a feature code,
                    // it goes to AdMob as the network extra "fcode"; otherwise a plain request is
                    // used.
                    if (!isPro && adView != null) {

                        // ADS
                        if (comicFeatureItem != null && comicFeatureItem.getFeatureCode() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("fcode", comicFeatureItem.getFeatureCode());
                            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            adView.loadAd(adRequest);
                        } else {

                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }
                    }
                } else {
                    /** Show error **/
                    Toast.makeText(GocomicsFeatureItemActivity.this, "Comic not available for selected date", Toast.LENGTH_SHORT).show();
                }
            } else {
                // After a timeout the late result is dropped and the screen is finished instead.
                finish();
            }
        }
    }

}

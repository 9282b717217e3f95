/*
 * Lists the logged-in user's favorite features. onCreate goes on only if the session's login check
 * passes; it then adds an ad, the slide-out menu and the username, and passes the session token
 * and list view to GocomicsFavoriteListFeedTask to fill the list. The refresh action runs an inner
 * AsyncTask that fetches the favorites again with the token, stores their ids serialized in the
 * session, and reruns the feed task. Coming back to this screen after logging out redirects to the
 * comic feature list.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsFavoriteListFeedTask;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsFavoriteListModel;
import com.dalvovia.android.gocomics.utils.GocomicsConstants;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GocomicsFavoriteListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set only when the login check in onCreate passes; the refresh task reads the token from it.
     */
    GocomicsSessionManager session;
    /**
     * Shared by the refresh task's pre- and post-execute steps. A second refresh reuses a dialog
     * that is already showing, and the post step dismisses it.
     */
    GocomicsProgressDialog gpd;
    SlidingMenu slidingMenu;
    HashMap<String, String> user;
    /**
     * The session token, kept so that a refresh can rerun the feed task with the same value the
     * screen started with.
     */
    String userId;
    ListView gocomicsFavoriteList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gocomics_favorites);

        // continue only if the session's login check allows it
        if (gocomics.getSession().checkLogin(GocomicsConstants.GOCOMICS_FAVORITE_LIST_ACTIVITY)) {

            // add ad, insert it here, after the check for login is successful
            showAd(this, "favorites", R.id.gocomicsFavoriteListLayout, "linear");

            // Session Manager
            session = new GocomicsSessionManager(getApplicationContext());

            slidingMenu = getSlidingMenu(this);

            if (gocomics.getSession().isLoggedIn()) {
                // get user data from session
                HashMap<String, String> user = gocomics.getSession().getUserDetails();

                // name
                String name = user.get("username");

                TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
                textView.setText(name);
            }

            // token
            user = gocomics.getSession().getUserDetails();
            userId = user.get("token");

            // comic list selection
            gocomicsFavoriteList = (ListView) this.findViewById(R.id.comicList);

            // The feed task fills gocomicsFavoriteList asynchronously; nothing here waits for it.
            new GocomicsFavoriteListFeedTask(this, userId, gocomicsFavoriteList).executeAsync();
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

    // if the user is no longer logged in, switch to the comic feature list
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped screen comes back into view, so a logout done on another
        // screen leads to the comic list instead of showing stale favorites.
        boolean isLoggedIn = gocomics.getSession().isLoggedIn();

        if (!isLoggedIn) {
            Intent intent = new Intent(this, GocomicsFeatureListActivity.class);

            intent.putExtra("comicType", "comic");

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // slidingMenu is null when the login check failed, so this screen needs the extra null
        // guard.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.refresh_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // Unlike the base class, home toggles the slide-out menu instead of closing the screen.
        case android.R.id.home:
            slidingMenu.toggle();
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

        case R.id.refresh_item:
            // refresh the favorites list
            new DownloadTaskGetFavorites().execute();
            break;
        default:
            finish();
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }


    /**
     * Assumes the list's adapter holds GocomicsFeatureItem objects. The item's id and the listType
     * "favorite" tell the detail screen which list the item came from.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // open the selected feature item

        GocomicsFeatureItem selectedFeatureItem = (GocomicsFeatureItem) parent.getAdapter().getItem(position);

        Intent i = new Intent(this, GocomicsFeatureItemActivity.class);
        i.putExtra("gocomicsFeatureItemId", selectedFeatureItem.getId());
        i.putExtra("listType", "favorite");

        startActivity(i);

    }

    private class DownloadTaskGetFavorites extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... args) {

            // Stays null when there is no token or the fetch throws. The exception is only
            // printed, and onPostExecute treats null as nothing to update.
            Vector<GocomicsFeatureItem> comicDetails = null;

            HashMap<String, String> user = session.getUserDetails();

            String token = user.get("token");

            if (token != null) {

                GocomicsFavoriteListModel feed;

                try {
                    feed = new GocomicsFavoriteListModel(token);
                    comicDetails = feed.getGocomicsFavorites();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return comicDetails;
        }

        @Override
        protected void onPreExecute() {
            // A new dialog is shown only if none is visible yet, so overlapping refreshes don't
            // stack dialogs.
            if (!(gpd != null && gpd.isShowing())) {
                // prepare progress dialog
                gpd = new GocomicsProgressDialog(GocomicsFavoriteListActivity.this);
                gpd.show(GocomicsFavoriteListActivity.this, "", "");
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // if the progress dialog exists, cancel it
            if (gpd != null && gpd.isShowing()) {
                gpd.dismiss();
            }
            // An empty but non-null result still counts: an empty id list is stored and the list
            // reloads. For example, items with ids "12" and "7" store the serialized list [12, 7].
            if (result != null) {
                @SuppressWarnings("unchecked")
                Vector<GocomicsFeatureItem> favoriteItems = (Vector<GocomicsFeatureItem>) result;

                ArrayList<String> favoritesFeatureItemIdArr = new ArrayList<String>();

                for (GocomicsFeatureItem c : favoriteItems) {

                    String featureItemIdStr = c.getId();

                    favoritesFeatureItemIdArr.add(featureItemIdStr);
                }

                // If serialization fails, the stored favorites keep their old value, but the list
                // is still reloaded below.
                try {
                    session.setFavorites(ObjectSerializer.serialize(favoritesFeatureItemIdArr));
                } catch (IOException e) {

                    e.printStackTrace();
                }

                // The feed task runs again with the token captured in onCreate to rebuild the list
                // view.
                new GocomicsFavoriteListFeedTask(GocomicsFavoriteListActivity.this, userId, gocomicsFavoriteList)
                    .executeAsync();
            }
        }
    }
}

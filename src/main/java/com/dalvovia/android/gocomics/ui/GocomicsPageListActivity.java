/*
 * Shows the logged-in user's list of saved comic features by handing the comicList ListView to
 * GocomicsPageListFeedTask, which loads and fills it. onCreate does this setup only after the
 * session's login check passes, and onRestart sends the user to the feature list if the session
 * has since been logged out. The refresh action runs the inner
 * DownloadTaskGetMyComicsPageFeatures, which fetches the page's features from
 * GocomicsPageListModel, saves their ids in the session as a serialized list, and then runs the
 * feed task again to redraw the list. Tapping a row opens that feature by its numeric id.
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
import com.actionbarsherlock.widget.ShareActionProvider;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsPageListFeedTask;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsPageListModel;
import com.dalvovia.android.gocomics.utils.GocomicsConstants;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GocomicsPageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView gocomicsPageList;
	
	Vector<GocomicsFeatureItem> gocomicsFeatures;
	public ImageLoader imageLoader;

    GocomicsSessionManager session;
    HashMap<String, String> user;
	String userId;
	SlidingMenu slidingMenu;
	/**
	 * Progress dialog shared by the refresh task: onPreExecute creates and shows it, and
	 * onPostExecute dismisses it.
	 */
	GocomicsProgressDialog gpd;
	
    @SuppressWarnings("unused")
	ShareActionProvider mShareActionProvider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_gocomics_page);
	    
	    session = new GocomicsSessionManager(getApplicationContext());
	    // The rest of setup runs only when checkLogin returns true. Otherwise no views are
	    // bound and slidingMenu stays null, so onBackPressed and the home item must null-check it.
	    if(session.checkLogin(GocomicsConstants.GOCOMICS_PAGE_LIST_ACTIVITY)){
			
			showAd(this, "myComics", R.id.gocomicsPageListLayout, "linear");
			
			slidingMenu = getSlidingMenu(this);
			
		    // Puts the user's name into the header's login text view. This uses the "username"
		    // entry of the session's user details.
		    if(session.isLoggedIn()){
		    	String name = session.getUserDetails().get("username");
		    	TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
		    	
		    	textView.setText(name);
		    }
		    
			user = session.getUserDetails();
			// The session's "token" serves as the user id for both the feed task and the refresh
			// task's reload.
			userId = user.get("token");
			
			gocomicsPageList = (ListView) findViewById(R.id.comicList);
			
			// The feed task is given the ListView so that it can fill the list itself once its
			// data arrives.
			GocomicsPageListFeedTask pageListFeedTask = new GocomicsPageListFeedTask(this, userId, gocomicsPageList);
			pageListFeedTask.executeAsync();
			
	    }
	}
	
    @Override
	protected void onRestart() {
	    super.onRestart();
	    // Builds a new session manager so that the login state is read again when the user comes
	    // back to this screen.
	    session = new GocomicsSessionManager(getApplicationContext());
		if(!session.isLoggedIn()) {
			Intent featureListIntent = new Intent(this, GocomicsFeatureListActivity.class);
			featureListIntent.putExtra("comicType", "comic");
			startActivity(featureListIntent);
			finish();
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
    
  //When back button is pressed, if the menu is showing, close it, else fall back to the behaviour of the back button.
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
        	slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getSupportMenuInflater();
	    
        inflater.inflate(R.menu.refresh_search, menu);
        
	    return super.onCreateOptionsMenu(menu);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent;
	    boolean itemClicked = true;

	    switch (item.getItemId()) {
	
	        case android.R.id.home:
	        	if (slidingMenu != null) {
	        		slidingMenu.toggle();
	        	}

	            break;
	        case R.id.menu_settings:
	            intent = new Intent(GocomicsPageListActivity.this, GocomicsPreferencesActivity.class);
	            startActivity(intent);
	
	            break;
	        case R.id.menu_help_about:
	            intent = new Intent(GocomicsPageListActivity.this, GocomicsHelpActivity.class);
	            startActivity(intent);
	
	            break;
	        case R.id.search_item:
	            // Called when the action bar search item is selected
	            onSearchRequested();

	            break;
	        case R.id.refresh_item:
	            // Refreshing the page data
	        	DownloadTaskGetMyComicsPageFeatures downloadMyComicsPageFeaturesTask = new DownloadTaskGetMyComicsPageFeatures();
	        	// No parameters are passed, because doInBackground reads everything it needs from
	        	// the session.
	        	downloadMyComicsPageFeaturesTask.execute();

	            break;
	            
	        default:
	            // Unhandled items close this screen first, and then the base class decides the
	            // return value.
	            finish();
	            itemClicked = super.onOptionsItemSelected(item);
	
	    }
	    return itemClicked;
	}
	
	
	private class DownloadTaskGetMyComicsPageFeatures extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {		
	        Vector<GocomicsFeature> myComicsPageFeatures = null;
	        
			// The token is read again at refresh time. If it is null, the task returns null and
			// onPostExecute leaves the list untouched.
			String userId = session.getUserDetails().get("token");

			if(userId != null) {
				try {
					GocomicsPageListModel pageListModel = new GocomicsPageListModel(userId);
					myComicsPageFeatures = pageListModel.getGocomicsPage();	
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
	
			
			return myComicsPageFeatures;	
		}
		
		protected void onPreExecute() {
			// A new dialog is created only when none is on screen, so repeated refreshes do not
			// stack dialogs.
			if(gpd == null || !gpd.isShowing()) {
				gpd = new GocomicsProgressDialog(GocomicsPageListActivity.this);
				gpd.show(GocomicsPageListActivity.this, "", "");
			}
		}

		protected void onPostExecute(Object result) {
			if(gpd != null && gpd.isShowing()) {
				gpd.dismiss();
			}
			
			if(result != null) {
				
				@SuppressWarnings("unchecked")
				Vector<GocomicsFeature> myComicsPageFeatures = (Vector<GocomicsFeature>)result;
				
				// Keeps only each feature's id. For example, features with ids "12" and "40"
				// become the list ["12","40"], and that list is serialized into the session.
				ArrayList<String> myComicsFeatureIdArr = new ArrayList<String>();
				String featureIdStr = "";
				
				for (GocomicsFeature c : myComicsPageFeatures) {
					featureIdStr = c.getId();
					myComicsFeatureIdArr.add(featureIdStr);
				}
				
				try {
					session.setMyComicsPageFeatures(ObjectSerializer.serialize(myComicsFeatureIdArr));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The reload uses the userId field set in onCreate, not the token that was just
				// read in doInBackground.
				GocomicsPageListFeedTask pageListFeedTask = new GocomicsPageListFeedTask(GocomicsPageListActivity.this, userId, gocomicsPageList);
				pageListFeedTask.executeAsync();
				
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
	    // The adapter's items must be GocomicsFeature objects, and getId must be a decimal integer
	    // string, because Integer.parseInt throws NumberFormatException otherwise.
	    GocomicsFeature gocomicsFeature = (GocomicsFeature) adapter.getAdapter().getItem(position);
		
		Intent i = new Intent(this, GocomicsFeatureItemActivity.class);
		i.putExtra("gocomicsFeatureId", Integer.parseInt(gocomicsFeature.getId()));
		// "page" tells GocomicsFeatureItemActivity that the feature was opened from this list.
		i.putExtra("listType", "page");
		startActivity(i);
	}
}

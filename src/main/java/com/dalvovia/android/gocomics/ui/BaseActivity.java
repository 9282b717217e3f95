/*
 * Shared base for SherlockActivity screens. onCreate fetches the application object, creates a
 * session manager and turns on the action bar's home and up controls. On Honeycomb and later it
 * also applies a bundled Lato font to the title. Subclasses call getSlidingMenu to attach the left
 * menu and set its upgrade and badge buttons, and showAd to add a banner to one of their layouts
 * for non-pro users. onButtonClick maps a tapped view id to the next screen and finishes this one,
 * and onDestroy releases any banner showAd created.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.slidingmenu.lib.SlidingMenu;

public class BaseActivity extends SherlockActivity {	
	
	/**
	 * getSession on this object supplies the pro flag; the separate session field below answers
	 * login questions.
	 */
	protected GocomicsApplication gocomics;
	/**
	 * Only assigned by showAd, so it stays null for pro users or screens that never show an ad;
	 * onDestroy checks for that.
	 */
	private AdView adView; 
	protected GocomicsSessionManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		
		gocomics = (GocomicsApplication)getApplication();
		
		session = new GocomicsSessionManager(getApplicationContext());
		
		// enable ActionBar app icon to act as Up/Home
		getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlock().getActionBar().setDisplayShowHomeEnabled(true);
		getSherlock().getActionBar().setDisplayShowTitleEnabled(true);
		getSherlock().getActionBar().setHomeButtonEnabled(true);		
		
		try{
			//look up the system action bar title view to change its font
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// The platform's title view is found by name at runtime. If the lookup yields no
				// id, or the font asset fails to load, the exception is swallowed and the default
				// font stays.
				int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
				TextView title= (TextView)getWindow().findViewById(resId);
				title.setTypeface(font);
			}
		}
		catch(Exception e) {
		}
		
		//check for internet connectivity
		if(!GocomicsUtils.checkInternetConnectivity(this)) {						
		}		
	}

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
		if (adView != null) {
			adView.destroy();
		}
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Every item finishes the activity. Home reports the event as handled, and any other item
		// returns whatever the superclass decides.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				finish();
				result = super.onOptionsItemSelected(item);	    	
		}
		return result;
	}	
	
	public void onButtonClick(View v) {
			
		int id = v.getId();

		// The next screen is started before this one finishes, so the slide menu replaces the
		// current screen instead of stacking a new one on it.
		Intent intent = getSlideMenuButtonClickIntent(this, id, gocomics.getSession());
		startActivity(intent);					
		finish();
	}	
	
	public SlidingMenu getSlidingMenu(Activity activity) {
		
		SlidingMenu menu = new SlidingMenu(activity);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);

        // Margin mode lets the menu be dragged open only from the screen edge;
        // BaseFragmentActivity uses the full screen instead.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setMode(SlidingMenu.LEFT);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setMenu(R.layout.behind_left_menu);                  

        
        boolean isPro = gocomics.getSession().isPro();
        // The buttons are looked up on this activity after setMenu has inflated the menu layout.
        // If the upgrade button is absent, the menu is returned with both buttons untouched.
        final Button mBtnUpgradePro = (Button) findViewById(R.id.btnUpgradePro);
        final Button mBtnBadgePro = (Button) findViewById(R.id.btnBadgePro);			
        if (mBtnUpgradePro == null)
            return menu;
		
        // Three states: logged in and not pro shows only the upgrade button, logged in and pro
        // shows only the badge, and logged out hides both.
        if(session.isLoggedIn() && !isPro)	{
        	mBtnUpgradePro.setVisibility(View.VISIBLE);
        	mBtnBadgePro.setVisibility(View.GONE);
        	mBtnUpgradePro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// The session's "token" entry is passed on as user_id; with no token the click
					// does nothing.
					String userId = session.getUserDetails().get("token");
					if(userId != null) {
						Intent in = new Intent(BaseActivity.this, GocomicsDisplayWebPageActivity.class);
						in.putExtra("page_url", " http://www.strips-portal.example/profiles/sign-up/premium");
						in.putExtra("user_id", userId);															
						BaseActivity.this.startActivity(in);						
					}	
				}
			});				
        }
        else if(session.isLoggedIn() && isPro) {
        	mBtnUpgradePro.setVisibility(View.GONE);
        	mBtnBadgePro.setVisibility(View.VISIBLE);
        }
        else {
        	mBtnUpgradePro.setVisibility(View.GONE);
        	mBtnBadgePro.setVisibility(View.GONE);
        }        
        
		return menu;
	}	
	
	private Intent getSlideMenuButtonClickIntent(Context context, int id, GocomicsSessionManager session) {
		// Ids without a case leave the intent null. The three feature-list rows open the same
		// activity and differ only in the comicType extra.
		Intent intent = null;
		switch (id) {
			case R.id.rel_layout_home:
				intent = new Intent(context, GocomicsHomeActivity.class); 
				break;
			case R.id.rel_layout_reg_login:
				// The same row leads to the profile when logged in and to the login screen
				// otherwise.
				if(session.isLoggedIn()) {				
					intent = new Intent(context, GocomicsProfileActivity.class);
				}
				else {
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
		}
		return intent;
	}	
	
	public void showAd(Activity activity, String adPath, int layoutResId,
			String layoutType) {

		// Pro users get no AdView, so adView stays null and nothing is added to the layout.
		boolean isPro = gocomics.getSession().isPro();

		if (!isPro) {

			// Create the adView.
			String adUnitPath = "/YOUR_AD_NETWORK_CODE/your_app_ad_unit/" + adPath;

			// The field is overwritten on each call, so onDestroy only releases the most recent
			// banner.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adUnitPath);

			// layoutType is compared case-insensitively with "linear", "relative" or "frame". Any
			// other value, or a container that is not found, leaves the banner created but neither
			// attached nor loaded.
			if (layoutType.equalsIgnoreCase("linear")) {

				// This branch looks the container up on the passed activity; the relative and
				// frame branches use this activity's own findViewById.
				LinearLayout llayout = (LinearLayout) activity
						.findViewById(layoutResId);

				if (llayout != null) {
					llayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					llayout.addView(adView);
					// Initiate a generic request to load it with an ad.
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
			else if (layoutType.equalsIgnoreCase("relative")) {

				RelativeLayout rLayout = (RelativeLayout) findViewById(layoutResId);

				if (rLayout != null) {
					
					rLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					
					RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Full width and pinned to the bottom edge of the relative container.
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					
					rLayout.addView(adView, rlParams);
					
					// Initiate a generic request to load it with an ad.
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}

			} else if (layoutType.equalsIgnoreCase("frame")) {
				FrameLayout flayout = (FrameLayout) findViewById(layoutResId);				
				if (flayout != null) {
					flayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					// Wraps the banner's own size, centred horizontally at the bottom of the
					// frame.
					FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

					flayout.addView(adView, adsParams);
					
					// Initiate a generic request to load it with an ad.
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			}
		}
	}
}

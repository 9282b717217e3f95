/*
 * Profile screen that fills the name, email, description and member-since fields from the
 * session's user details, and wires the logout button to the session. The free or pro subscription
 * block is chosen by isPro from the inherited gocomics session. In the free case, the upgrade
 * button opens the premium sign-up page in GocomicsDisplayWebPageActivity. The large avatar is
 * loaded into mImage by GocomicsProfileFeedTask, and the sliding menu is set up last.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsProfileFeedTask;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class GocomicsProfileActivity extends BaseActivity {

	Button btnLogout;
	Button btnUpgradePro;
	ImageView mImage;
	GocomicsSessionManager session;
	String userId;
	/**
	 * Kept so that the anonymous upgrade listener has a context for building and starting its
	 * intent.
	 */
	Activity activity;
	Menu menu;
	SlidingMenu slidingMenu;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gocomics_profile);
		
		activity = this;

		mImage = (ImageView) findViewById(R.id.avatar_image);
		TextView lblName = (TextView) findViewById(R.id.lblName);
		TextView lblEmail = (TextView) findViewById(R.id.lblEmail);
		TextView lblDescription = (TextView) findViewById(R.id.lblDescription);
		TextView txtMemberSince = (TextView) findViewById(R.id.txtMemberSince);

		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnUpgradePro = (Button) findViewById(R.id.btnUpgradePro);
		
		session = new GocomicsSessionManager(getApplicationContext());
		
		// Setup below continues whatever checkLogin does, because nothing here depends on its
		// outcome.
		session.checkLogin();
		
		HashMap<String, String> user = session.getUserDetails();
		
		String name = user.get("username");
		String email = user.get("email");
		String avatar_large = user.get("avatar_large");
		String member_since = user.get("member_since");
		String description = user.get("description");
		userId = user.get("token");
		
		// Html.fromHtml renders any tags or entities stored in these session values as formatted
		// text.
		lblName.setText(Html.fromHtml(name));
		lblEmail.setText(Html.fromHtml(email));
		lblDescription.setText(Html.fromHtml(description));
		txtMemberSince.setText(Html.fromHtml(member_since));
		
		// Get Logout Submit Button
		if (btnLogout != null) {
			btnLogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Log the user out of the session
					session.logoutUser();
				}
			});
		}
		
		// Pro status comes from the inherited gocomics session, not from the session created
		// above.
		boolean isPro = gocomics.getSession().isPro();
		
		// Free users see the free info and the upgrade wrapper with a working button. Pro users
		// see the pro info, and the upgrade wrapper is hidden. Every view is null-checked, so a
		// layout that lacks one of them still loads.
		if(!isPro) {
			LinearLayout subscriptionInfoFree = (LinearLayout) findViewById(R.id.subscriptionInfoFree);
			
			if(subscriptionInfoFree != null) {
				subscriptionInfoFree.setVisibility(View.VISIBLE);
			}
			
			LinearLayout upgradeWrapper = (LinearLayout) findViewById(R.id.upgradeWrapper);
			
			if(upgradeWrapper != null) {
				upgradeWrapper.setVisibility(View.VISIBLE);
			}
			
			// Get Upgrade Pro Buttons
			if (btnUpgradePro != null) {
				btnUpgradePro.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Open the premium sign-up page
						Intent in = new Intent(activity, GocomicsDisplayWebPageActivity.class);
					    in.putExtra("page_url", " http://www.gocomics.com/profiles/sign-up/premium");
					    // The session token goes along so that the web page activity can use it as
					    // the user id.
					    in.putExtra("user_id", userId);
					    activity.startActivity(in);
					}
				});
			}
		} else {
			LinearLayout subscriptionInfoPro = (LinearLayout) findViewById(R.id.subscriptionInfoPro);
			
			if(subscriptionInfoPro != null) {
				subscriptionInfoPro.setVisibility(View.VISIBLE);
			}
			
			LinearLayout upgradeWrapper = (LinearLayout) findViewById(R.id.upgradeWrapper);
			
			if(upgradeWrapper != null) {
				upgradeWrapper.setVisibility(View.GONE);
			}
		}
		
		new GocomicsProfileFeedTask(this, avatar_large, mImage).executeAsync();
		
		// onBackPressed and the home item both use slidingMenu, which is assigned only here at the
		// end of onCreate.
		slidingMenu = getSlidingMenu(this);
		// Setting the name of the user
		((TextView) findViewById(R.id.text_view_reg_login)).setText(name);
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

    public void onBackPressed() {
	   if(slidingMenu.isMenuShowing()) {
		   slidingMenu.showContent(true);
	   } else {
		   super.onBackPressed();
	   }
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.base_menu, menu);
	
	    return super.onCreateOptionsMenu(menu);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent intent;
	    boolean itemClicked = true;

	    switch (item.getItemId()) {
	
	        case android.R.id.home:
	            // Home toggles the sliding menu open or closed.
	            slidingMenu.toggle();
	
	            break;
	        case R.id.menu_settings:
	            intent = new Intent(GocomicsProfileActivity.this, GocomicsPreferencesActivity.class);
	            startActivity(intent);
	
	            break;
	        case R.id.menu_help_about:
	            intent = new Intent(GocomicsProfileActivity.this, GocomicsHelpActivity.class);
	            startActivity(intent);
	
	            break;

	        default:
	            finish();
	            itemClicked = super.onOptionsItemSelected(item);
	
	    }
	
	    return itemClicked;
	}
}

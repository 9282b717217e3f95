package com.dalvovia.android.gocomics.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvovia.android.gocomics.fragment.GocomicsFeatureListFragment;

/**
 * With two items, page 0 is Popular ("featured") and page 1 is A-Z ("aToZ"). With one item, page 0
 * is A-Z.
 */
public class GocomicsFeatureListPagerAdapter extends
		FragmentStatePagerAdapter {

	// these int values can be used key ids in case you want to use a more
	// dynamic means of populating your ViewPager
	int POPULAR;
	int A_TO_Z;

	String comicType;
	String filterType;
	int NUM_ITEMS;
	Context context;

	public GocomicsFeatureListPagerAdapter(FragmentManager fm, Context context,
			String comicType, String filterType, int num_items) {
		super(fm);

		this.context = context;
		this.comicType = comicType;
		this.filterType = filterType;
		this.NUM_ITEMS = num_items;
		 
		// With a single tab the popular page is moved out of reach
		if (NUM_ITEMS == 1) {
			// 1000 is a position the pager never reaches, so Popular is never built.
			POPULAR = 1000;
			A_TO_Z = 0;
		}
		else {
			POPULAR = 0;
			A_TO_Z = 1;
		}
	}

	// Returns total number of pages
	public int getCount() {
		return NUM_ITEMS;
	}

	// Returns the fragment to display for that page
	public Fragment getItem(int position) {

		// Positions matching neither page give null here and in getPageTitle, so getCount must be
		// 1 or 2.
		GocomicsFeatureListFragment fragment = new GocomicsFeatureListFragment();
		
		Bundle b = new Bundle();		
        if (position == POPULAR) {
            
			b.putString("comicType", this.comicType);
			// Each page sets its own filter string; the stored filterType is not passed on.
			b.putString("filterType", "featured");
			fragment.setArguments(b);
		}
		else if (position == A_TO_Z) {
            
			b.putString("comicType", this.comicType);
			b.putString("filterType", "aToZ");
			fragment.setArguments(b);
		}
		else {
			fragment = null;
		}
        
        return fragment;
	}

	// Returns the page title for the top indicator
	public CharSequence getPageTitle(int position) {

		if (position == POPULAR) {
			return "Popular";
		}
		else if (position == A_TO_Z) {
			return "A-Z";
		}
		else {
			return null;
		}
		
		
	}

}

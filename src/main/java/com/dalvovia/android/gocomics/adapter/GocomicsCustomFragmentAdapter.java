package com.dalvovia.android.gocomics.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicFiveFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicFourFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicOneFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicThreeFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicTwoFragment;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;

/**
 * Pager of the featured comic pages, with one fragment class per position 0 to 4.
 */
public class GocomicsCustomFragmentAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener {

	/*
	 * Uses 5 featured comic pages
	 */

	GocomicsHomeActivity gha;

	public static final int POSITION_PAGE_1 = 0; // position for 1st page
	public static final int POSITION_PAGE_2 = 1; // position for 2nd page
	public static final int POSITION_PAGE_3 = 2; // position for 3rd page
	public static final int POSITION_PAGE_4 = 3; // position for 4th page
	public static final int POSITION_PAGE_5 = 4; // position for 5th page

	public GocomicsCustomFragmentAdapter(FragmentManager fm,
			GocomicsHomeActivity gha) {
		super(fm);
		this.gha = gha;
	}

	/**
	 * 
	 * Method to get the number of pages adapted to the ViewPager
	 * 
	 * @return count - number of pages
	 * 
	 */
	
	public int getCount() {
		// Must stay in step with the switch in getItem; any position past case 4 gets a null
		// fragment.
		return 5;// adapted to 5 pages
	}
	
	/**
	 * FragmentPagerAdapter calls this only when its fragment manager holds no fragment for that
	 * position yet. It keeps created fragments in memory, so each page is normally built once.
	 */
	public Fragment getItem(int index) {
		SherlockFragment fragment;

		switch (index) {
		case POSITION_PAGE_1:
			fragment = new FeaturedComicOneFragment();
			break;

		case POSITION_PAGE_2:
			fragment = new FeaturedComicTwoFragment();
			break;

		case POSITION_PAGE_3:
			fragment = new FeaturedComicThreeFragment();
			break;

		case POSITION_PAGE_4:
			fragment = new FeaturedComicFourFragment();
			break;

		case POSITION_PAGE_5:
			fragment = new FeaturedComicFiveFragment();
			break;

		default:
			fragment = null;
		}

		return fragment;
	}

	
	/**
	 * Method to handle when the page scroll state changes
	 * 
	 */
	
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Method to handle when the page is scrolled
	 * 
	 */
	
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	
	/**
	 * Method to handle when the page is selected
	 * 
	 */	
	
	public void onPageSelected(int page) {

	}

}

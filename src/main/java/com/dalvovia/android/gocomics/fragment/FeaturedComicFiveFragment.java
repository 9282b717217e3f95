/*
 * Passes 4 to FeaturedComicFragment, so it shows the fifth entry of gocomicsHomeFeaturedFeatures.
 */
package com.dalvovia.android.gocomics.fragment;

/**
 * Featured comic page in slot 4 of the home pager.
 */
public class FeaturedComicFiveFragment extends FeaturedComicFragment {

	public FeaturedComicFiveFragment() {
		super(4);
	}
}

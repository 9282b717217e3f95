/*
 * Passes 1 to FeaturedComicFragment, so it shows the second entry of gocomicsHomeFeaturedFeatures.
 */
package com.dalvovia.android.gocomics.fragment;

/**
 * Featured comic page in slot 1 of the home pager.
 */
public class FeaturedComicTwoFragment extends FeaturedComicFragment {

	public FeaturedComicTwoFragment() {
		super(1);
	}
}

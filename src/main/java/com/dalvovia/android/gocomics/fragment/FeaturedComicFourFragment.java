/*
 * Passes 3 to FeaturedComicFragment, so it shows the fourth entry of gocomicsHomeFeaturedFeatures.
 */
package com.dalvovia.android.gocomics.fragment;

/**
 * Featured comic page in slot 3 of the home pager.
 */
public class FeaturedComicFourFragment extends FeaturedComicFragment {

	public FeaturedComicFourFragment() {
		super(3);
	}
}

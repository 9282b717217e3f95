/*
 * Passes 2 to FeaturedComicFragment, so it shows the third entry of gocomicsHomeFeaturedFeatures.
 */
package com.dalvovia.android.gocomics.fragment;

/**
 * Featured comic page in slot 2 of the home pager.
 */
public class FeaturedComicThreeFragment extends FeaturedComicFragment {

	public FeaturedComicThreeFragment() {
		super(2);
	}
}

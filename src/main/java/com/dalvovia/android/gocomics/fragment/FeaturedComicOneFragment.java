/*
 * Passes 0 to FeaturedComicFragment, so it shows the first entry of gocomicsHomeFeaturedFeatures.
 */
package com.dalvovia.android.gocomics.fragment;

/**
 * Featured comic page in slot 0 of the home pager.
 */
public class FeaturedComicOneFragment extends FeaturedComicFragment {

	public FeaturedComicOneFragment() {
		super(0);
	}
}
